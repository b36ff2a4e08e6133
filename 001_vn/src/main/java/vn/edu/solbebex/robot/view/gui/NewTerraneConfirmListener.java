/*
 * Links the terrane dialog's confirm control to that dialog; the dialog reference is set once in
 * the constructor and not changed afterwards.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Every selection only calls NewTerraneDialog.confirm on the owning dialog.
 */
final class NewTerraneConfirmListener extends SelectionAdapter {
    
    private NewTerraneDialog owner;
    
    NewTerraneConfirmListener(NewTerraneDialog newTerraneDialog) {
	this.owner = newTerraneDialog;
    }

    public final void widgetSelected(SelectionEvent selectionEvent) {
	
        // confirm is static and takes the dialog as its argument, unlike the robot dialog's
        // instance confirm.
        NewTerraneDialog.confirm(this.owner);
    }
}
