package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class FocusLostFinalizer extends FocusAdapter {

	private TerraneLeftTabFolder owner;

	FocusLostFinalizer(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void focusLost(final FocusEvent e) {
		// Losing focus only refreshes the fields; nothing is committed or finalized from this
		// listener.
		TerraneLeftTabFolder.applyInfraredFields(owner);
	}
}
