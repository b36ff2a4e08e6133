package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Loss of focus on the watched control triggers the owner's refresh.
 */
final class FocusLostSynchronizer extends FocusAdapter {
	private RobotInfoPanel	owner;

	FocusLostSynchronizer(RobotInfoPanel lego) {
		owner = lego;
	}

	@Override
	public final void focusLost(final FocusEvent e) {
		owner.refresh();
	}
}
