package vn.edu.solbebex.robot.view.gui.aux;

import java.util.ArrayList;
import java.util.Iterator;

import vn.edu.solbebex.robot.view.gui.LegoNxtView;

public final class LegoNxtData {

  private boolean disposed = false;

  private ArrayList entries = new ArrayList();

  private ArrayList listeners = new ArrayList();

  /**
   * The app argument is not used.
   */
  public LegoNxtData(AppData app) {
  }

  /**
   * Disposes listeners only; entries are left as they are.
   */
  public final void dispose() {
    if (!this.disposed) {
      Iterator iter = this.listeners.iterator();
      while (iter.hasNext()) {
        ((LegoNxtView) iter.next()).dispose();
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

  public final void addSensor(String name) {
    checkNotDisposed();
    // Each entry is {isMotor, name}: false for a sensor, true for a motor. Duplicate names are
    // allowed.
    this.entries.add(new Object[]{Boolean.valueOf(false), name});

    Iterator iter = this.listeners.iterator();
    while (iter.hasNext()) {
      ((LegoNxtView) iter.next()).show();
    }
  }

  public final void addMotor(String name) {
    checkNotDisposed();
    this.entries.add(new Object[]{Boolean.valueOf(true), name});

    Iterator iter = this.listeners.iterator();
    while (iter.hasNext()) {
      ((LegoNxtView) iter.next()).show();
    }
  }
}
