package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class WidthTextEnterKeyListener extends KeyAdapter {

	private TerraneLeftTabFolder owner;

	WidthTextEnterKeyListener(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void keyReleased(final KeyEvent e) {

		// Fires on key release, not press, and applies the terrane fields when Enter is released.
		if (e.character == SWT.CR) {
			TerraneLeftTabFolder.applyTerraneFields(owner);
		}
	}
}
