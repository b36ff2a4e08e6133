/*
 * Clears the owner's message text box when a selection event, such as a button press, reaches this
 * listener.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ClearTextListener extends SelectionAdapter {
	private ConnectionTabFolder owner;

	ClearTextListener(ConnectionTabFolder owner) {
		this.owner = owner;
	}

	// <-- EVENT HANDLERS
	@Override
	public final void widgetSelected(SelectionEvent e) {
		owner.messageText.setText("");	
	}
}
