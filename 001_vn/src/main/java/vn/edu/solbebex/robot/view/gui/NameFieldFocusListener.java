package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class NameFieldFocusListener extends FocusAdapter {
    
    private RobotInfoPanel owner;
  
    NameFieldFocusListener(RobotInfoPanel robotInfoPanel) {
	this.owner = robotInfoPanel;
    }

    /**
     * Each time the field loses focus, RobotInfoPanel.saveRobot runs on the owning panel.
     */
    public final void focusLost(FocusEvent focusEvent) {
	RobotInfoPanel.saveRobot(this.owner);
    }
}
