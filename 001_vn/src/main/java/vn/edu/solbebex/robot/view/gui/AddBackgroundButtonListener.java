/*
 * Listener bound to one tab folder at construction; each selection, whatever its event details, is
 * forwarded there.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handles a selection by calling the owner's changeBackground method.
 */
final class AddBackgroundButtonListener extends SelectionAdapter {

	private TerraneLeftTabFolder owner;

	AddBackgroundButtonListener(TerraneLeftTabFolder owner) {
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		// The owner is passed explicitly because changeBackground is a static method.
		TerraneLeftTabFolder.changeBackground(owner);
	}
}
