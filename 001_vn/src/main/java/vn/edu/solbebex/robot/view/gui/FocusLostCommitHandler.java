package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class FocusLostCommitHandler extends FocusAdapter {

	private TerraneLeftTabFolder owner;

	FocusLostCommitHandler(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void focusLost(final FocusEvent e) {
		// Despite the name, losing focus only refreshes the fields; no values are committed here.
		TerraneLeftTabFolder.applyInfraredFields(owner);
	}
}
