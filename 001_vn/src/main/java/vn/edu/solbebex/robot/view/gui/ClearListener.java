package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handles a selection by calling the owner's clear method.
 */
final class ClearListener extends SelectionAdapter {

	private TerraneLeftTabFolder owner;

	ClearListener(TerraneLeftTabFolder owner) {
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		TerraneLeftTabFolder.insertPicture(owner);
	}
}
