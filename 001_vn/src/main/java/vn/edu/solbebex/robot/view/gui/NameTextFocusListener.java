package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Applies the terrane fields on every focus loss, the same as HeightTextFocusListener.
 */
final class NameTextFocusListener extends FocusAdapter {
	private TerraneLeftTabFolder owner;

	NameTextFocusListener(TerraneLeftTabFolder owner) {
		this.owner = owner;
	}

	@Override
	public final void focusLost(FocusEvent e) {
		TerraneLeftTabFolder.applyTerraneFields(owner);
	}
}
