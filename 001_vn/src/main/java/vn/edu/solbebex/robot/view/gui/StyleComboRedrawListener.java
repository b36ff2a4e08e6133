/*
 * Calls the static RobotInfoPanel.redrawRobot on every selection event, passing the panel stored
 * when this listener was created.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class StyleComboRedrawListener extends SelectionAdapter
{
    private RobotInfoPanel owner;

    StyleComboRedrawListener(final RobotInfoPanel owner)
    {
        super();
        this.owner = owner;
    }

    public final void widgetSelected(final SelectionEvent e)
    {
        RobotInfoPanel.redrawRobot(owner);
    }
}
