package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class FocusLostCloser extends FocusAdapter {

	private TerraneLeftTabFolder owner;

	FocusLostCloser(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void focusLost(final FocusEvent e) {
		// Losing focus refreshes the fields; it does not close or dispose anything.
		TerraneLeftTabFolder.applyInfraredFields(owner);
	}
}
