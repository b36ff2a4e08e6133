package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Every selection only calls NewTerraneDialog.access$100 on the owning dialog.
 */
final class RefreshOnSelectListener extends SelectionAdapter {
    
    private NewTerraneDialog owner;
    
    RefreshOnSelectListener(NewTerraneDialog newTerraneDialog) {
	this.owner = newTerraneDialog;
    }

    public final void widgetSelected(SelectionEvent selectionEvent) {
	
        NewTerraneDialog.access$100(this.owner);
    }
}
