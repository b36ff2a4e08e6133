/*
 * When the solid-color radio becomes selected, clears the pattern radio and switches the owner's
 * terrane store to solid color.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SelectColorButtonListener extends SelectionAdapter {

	private TerraneLeftTabFolder owner;

	SelectColorButtonListener(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(final SelectionEvent e) {

		// A deselection event changes nothing, so unselecting this button alone leaves the store's
		// mode as it was.
		if (owner.selectColorButton.getSelection()) {
			owner.selectPatternButton.setSelection(false);
			owner.guiData.getTerraneStore().setUseSolidColor(true);
		}
	}
}
