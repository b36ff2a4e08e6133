/*
 * Opens a file dialog on the tab folder's shell, filtered to Pascal and Java archive files, and
 * puts the chosen path into the read-only compile file field.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

final class BrowseSourceFileListener extends SelectionAdapter {
	private ConnectionTabFolder	owner;

	BrowseSourceFileListener(ConnectionTabFolder connectionTabFolder) {
		owner = connectionTabFolder;
	}

	@Override
	public final void widgetSelected(final SelectionEvent e) {
		Shell shell = owner.getShell();
		FileDialog dlg = new FileDialog(shell);
		// Names and patterns pair by index, so each name labels the pattern at the same position.
		dlg.setFilterNames(ConnectionTabFolder.filterNames);
		dlg.setFilterExtensions(ConnectionTabFolder.filterExtensions);
		String fn = dlg.open();
		// open() returns null when the dialog is cancelled
		if (fn != null) {
			owner.compileFileText.setText(fn);
		}
	}
}
