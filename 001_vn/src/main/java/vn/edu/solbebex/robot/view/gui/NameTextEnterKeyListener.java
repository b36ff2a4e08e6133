package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Applies the owner's values when Enter is released, which comes after any key-press handlers
 * for the same key.
 */
final class NameTextEnterKeyListener extends KeyAdapter {
	private TerraneLeftTabFolder owner;

	NameTextEnterKeyListener(TerraneLeftTabFolder owner) {
		this.owner = owner;
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		if (e.character == SWT.CR) { 
			TerraneLeftTabFolder.applyTerraneFields(owner); 
		}
	}
}
