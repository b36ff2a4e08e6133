package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handles a selection by calling deleteRobot on the owning robot list tab.
 */
final class DeleteRobotListener extends SelectionAdapter {

	private RobotListTab owner;

	DeleteRobotListener(RobotListTab owner) {
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		owner.deleteRobot();
	}
}
