/*
 * Opens a file dialog on the tab folder's shell, using the zip filter names and extensions shared
 * through ConnectionTabFolder, and copies the chosen path into its library file field. A cancelled
 * dialog leaves the field unchanged.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

final class LibraryFileBrowseListener extends SelectionAdapter
{
	private ConnectionTabFolder owner;
	
	LibraryFileBrowseListener(ConnectionTabFolder owner)
	{
		this.owner = owner;
	}
	public final void widgetSelected(final SelectionEvent e) {
		final Shell shell = owner.getShell();
		final FileDialog fileDialog = new FileDialog(shell);
		fileDialog.setFilterNames(ConnectionTabFolder.zipFilterNames);
		fileDialog.setFilterExtensions(ConnectionTabFolder.zipFilterExtensions);
		final String fileName = fileDialog.open();
		// open() returns null when the dialog is cancelled
		if (fileName != null) {
			owner.libraryFileText.setText(fileName);
		}
	}
}
