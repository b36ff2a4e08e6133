package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Applies the owner's action area fields each time the watched control loses focus.
 */
final class ActionNameTextFocusListener extends FocusAdapter {
	private TerraneLeftTabFolder owner;
	
	ActionNameTextFocusListener(TerraneLeftTabFolder owner) {
		this.owner  = owner;
	}
	
	@Override
    public final void focusLost(FocusEvent e) {
		TerraneLeftTabFolder.applyActionAreaFields(owner);
	}
}
