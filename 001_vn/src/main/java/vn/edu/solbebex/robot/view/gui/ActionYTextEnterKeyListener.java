/*
 * On an Enter key press in the watched control, applies every one of the owner's action area
 * fields.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class ActionYTextEnterKeyListener extends KeyAdapter {

	private TerraneLeftTabFolder owner;

	ActionYTextEnterKeyListener(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void keyPressed(final KeyEvent e) {

		// Enter arrives as SWT.CR, and the key press is otherwise ignored.
		if (e.character == SWT.CR) {
			TerraneLeftTabFolder.applyActionAreaFields(owner);
		}
	}
}
