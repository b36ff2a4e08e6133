/*
 * Applies the owner's action area fields when Enter is pressed in the watched control.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class DisplayXTextEnterKeyListener extends KeyAdapter {
	private TerraneLeftTabFolder owner;

	DisplayXTextEnterKeyListener(TerraneLeftTabFolder owner) {
		this.owner = owner;
	}

	@Override
	public final void keyPressed(KeyEvent e) {
		// SWT delivers Enter as a carriage return, and other keys are ignored.
		if (e.character == SWT.CR) {
			TerraneLeftTabFolder.applyActionAreaFields(owner);
		}
	}
}
