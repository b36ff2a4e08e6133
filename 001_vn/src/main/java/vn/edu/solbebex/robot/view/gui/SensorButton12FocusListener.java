/*
 * Each focus loss hands the owner panel to the static saveRobot, and the event's own details are
 * never read.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Commits the owner's robot info on focus loss.
 */
final class SensorButton12FocusListener extends FocusAdapter
{
	/**
	 * This is set once by the constructor and passed on every focus loss.
	 */
	private RobotInfoPanel owner;

	SensorButton12FocusListener(final RobotInfoPanel owner)
	{
		super();
		this.owner = owner;
	}

	public final void focusLost(final FocusEvent e)
	{
        RobotInfoPanel.saveRobot(owner);
	}
}
