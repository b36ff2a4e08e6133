/*
 * Listener tied to one tab folder given at construction; only focus loss is handled, and focus
 * gain keeps FocusAdapter's empty default.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class DisplayYTextFocusListener extends FocusAdapter {

	private TerraneLeftTabFolder owner;

	DisplayYTextFocusListener(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void focusLost(FocusEvent e) {
		// Losing focus applies the action area fields.
		TerraneLeftTabFolder.applyActionAreaFields(owner);
	}
}
