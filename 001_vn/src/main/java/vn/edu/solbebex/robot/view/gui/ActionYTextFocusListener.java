/*
 * Each focus loss on the watched control applies the owner's action area fields, whatever the
 * focus event carries.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class ActionYTextFocusListener extends FocusAdapter {

	private TerraneLeftTabFolder owner;

	ActionYTextFocusListener(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void focusLost(final FocusEvent e) {
		TerraneLeftTabFolder.applyActionAreaFields(owner);
	}
}
