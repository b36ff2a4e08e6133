/*
 * Applies the owner's action area fields when Enter is pressed in the watched control.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class ActionAreaEnterKeyListener extends KeyAdapter {

	private TerraneLeftTabFolder owner;

	ActionAreaEnterKeyListener(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void keyPressed(final KeyEvent e) {

		// SWT reports Enter as a carriage return, and any other key does nothing.
		if (e.character == SWT.CR) {
			TerraneLeftTabFolder.applyActionAreaFields(owner);
		}
	}
}
