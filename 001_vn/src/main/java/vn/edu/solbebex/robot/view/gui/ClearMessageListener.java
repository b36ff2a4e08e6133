/*
 * Empties the tab's message box when the message box's context-menu item is picked, by setting the
 * shared messageText field to an empty string.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Xóa dòng tin */
final class ClearMessageListener extends SelectionAdapter {
	private SimulationTerraneTab tab;

	/** Xây dựng ClearMessageListener */
	ClearMessageListener(SimulationTerraneTab tab) {
		this.tab = tab;
	}

	public final void widgetSelected(SelectionEvent event) {
		tab.messageText.setText(""); //$NON-NLS-1$
	}

}
