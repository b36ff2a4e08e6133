package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ActionAreaTableSelectionListener extends SelectionAdapter {

	private TerraneLeftTabFolder owner;

	ActionAreaTableSelectionListener(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		// Every selection event selects the chosen action area; the event itself and the widget state are not
		// checked.
		TerraneLeftTabFolder.selectActionArea(owner);
	}
}
