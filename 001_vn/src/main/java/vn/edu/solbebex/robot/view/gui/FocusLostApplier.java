package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class FocusLostApplier extends FocusAdapter {

	private TerraneLeftTabFolder owner;

	FocusLostApplier(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void focusLost(final FocusEvent e) {
		// Losing focus only refreshes the fields; no values are applied from here.
		TerraneLeftTabFolder.applyInfraredFields(owner);
	}
}
