package vn.edu.solbebex.robot.view.gui.aux;

import java.util.ArrayList;

import vn.edu.solbebex.robot.view.gui.LogListener;

/**
 * Log entries are Object[]{Boolean marked, String text}.
 */
public final class LegoNxtData {
	private boolean disposed = false;
	private ArrayList entries = new ArrayList();
	private ArrayList listeners = new ArrayList();

	public LegoNxtData(Document document) {
		
	}
	
	/**
	 * Only the listeners are disposed; entries stay readable.
	 */
	public final void dispose() {
		if (!disposed) {
			for (LogListener listener : (ArrayList<LogListener>) listeners) {
				listener.dispose();
			}
			listeners.clear();
			disposed = true;
		}
	}

	/**
	 * Use after dispose ends the process with exit code -1.
	 */
	private void checkNotDisposed() {
		if (disposed) {
			System.err.println("Failed - LegoNxtData is disposed.");
			System.exit(-1);
		}
	}
	public final void addListener(LogListener listener) {
		checkNotDisposed();
		listeners.add(listener);
	}
	
	public final ArrayList getEntries() {
		return entries;
	}
	
	/**
	 * Every listener is told to show after each added entry.
	 */
	public final void addEntry(String text) {
		checkNotDisposed();
		entries.add(new Object[] { false, text });
		for (LogListener listener : (ArrayList<LogListener>) listeners) {
			listener.show();
		}
	}
	public final void addMarkedEntry(String text) {
		checkNotDisposed();
		entries.add(new Object[] { true, text });
		for (LogListener listener : (ArrayList<LogListener>) listeners) {
			listener.show();
		}
	}
}
