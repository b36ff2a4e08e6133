/*
 * Calls RobotInfoPanel.saveRobot with its owner whenever the watched control loses focus, without
 * reading the focus event at all.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class SensorButton11FocusListener extends FocusAdapter
{
	private RobotInfoPanel owner;

	SensorButton11FocusListener(final RobotInfoPanel owner)
	{
		super();
		this.owner = owner;
	}

	public final void focusLost(final FocusEvent e)
	{
        RobotInfoPanel.saveRobot(owner);
	}
}
