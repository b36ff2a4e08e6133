/*
 * Keeps the motor B wheel and size combos in step with the motor B toggle. When B is checked, the
 * wheel combo is cleared unless the selected robot is simulated. For a simulated robot, an empty
 * wheel choice defaults to index 1. An empty size choice defaults to index 0. Unchecking clears
 * both combos.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import vn.edu.solbebex.robot.core.Robot;

final class MotorButtonBSelectionListener extends SelectionAdapter {

	private RobotInfoPanel owner;

	MotorButtonBSelectionListener(RobotInfoPanel robotInfoPanel) {
		this.owner = robotInfoPanel;
	}

	public final void widgetSelected(SelectionEvent selectionEvent) {
		if (this.owner.motorButtonB.getSelection()) {
			Robot myRobot;
			if (((myRobot = this.owner.guiData.getRobotStore().getSelected()) == null) || (!myRobot.isSimulated())) {
				this.owner.motorWheelComboB.deselectAll();
			} else if (this.owner.motorWheelComboB.getSelectionIndex() == -1) {
				this.owner.motorWheelComboB.select(1);
			}

			if (this.owner.motorSizeCombo2.getSelectionIndex() == -1) {
				this.owner.motorSizeCombo2.select(0);
			}
		} else {
			this.owner.motorWheelComboB.deselectAll();
			this.owner.motorSizeCombo2.deselectAll();
		}
	}
}
