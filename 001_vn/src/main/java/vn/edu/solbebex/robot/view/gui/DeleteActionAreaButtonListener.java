package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DeleteActionAreaButtonListener extends SelectionAdapter {

	private TerraneLeftTabFolder owner;

	DeleteActionAreaButtonListener(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		// Every selection event removes the selected action area; the event itself and the widget state are not
		// checked.
		TerraneLeftTabFolder.removeActionArea(owner);
	}
}
