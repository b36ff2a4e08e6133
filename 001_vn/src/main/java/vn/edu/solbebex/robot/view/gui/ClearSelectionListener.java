package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ClearSelectionListener extends SelectionAdapter {

	private TerraneLeftTabFolder owner;

	ClearSelectionListener(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		// Every selection event clears; the event itself and the widget state are not checked.
		TerraneLeftTabFolder.removeActionArea(owner);
	}
}
