package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handles a selection by setting the owner's speed to 8.
 */
final class SpeedEightListener extends SelectionAdapter {

	private TerraneLeftTabFolder owner;

	SpeedEightListener(TerraneLeftTabFolder owner) {
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		TerraneLeftTabFolder.setDrawMode(owner, 8);
	}
}
