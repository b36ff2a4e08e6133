package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Applies the owner's terrane fields each time the watched control loses focus.
 */
final class DescriptionTextFocusListener extends FocusAdapter {
	private TerraneLeftTabFolder	owner;

	DescriptionTextFocusListener(TerraneLeftTabFolder owner) {
		this.owner = owner;
	}

	@Override
	public final void focusLost(final FocusEvent e) {
		TerraneLeftTabFolder.applyTerraneFields(owner);
	}
}
