/*
 * Keeps the owner tab folder's seven infrared coordinate and frame-width text fields editable only
 * while its infrared button is selected. On each selection event it reads the button's current
 * state and writes directly to the owner's package-visible fields.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ToggleControlsListener extends SelectionAdapter {

	private TerraneLeftTabFolder owner;

	ToggleControlsListener(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(final SelectionEvent e) {

		// Both branches list the same seven fields, so a field added to the infrared group must be
		// added to each branch.
		if (owner.infraredButton.getSelection() == true) {
			owner.infraredStartXText.setEnabled(true);
			owner.infraredStartYText.setEnabled(true);
			owner.infraredTopLeftXText.setEnabled(true);
			owner.infraredTopLeftYText.setEnabled(true);
			owner.infraredBottomRightXText.setEnabled(true);
			owner.infraredBottomRightYText.setEnabled(true);
			owner.infraredFrameWidthText.setEnabled(true);
		} else {
			owner.infraredStartXText.setEnabled(false);
			owner.infraredStartYText.setEnabled(false);
			owner.infraredTopLeftXText.setEnabled(false);
			owner.infraredTopLeftYText.setEnabled(false);
			owner.infraredBottomRightXText.setEnabled(false);
			owner.infraredBottomRightYText.setEnabled(false);
			owner.infraredFrameWidthText.setEnabled(false);
		}
	}
}
