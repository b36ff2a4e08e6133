package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class InfraredBottomLeftXTextFocusListener extends FocusAdapter {

	private TerraneLeftTabFolder owner;

	InfraredBottomLeftXTextFocusListener(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void focusLost(final FocusEvent e) {
		// Losing focus applies the infrared fields.
		TerraneLeftTabFolder.applyInfraredFields(owner);
	}
}
