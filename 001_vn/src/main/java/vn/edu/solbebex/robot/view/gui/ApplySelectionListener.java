package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ApplySelectionListener extends SelectionAdapter {

	private TerraneLeftTabFolder owner;

	ApplySelectionListener(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		// Every selection event applies; the event itself and the widget state are not checked.
		TerraneLeftTabFolder.selectActionArea(owner);
	}
}
