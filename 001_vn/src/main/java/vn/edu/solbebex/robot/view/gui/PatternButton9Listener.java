package vn.edu.solbebex.robot.view.gui;

import java.util.ArrayList;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Ninth pattern radio button listener. It reacts to select radio button event.
 */
final class PatternButton9Listener extends SelectionAdapter {

	/** Variable of TerraneLeftTabFolder. */
	private TerraneLeftTabFolder owner;

	/**
	 * Constructor.
	 * 
	 * @param argOwner
	 *            the composite which owns this listener
	 */
	PatternButton9Listener(final TerraneLeftTabFolder argOwner) {
		this.owner = argOwner;
	}

	/** {@inheritDoc} */
	@Override
	public void widgetSelected(SelectionEvent evt) {
		Button selected = (Button) evt.getSource();

		// Deselection also fires this event. Only the button being selected applies its pattern
		// and clears the others, so at most one stays on.
		if (selected.getSelection()) {
			owner.guiData.getTerraneStore().setPattern((Object[]) selected.getData());

			for (Button button : (ArrayList<Button>) owner.patternButtons) {
				if (button != selected) {
					button.setSelection(false);
				}
			}
		}

		// Pattern mode is forced even when the event was a deselection.
		owner.selectColorButton.setSelection(false);
		owner.selectPatternButton.setSelection(true);
		owner.guiData.getTerraneStore().setUseSolidColor(false);
	}
}
