/*
 * Handles the close button of a NewRobotDialog shell: result becomes null first, then the shell is
 * disposed explicitly.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;

final class NewRobotShellCloseListener extends ShellAdapter {
    private NewRobotDialog owner;

    NewRobotShellCloseListener(NewRobotDialog dialog) {
		super();
		owner = dialog;
	}

    public final void shellClosed(ShellEvent e) {
		owner.result = null;
		owner.shell.dispose();
	}
}
