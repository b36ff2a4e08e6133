/*
 * Applies all of the owner's action area fields when Enter is pressed in the watched control.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class ActionXTextEnterKeyListener extends KeyAdapter {

	private TerraneLeftTabFolder owner;

	ActionXTextEnterKeyListener(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void keyPressed(final KeyEvent e) {

		// Only a carriage return, which SWT sends for Enter, triggers the apply. Other keys are
		// ignored.
		if (e.character == SWT.CR) {
			TerraneLeftTabFolder.applyActionAreaFields(owner);
		}
	}
}
