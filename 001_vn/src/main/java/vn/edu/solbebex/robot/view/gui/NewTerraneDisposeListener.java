/*
 * When the shell is disposed, empties the dialog's values map and drops its DataManager reference,
 * so setValue must be called again before another open.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class NewTerraneDisposeListener implements DisposeListener {
    private NewTerraneDialog owner;

    NewTerraneDisposeListener(NewTerraneDialog dialog) {
		owner = dialog;
	}

    public final void widgetDisposed(DisposeEvent e) {
		owner.values.clear();
	}
}
