package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handles a selection by setting the owner's draw mode to 3.
 */
final class FreeHandButtonListener extends SelectionAdapter {

	private TerraneLeftTabFolder owner;

	FreeHandButtonListener(TerraneLeftTabFolder owner) {
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		TerraneLeftTabFolder.setDrawMode(owner, 3);
	}
}
