/*
 * Keeps an in-memory list of log lines and notifies every registered LogListener after each
 * addition. Listeners get no payload, so they read the new lines through getEntries. Each entry is
 * a two-element Object array pairing a Boolean mark with the text. Once dispose has run, adding a
 * line or a listener ends the process through checkNotDisposed.
 */
package vn.edu.solbebex.robot.view.gui.aux;

import java.util.ArrayList;
import java.util.Iterator;

import vn.edu.solbebex.robot.view.gui.LogListener;
import vn.edu.solbebex.robot.view.gui.data.DataManager;

public final class MessageLog {

  private boolean disposed = false;

  private ArrayList entries = new ArrayList();

  private ArrayList listeners = new ArrayList();

  public MessageLog(DataManager app) {
  }

  /**
   * Disposes and drops the listeners but leaves the entries in place; repeat calls do nothing.
   */
  public final void dispose() {
    if (!this.disposed) {
      Iterator iter = this.listeners.iterator();
      while (iter.hasNext()) {
        ((LogListener) iter.next()).dispose();
      }
      this.listeners.clear();

      this.disposed = true;
    }
  }

  private void checkNotDisposed() {
    if (this.disposed) {
      System.err.println("Failed - MessageLog is disposed.");
      System.exit(-1);
    }
  }

  public final void addListener(LogListener listener) {
    checkNotDisposed();
    this.listeners.add(listener);
  }

  /**
   * Returns the live list itself, so callers see later additions.
   */
  public final ArrayList getEntries() {
    return this.entries;
  }

  public final void addEntry(String name) {
    checkNotDisposed();
    // Each entry is {marked, text}: false for a plain line, true for a marked (error) line.
    // Duplicate texts are allowed.
    this.entries.add(new Object[]{Boolean.valueOf(false), name});

    Iterator iter = this.listeners.iterator();
    while (iter.hasNext()) {
      ((LogListener) iter.next()).entriesAdded();
    }
  }

  public final void addMarkedEntry(String name) {
    checkNotDisposed();
    this.entries.add(new Object[]{Boolean.valueOf(true), name});

    Iterator iter = this.listeners.iterator();
    while (iter.hasNext()) {
      ((LogListener) iter.next()).entriesAdded();
    }
  }
}
