/*
 * Closing the import shell sets the dialog's result to null and disposes the shell, so a closed
 * window gives no result.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;

final class ImportShellCloseListener extends ShellAdapter
{
	private ImportDialog owner;
	
	ImportShellCloseListener(ImportDialog owner)
	{
		this.owner = owner;
	}
	public final void shellClosed (final ShellEvent e)
	{
		owner.result = null;
		owner.shell.dispose();
	}
}
