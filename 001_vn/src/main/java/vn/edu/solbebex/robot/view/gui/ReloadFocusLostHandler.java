package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Loss of focus on the watched control triggers the owner's refresh.
 */
final class ReloadFocusLostHandler extends FocusAdapter {
	private RobotInfoPanel	owner;

	ReloadFocusLostHandler(RobotInfoPanel lego) {
		owner = lego;
	}

	@Override
	public final void focusLost(final FocusEvent e) {
		owner.refresh();
	}
}
