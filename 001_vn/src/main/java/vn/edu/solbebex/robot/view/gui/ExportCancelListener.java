/*
 * On selection, marks the export dialog as cancelled by setting its result to null, then disposes
 * its shell to close it.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ExportCancelListener extends SelectionAdapter {
	private ExportDialog owner;
	
	ExportCancelListener(ExportDialog owner) {
		this.owner = owner;
	}
	
	// <-- EVENT HANDLERS
	@Override
	public final void widgetSelected(SelectionEvent selectionEvent) {
		owner.result = null;
		owner.shell.dispose();
	}
}
