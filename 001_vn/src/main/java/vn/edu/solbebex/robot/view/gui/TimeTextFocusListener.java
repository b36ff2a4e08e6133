/*
 * Applies the owner tab folder's terrain fields through TerraneLeftTabFolder.applyTerraneFields
 * each time the watched control loses focus.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class TimeTextFocusListener extends FocusAdapter {

	private TerraneLeftTabFolder owner;

	TimeTextFocusListener(TerraneLeftTabFolder owner) {
		this.owner = owner;
	}

	@Override
	public final void focusLost(FocusEvent e) {
		// WidthTextEnterKeyListener makes the same call when Enter is released.
		TerraneLeftTabFolder.applyTerraneFields(owner);
	}
}
