package vn.edu.solbebex.robot.view.gui;

import org.eclipse.jface.action.Action;

/**
 * Menu or toolbar action that hands importing over to the main window.
 */
final class ImportAction extends Action
{
	private MainWindow owner;
	
	ImportAction (final MainWindow owner, final String text)
	{
		super(text);
		this.owner = owner;
	}
	public final void run ()
	{
		MainWindow.showImportDialog(owner);
	}
}
