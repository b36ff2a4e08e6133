/*
 * Applies the owner's action area fields on an Enter key press in the watched control.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class CurrentStateTextEnterKeyListener extends KeyAdapter {
	private TerraneLeftTabFolder owner;
	
	CurrentStateTextEnterKeyListener(TerraneLeftTabFolder owner) {
		this.owner  = owner;
	}

	@Override
    public final void keyPressed(KeyEvent e) {
    	// The test uses the typed character, so only the carriage return that Enter produces
    	// passes.
    	if (e.character == SWT.CR) { 
    		TerraneLeftTabFolder.applyActionAreaFields(owner); 
    	}
	}
}
