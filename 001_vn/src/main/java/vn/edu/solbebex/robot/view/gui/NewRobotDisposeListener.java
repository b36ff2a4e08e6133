/*
 * Empties the dialog's data map when its shell is disposed, so the DataManager put there is no
 * longer held by the map.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class NewRobotDisposeListener implements DisposeListener {
	private NewRobotDialog owner;
	
	NewRobotDisposeListener(NewRobotDialog owner) {
		this.owner = owner;
	}

	public final void widgetDisposed(DisposeEvent disposeEvent) {
		owner.dataMap.clear();
	}
}
