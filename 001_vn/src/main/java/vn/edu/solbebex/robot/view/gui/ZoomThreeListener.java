package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handles a selection by setting the owner's zoom level to 3.
 */
final class ZoomThreeListener extends SelectionAdapter {

	private TerraneLeftTabFolder owner;

	ZoomThreeListener(TerraneLeftTabFolder owner) {
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		TerraneLeftTabFolder.setActionMode(owner, 3);
	}
}
