package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Every selection sets the settings to mode 1, whichever widget fired it.
 */
final class RobotButtonListener extends SelectionAdapter
{
	private MainWindow owner;
	
	RobotButtonListener(MainWindow owner)
	{
		this.owner = owner;
	}
	public final void widgetSelected(final SelectionEvent e)
	{
		owner.appModel.getSettings().setMode(1);
	}
}
