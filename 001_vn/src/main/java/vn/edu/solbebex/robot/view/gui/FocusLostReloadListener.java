package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Reloads the owner's values each time the watched control loses focus.
 */
final class FocusLostReloadListener extends FocusAdapter {
	private TerraneLeftTabFolder owner;
	
	FocusLostReloadListener(TerraneLeftTabFolder owner) {
		this.owner  = owner;
	}
	
	@Override
    public final void focusLost(FocusEvent e) {
		TerraneLeftTabFolder.applyActionAreaFields(owner);
	}
}
