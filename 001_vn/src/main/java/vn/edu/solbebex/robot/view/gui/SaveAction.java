/*
 * JFace action whose run passes the owning window to MainWindow.saveModel.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.jface.action.Action;

final class SaveAction extends Action
{
	private MainWindow owner;
	
	SaveAction (final MainWindow owner, final String text)
	{
		super(text);
		this.owner = owner;
	}
	public final void run ()
	{
		MainWindow.saveModel(owner);
	}
}
