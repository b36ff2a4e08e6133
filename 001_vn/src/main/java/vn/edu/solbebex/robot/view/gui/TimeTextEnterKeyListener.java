/*
 * Key listener that passes the owning terrane tab folder to the folder's static applyTerraneFields
 * when Enter is released in the attached text; the owner is fixed at construction.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class TimeTextEnterKeyListener extends KeyAdapter {

	private TerraneLeftTabFolder owner;

	TimeTextEnterKeyListener(TerraneLeftTabFolder owner) {
		this.owner = owner;
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		// Only releasing Enter, a carriage return, triggers apply.
		if (e.character == SWT.CR) {
			TerraneLeftTabFolder.applyTerraneFields(owner);
		}
	}
}
