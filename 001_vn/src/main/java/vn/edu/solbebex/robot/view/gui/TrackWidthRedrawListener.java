package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Redraws the owner's robot whenever the track width field loses focus.
 */
final class TrackWidthRedrawListener extends FocusAdapter
{
    private RobotInfoPanel owner;

    TrackWidthRedrawListener(final RobotInfoPanel owner)
    {
        super();
        this.owner = owner;
    }

    public final void focusLost(final FocusEvent e)
    {
        RobotInfoPanel.redrawRobot(owner);
    }
}
