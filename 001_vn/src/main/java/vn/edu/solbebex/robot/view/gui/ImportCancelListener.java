/*
 * Cancel button handler for ImportDialog: clears its result to null, then disposes its shell,
 * ending the dialog.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ImportCancelListener extends SelectionAdapter {
private ImportDialog owner;

    ImportCancelListener(ImportDialog dialog) {
super();
owner = dialog;
}

    public final void widgetSelected(SelectionEvent e) {
owner.result = null;
owner.shell.dispose();
}
}
