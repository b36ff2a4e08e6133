package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Refreshes, not updates, the owner's robot info on focus loss.
 */
final class FocusLostRefresh1 extends FocusAdapter
{
    private RobotInfoPanel owner;

    FocusLostRefresh1(final RobotInfoPanel owner0)
    {
        super();
        owner = owner0;
    }

    public final void focusLost(final FocusEvent e)
    {
        RobotInfoPanel.redrawRobot(owner);
    }
}
