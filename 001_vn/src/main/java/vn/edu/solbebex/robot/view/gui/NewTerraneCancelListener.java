/*
 * The cancel handler of the new-terrain dialog. It sets the dialog result to null before disposing
 * its shell, so code that reads the result after the shell closes sees null.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class NewTerraneCancelListener extends SelectionAdapter {

   
    private NewTerraneDialog owner;
    
    NewTerraneCancelListener(NewTerraneDialog newTerraneDialog) {
	this.owner = newTerraneDialog;
    }

    public final void widgetSelected(SelectionEvent selectionEvent) {
	
	this.owner.result = null;
	this.owner.shell.dispose();
    }
}
