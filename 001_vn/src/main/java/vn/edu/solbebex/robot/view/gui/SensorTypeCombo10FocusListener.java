/*
 * Calls RobotInfoPanel.saveRobot with its owner panel whenever the watched control loses focus.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class SensorTypeCombo10FocusListener extends FocusAdapter
{
	private RobotInfoPanel owner;

	SensorTypeCombo10FocusListener(final RobotInfoPanel owner)
	{
		super();
		this.owner = owner;
	}

	public final void focusLost(final FocusEvent e)
	{
        // The event is unused, so each focus loss makes this call.
        RobotInfoPanel.saveRobot(owner);
	}
}
