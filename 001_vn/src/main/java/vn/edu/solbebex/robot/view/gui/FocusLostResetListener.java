package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Calls refreshValues on every focus loss, the same as FocusLostRefreshListener2.
 */
final class FocusLostResetListener extends FocusAdapter {
	private TerraneLeftTabFolder owner;

	FocusLostResetListener(TerraneLeftTabFolder owner) {
		this.owner = owner;
	}

	@Override
	public final void focusLost(FocusEvent e) {
		TerraneLeftTabFolder.applyTerraneFields(owner);
	}
}
