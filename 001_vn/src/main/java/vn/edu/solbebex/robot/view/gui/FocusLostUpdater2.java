package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class FocusLostUpdater2 extends FocusAdapter {

	private TerraneLeftTabFolder owner;

	FocusLostUpdater2(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void focusLost(final FocusEvent e) {
		// Losing focus only refreshes the fields; nothing is submitted or committed from this
		// listener.
		TerraneLeftTabFolder.applyInfraredFields(owner);
	}
}
