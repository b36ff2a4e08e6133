package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ImportDialogSelectionListener extends SelectionAdapter {
    
    private ImportDialog owner;
    
    ImportDialogSelectionListener(ImportDialog importDialog) {
	this.owner = importDialog;
    }

    /**
     * A selection only calls ImportDialog.access$300 on the owning dialog.
     */
    public final void widgetSelected(SelectionEvent selectionEvent) {
	ImportDialog.access$300(this.owner);
    }
}
