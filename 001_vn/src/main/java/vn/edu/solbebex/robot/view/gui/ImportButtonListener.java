/*
 * Selection listener bound to one ImportDialog from its constructor; it keeps no state besides
 * that reference, and the event's contents are never read.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ImportButtonListener extends SelectionAdapter {
    
    private ImportDialog owner;
    
    ImportButtonListener(ImportDialog importDialog) {
	this.owner = importDialog;
    }

    /**
     * A selection only calls ImportDialog.importSelected on the owning dialog.
     */
    public final void widgetSelected(SelectionEvent selectionEvent) {
	ImportDialog.importSelected(this.owner);
    }
}
