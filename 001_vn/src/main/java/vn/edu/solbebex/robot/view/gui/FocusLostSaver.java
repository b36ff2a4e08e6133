package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class FocusLostSaver extends FocusAdapter {

	private TerraneLeftTabFolder owner;

	FocusLostSaver(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void focusLost(final FocusEvent e) {
		// Commits, rather than submits, the values whenever the field loses focus.
		TerraneLeftTabFolder.applyTerraneFields(owner);
	}
}
