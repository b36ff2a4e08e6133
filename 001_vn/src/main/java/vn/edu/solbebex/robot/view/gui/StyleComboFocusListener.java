/*
 * Calls RobotInfoPanel.saveRobot for the owner panel on each focus loss of the watched control.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class StyleComboFocusListener extends FocusAdapter
{
	/**
	 * Set once by the constructor and passed to every save.
	 */
	private RobotInfoPanel owner;

	StyleComboFocusListener(final RobotInfoPanel owner)
	{
		super();
		this.owner = owner;
	}

	public final void focusLost(final FocusEvent e)
	{
        RobotInfoPanel.saveRobot(owner);
	}
}
