/*
 * Focus listener bound to one TerraneLeftTabFolder from its constructor; only focusLost is
 * overridden, so gaining focus falls back to FocusAdapter's empty default.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class InfraredBottomRightXTextFocusListener extends FocusAdapter {

	private TerraneLeftTabFolder owner;

	InfraredBottomRightXTextFocusListener(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void focusLost(final FocusEvent e) {
		// Losing focus applies the infrared fields.
		TerraneLeftTabFolder.applyInfraredFields(owner);
	}
}
