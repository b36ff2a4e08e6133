package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class MotorButtonCFocusListener extends FocusAdapter {
    
    private RobotInfoPanel owner;
    
    MotorButtonCFocusListener(RobotInfoPanel robotInfoPanel) {
	this.owner = robotInfoPanel;
    }

    /**
     * When the field loses focus, RobotInfoPanel.saveRobot runs on the owning panel.
     */
    public final void focusLost(FocusEvent focusEvent) {
	RobotInfoPanel.saveRobot(this.owner);
    }
}
