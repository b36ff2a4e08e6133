package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Every selection sets the controller to mode 1, whichever widget fired it.
 */
final class ModeSelectionListener extends SelectionAdapter
{
	private MainWindow owner;
	
	ModeSelectionListener(MainWindow owner)
	{
		this.owner = owner;
	}
	public final void widgetSelected(final SelectionEvent e)
	{
		owner.appModel.getController().setMode(1);
	}
}
