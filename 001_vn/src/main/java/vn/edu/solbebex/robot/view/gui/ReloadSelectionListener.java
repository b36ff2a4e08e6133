package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ReloadSelectionListener extends SelectionAdapter {

	private TerraneLeftTabFolder owner;

	ReloadSelectionListener(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		// Every selection event reloads; the event itself and the widget state are not checked.
		TerraneLeftTabFolder.createActionArea(owner);
	}
}
