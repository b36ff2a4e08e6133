/*
 * Applies the owner's action area fields when Enter (a carriage return) is pressed in the widget
 * this listener watches; all other keys are ignored.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class EnterKeyConfirmListener extends KeyAdapter {
	private TerraneLeftTabFolder owner;
	
	EnterKeyConfirmListener(TerraneLeftTabFolder owner) {
		this.owner  = owner;
	}
	
	@Override
    public final void keyPressed(KeyEvent e) {
    	if (e.character == SWT.CR) { 
    		TerraneLeftTabFolder.applyActionAreaFields(owner); 
    	}
	}
}
