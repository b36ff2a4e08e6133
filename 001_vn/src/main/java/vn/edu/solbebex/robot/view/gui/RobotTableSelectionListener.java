package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handles a selection by calling selectRobot on the owning robot list tab.
 */
final class RobotTableSelectionListener extends SelectionAdapter {

	private RobotListTab owner;

	RobotTableSelectionListener(RobotListTab owner) {
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		owner.selectRobot();
	}
}
