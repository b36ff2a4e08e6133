package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handles a selection by setting the owner's speed to 7.
 */
final class SpeedSevenListener extends SelectionAdapter {

	private TerraneLeftTabFolder owner;

	SpeedSevenListener(TerraneLeftTabFolder owner) {
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		TerraneLeftTabFolder.setDrawMode(owner, 7);
	}
}
