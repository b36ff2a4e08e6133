/*
 * Cancel handler for NewRobotDialog: sets result to null before disposing the shell, so result is
 * null once the shell is gone.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class NewRobotCancelListener extends SelectionAdapter {
    private NewRobotDialog owner;

    NewRobotCancelListener(NewRobotDialog dialog) {
		super();
		
		owner = dialog;
	}

    public final void widgetSelected(SelectionEvent e) {
		owner.result = null;
		owner.shell.dispose();
	}
}
