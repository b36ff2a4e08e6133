/*
 * On every focus loss of the watched control, calls RobotInfoPanel.saveRobot for the owner and
 * ignores the event.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class SensorButton6FocusListener extends FocusAdapter
{
	private RobotInfoPanel owner;
	
	SensorButton6FocusListener(RobotInfoPanel owner)
	{
		this.owner = owner;
	}
	public final void focusLost(final FocusEvent e)
	{
		RobotInfoPanel.saveRobot(owner);
	}
}
