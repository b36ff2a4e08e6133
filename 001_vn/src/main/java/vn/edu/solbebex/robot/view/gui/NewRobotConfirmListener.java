/*
 * Links the robot dialog's confirm control to that dialog, whose reference is set once at
 * construction.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Confirm button: hands validation and closing to NewRobotDialog.confirm.
 */
final class NewRobotConfirmListener extends SelectionAdapter {
    private NewRobotDialog owner;

    NewRobotConfirmListener(NewRobotDialog dialog) {
		super();
		
		owner = dialog;
	}

    public final void widgetSelected(SelectionEvent e) {
        // Any selection confirms; the event's fields are never read.
        owner.confirm();
    }
}
