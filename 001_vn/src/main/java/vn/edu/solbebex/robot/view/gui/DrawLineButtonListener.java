package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handles a selection by setting the owner's draw mode to 5.
 */
final class DrawLineButtonListener extends SelectionAdapter {

	private TerraneLeftTabFolder owner;

	DrawLineButtonListener(TerraneLeftTabFolder owner) {
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		TerraneLeftTabFolder.setDrawMode(owner, 5);
	}
}
