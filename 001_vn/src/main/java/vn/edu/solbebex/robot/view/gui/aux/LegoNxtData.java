package vn.edu.solbebex.robot.view.gui.aux;

import java.util.ArrayList;
import java.util.Iterator;

import vn.edu.solbebex.robot.view.gui.GuiComponent;
import vn.edu.solbebex.robot.view.gui.data.DataManager;

/**
 * Log entries are Object[]{Boolean marked, String text}.
 */
public final class LegoNxtData {

  private boolean disposed = false;

  private ArrayList entries = new ArrayList();

  private ArrayList listeners = new ArrayList();

  /**
   * The app argument is not used.
   */
  public LegoNxtData(DataManager app) {
  }

  /**
   * Disposes listeners only; entries are left as they are.
   */
  public final void dispose() {
    if (!this.disposed) {
      Iterator iter = this.listeners.iterator();
      while (iter.hasNext()) {
        ((GuiComponent) iter.next()).dispose();
      }
      this.listeners.clear();

      this.disposed = true;
    }
  }

  private void checkNotDisposed() {
    if (this.disposed) {
      System.err.println("Failed - LegoNxtData is disposed.");
      System.exit(-1);
    }
  }

  public final void addListener(GuiComponent listener) {
    checkNotDisposed();
    this.listeners.add(listener);
  }

  public final ArrayList getEntries() {
    return this.entries;
  }

  /**
   * Every listener is told to show after each added entry.
   */
  public final void addEntry(String name) {
    checkNotDisposed();
    // Each entry is {marked, text}: false for a plain line, true for a marked (error) line.
    // Duplicate texts are allowed.
    this.entries.add(new Object[]{Boolean.valueOf(false), name});

    Iterator iter = this.listeners.iterator();
    while (iter.hasNext()) {
      ((GuiComponent) iter.next()).show();
    }
  }

  public final void addMarkedEntry(String name) {
    checkNotDisposed();
    this.entries.add(new Object[]{Boolean.valueOf(true), name});

    Iterator iter = this.listeners.iterator();
    while (iter.hasNext()) {
      ((GuiComponent) iter.next()).show();
    }
  }
}
