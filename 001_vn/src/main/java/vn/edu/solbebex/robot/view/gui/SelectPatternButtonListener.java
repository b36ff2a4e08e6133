/*
 * When the pattern radio becomes selected, clears the color radio, turns solid color off and loads
 * a pattern button's data into the terrane store.
 */
package vn.edu.solbebex.robot.view.gui;

import java.util.ArrayList;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Select pattern group listener. It reacts to select radio button event.
 */
final class SelectPatternButtonListener extends SelectionAdapter {

	/** Variable of TerraneLeftTabFolder. */
	private TerraneLeftTabFolder owner;

	/**
	 * Constructor.
	 * 
	 * @param argOwner
	 *            the composite which owns this listener
	 */
	SelectPatternButtonListener(final TerraneLeftTabFolder argOwner) {
		this.owner = argOwner;
	}

	/** {@inheritDoc} */
	@Override
	public void widgetSelected(SelectionEvent evt) {
		// Deselection returns early and leaves the store untouched.
		if (owner.selectPatternButton.getSelection()) {
			owner.selectColorButton.setSelection(false);
		}
		else {
			return;
		}

		owner.guiData.getTerraneStore().setUseSolidColor(false);

		boolean selected = false;

		// No break here: if several pattern buttons are selected, the last one in list order wins.
		for (Button button : (ArrayList<Button>) owner.patternButtons) {
			if (button.getSelection()) {
				owner.guiData.getTerraneStore().
					setPattern((Object[]) button.getData());
				selected = true;
			}
		}

		// With none selected, the first button is selected and used, so patternButtons needs at
		// least one button whose data is an Object[].
		if (!selected) {
			((Button) owner.patternButtons.get(0)).setSelection(true);
			owner.guiData.getTerraneStore().
				setPattern((Object[]) ((Button) owner.patternButtons.get(0)).getData());
		}
	}
}
