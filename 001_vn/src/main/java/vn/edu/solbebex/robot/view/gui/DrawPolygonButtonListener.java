package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handles a selection by setting the owner's draw mode to 7.
 */
final class DrawPolygonButtonListener extends SelectionAdapter {

	private TerraneLeftTabFolder owner;

	DrawPolygonButtonListener(TerraneLeftTabFolder owner) {
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		TerraneLeftTabFolder.setDrawMode(owner, 7);
	}
}
