package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handles a selection by setting the owner's action mode to 5.
 */
final class ChangeColorButtonListener extends SelectionAdapter {

	private TerraneLeftTabFolder owner;

	ChangeColorButtonListener(TerraneLeftTabFolder owner) {
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		TerraneLeftTabFolder.setActionMode(owner, 5);
	}
}
