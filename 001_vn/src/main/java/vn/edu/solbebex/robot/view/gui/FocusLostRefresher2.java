package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class FocusLostRefresher2 extends FocusAdapter {

	private TerraneLeftTabFolder owner;

	FocusLostRefresher2(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void focusLost(FocusEvent e) {
		// Despite the name, losing focus submits the values rather than refreshing them.
		TerraneLeftTabFolder.applyActionAreaFields(owner);
	}
}
