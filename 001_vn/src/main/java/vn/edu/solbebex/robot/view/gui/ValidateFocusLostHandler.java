package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Calls the owner's refresh each time the watched control loses focus.
 */
final class ValidateFocusLostHandler extends FocusAdapter {
	private RobotInfoPanel	owner;

	ValidateFocusLostHandler(RobotInfoPanel lego) {
		owner = lego;
	}

	@Override
	public final void focusLost(final FocusEvent e) {
		owner.refresh();
	}
}
