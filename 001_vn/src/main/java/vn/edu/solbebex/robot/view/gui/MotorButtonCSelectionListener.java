/*
 * Does the same job as the motor B listener, but for motor C. On check, the wheel combo is cleared
 * for a missing or non-simulated robot. Otherwise an empty wheel choice becomes index 2 and an
 * empty size choice becomes index 0. On uncheck, both combos are cleared.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import vn.edu.solbebex.robot.core.Robot;

final class MotorButtonCSelectionListener extends SelectionAdapter {
    
    private RobotInfoPanel owner;
  
    MotorButtonCSelectionListener(RobotInfoPanel robotInfoPanel) {
	this.owner = robotInfoPanel;
    }

    public final void widgetSelected(SelectionEvent selectionEvent) {

	if (this.owner.motorButtonC.getSelection()) {

	    Robot myRobot = this.owner.guiData.getRobotStore().getSelected();

	    // With no robot selected there is no simulation to assign a wheel to, so the wheel choice
	    // is removed.
	    if (myRobot == null || !myRobot.isSimulated()) {
		this.owner.motorWheelComboC.deselectAll();
	    } else if (this.owner.motorWheelComboC.getSelectionIndex() == -1) {
		this.owner.motorWheelComboC.select(2);
	    }
	    if (this.owner.motorSizeCombo3.getSelectionIndex() == -1) {
		this.owner.motorSizeCombo3.select(0);
	    }
	} else {
	    this.owner.motorWheelComboC.deselectAll();
	    this.owner.motorSizeCombo3.deselectAll();
	}
    }
}
