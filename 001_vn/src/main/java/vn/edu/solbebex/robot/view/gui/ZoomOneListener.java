package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handles a selection by setting the owner's zoom level to 1.
 */
final class ZoomOneListener extends SelectionAdapter {

	private TerraneLeftTabFolder owner;

	ZoomOneListener(TerraneLeftTabFolder owner) {
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		TerraneLeftTabFolder.setActionMode(owner, 1);
	}
}
