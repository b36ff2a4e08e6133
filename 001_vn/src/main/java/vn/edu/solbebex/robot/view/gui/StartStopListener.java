/*
 * Turns toggle-button clicks into simulation start or stop requests; the tab's toggling flag makes
 * a click that arrives during a toggle only resync the button with the settings.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Ngữ nghĩa của nút toggle start-stop */
final class StartStopListener extends SelectionAdapter {
	private SimulationTerraneTab tab;

	/** Xây dựng StartStopListener */
	StartStopListener(SimulationTerraneTab tab) {
		this.tab = tab;
	}

	public final void widgetSelected(SelectionEvent event) {
		// -1 means unset, so only the first click records the offset between system time and event
		// time.
		if (tab.startTimeOffset == -1) {
			tab.startTimeOffset = System.currentTimeMillis() - event.time;
		}

		if (!tab.toggling) {
			tab.toggling = true;
			if (tab.toggleButton.getSelection()) {
				tab.guiData.getSettings().setSimulationRunning(true);
			} else {
				tab.guiData.getSettings().setSimulationRunning(false);
			}

			tab.toggleButton.setData(System.currentTimeMillis());
			tab.toggling = false;
		} else {
			if (tab.guiData.getSettings().isSimulationRunning()) {
				tab.toggleButton.setSelection(true);
			} else {
				tab.toggleButton.setSelection(false);
			}
		}
	}
}
