/*
 * Empties the import dialog's values collection when the widget it is registered on is disposed,
 * so the entries do not outlive the dialog.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class ImportDialogDisposeListener implements DisposeListener {
   
    private ImportDialog owner;
    
    ImportDialogDisposeListener(ImportDialog importDialog) {
	this.owner = importDialog;
    }

    public final void widgetDisposed(DisposeEvent disposeEvent) {
	this.owner.values.clear();
    }
}
