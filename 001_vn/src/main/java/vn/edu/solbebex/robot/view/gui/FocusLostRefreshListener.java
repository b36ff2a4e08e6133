package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Re-renders the owning tab folder each time the watched control loses focus.
 */
final class FocusLostRefreshListener extends FocusAdapter {
	private TerraneLeftTabFolder	owner;

	FocusLostRefreshListener(TerraneLeftTabFolder w) {
		owner = w;
	}

	@Override
	public final void focusLost(final FocusEvent e) {
		TerraneLeftTabFolder.applyTerraneFields(owner);
	}
}
