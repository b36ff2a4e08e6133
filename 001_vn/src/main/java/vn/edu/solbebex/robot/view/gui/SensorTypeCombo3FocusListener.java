/*
 * Passes every focus loss of the watched control on to RobotInfoPanel.saveRobot with the owner.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class SensorTypeCombo3FocusListener extends FocusAdapter
{
	private RobotInfoPanel owner;
	
	SensorTypeCombo3FocusListener(RobotInfoPanel owner)
	{
		this.owner = owner;
	}
	public final void focusLost (final FocusEvent e)
	{
		// Nothing from the event is used.
		RobotInfoPanel.saveRobot(owner);
	}
}
