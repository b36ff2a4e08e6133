/*
 * Reads the selection of whichever Spinner fired the focus-lost event and passes it to the terrane
 * store's setThickness; any other event source fails the cast.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Spinner;

// Update the model when focus is lost
final class SpinnerFocusListener extends FocusAdapter {

	private TerraneLeftTabFolder owner;

	SpinnerFocusListener(TerraneLeftTabFolder owner) {
		this.owner = owner;
	}

	@Override
	public final void focusLost(FocusEvent e) {
		final int selection = ((Spinner) e.getSource()).getSelection();
		owner.guiData.getTerraneStore().setThickness(selection);
	}
}
