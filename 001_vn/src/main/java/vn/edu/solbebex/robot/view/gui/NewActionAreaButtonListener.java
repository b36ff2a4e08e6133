package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class NewActionAreaButtonListener extends SelectionAdapter {

	private TerraneLeftTabFolder owner;

	NewActionAreaButtonListener(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		// Every selection event creates an action area; the event itself and the widget state are not
		// checked.
		TerraneLeftTabFolder.createActionArea(owner);
	}
}
