package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handles a selection by calling deleteSelectedShapes on the owning tab folder.
 */
final class DeleteShapeButtonListener extends SelectionAdapter {

	private TerraneLeftTabFolder owner;

	DeleteShapeButtonListener(TerraneLeftTabFolder owner) {
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		TerraneLeftTabFolder.deleteSelectedShapes(owner);
	}
}
