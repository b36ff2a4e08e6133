/*
 * Keeps sensor 9's type and location combos in step with its check button. Checking it selects the
 * first entry of any combo with no selection, and unchecking clears both.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SensorButton9SelectionListener extends SelectionAdapter {
	private RobotInfoPanel	owner;

	SensorButton9SelectionListener(RobotInfoPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(final SelectionEvent e) {
		if (owner.sensorButton9.getSelection()) {
			if (owner.sensorTypeCombo9.getSelectionIndex() == -1) { // nothing selected
				owner.sensorTypeCombo9.select(0);
			}
			if (owner.sensorLocationCombo9.getSelectionIndex() == -1) { // nothing selected
				owner.sensorLocationCombo9.select(0);
			}
		} else {
			// Because both combos are cleared here, checking the button again starts them from
			// index 0.
			owner.sensorTypeCombo9.deselectAll();
			owner.sensorLocationCombo9.deselectAll();
		}
	}
}
