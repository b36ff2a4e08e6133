/*
 * Applies all of the owner's action area fields whenever the watched control loses focus, and the
 * focus event itself is not read.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class ActionXTextFocusListener extends FocusAdapter {

	private TerraneLeftTabFolder owner;

	ActionXTextFocusListener(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void focusLost(final FocusEvent e) {
		TerraneLeftTabFolder.applyActionAreaFields(owner);
	}
}
