/*
 * Focus listener bound to one RobotInfoPanel from its constructor; only focusLost is overridden,
 * so gaining focus keeps FocusAdapter's empty default and saves nothing.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class MotorWheelComboBFocusListener extends FocusAdapter {
    
    private RobotInfoPanel owner;
  
    MotorWheelComboBFocusListener(RobotInfoPanel robotInfoPanel) {
	this.owner = robotInfoPanel;
    }

    /**
     * Losing focus runs RobotInfoPanel.saveRobot on the owning panel.
     */
    public final void focusLost(FocusEvent focusEvent) {
	RobotInfoPanel.saveRobot(this.owner);
    }
}
