/*
 * Calls RobotInfoPanel.saveRobot with its owner whenever the watched control loses focus; the
 * focus event goes unread.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class SensorLocationCombo3FocusListener extends FocusAdapter
{
	private RobotInfoPanel owner;
	
	SensorLocationCombo3FocusListener(RobotInfoPanel owner)
	{
		this.owner = owner;
	}
	public final void focusLost (final FocusEvent e)
	{
		RobotInfoPanel.saveRobot(owner);
	}
}
