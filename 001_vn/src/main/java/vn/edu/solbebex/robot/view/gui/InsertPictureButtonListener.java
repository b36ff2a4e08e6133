/*
 * Selection listener bound to one TerraneLeftTabFolder from its constructor; the event's contents
 * are never read, so every selection on the widget acts alike.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handles a selection by calling the owner's insertPicture method.
 */
final class InsertPictureButtonListener extends SelectionAdapter {

	private TerraneLeftTabFolder owner;

	InsertPictureButtonListener(TerraneLeftTabFolder owner) {
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		TerraneLeftTabFolder.insertPicture(owner);
	}
}
