/*
 * Focus listener that passes the owning terrane tab folder to the folder's static
 * applyTerraneFields on every focusLost, with no check of the event; the owner is fixed at
 * construction.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class WidthTextFocusListener extends FocusAdapter {

	private TerraneLeftTabFolder owner;

	WidthTextFocusListener(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void focusLost(final FocusEvent e) {
		// Applies the terrane fields whenever the field loses focus.
		TerraneLeftTabFolder.applyTerraneFields(owner);
	}
}
