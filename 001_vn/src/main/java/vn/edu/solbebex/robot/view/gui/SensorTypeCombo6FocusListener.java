package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Saves the panel to the selected robot whenever the watched control loses focus.
 */
final class SensorTypeCombo6FocusListener extends FocusAdapter {
	private RobotInfoPanel	owner;

	SensorTypeCombo6FocusListener(RobotInfoPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void focusLost(final FocusEvent e) {
		RobotInfoPanel.saveRobot(owner);
	}
}
