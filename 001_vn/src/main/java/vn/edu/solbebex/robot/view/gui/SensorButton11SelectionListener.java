/*
 * When sensor 11's check button is checked, each of its type and location combos that shows
 * nothing (index -1) gets its first entry while a set choice stays. Unchecking clears both.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SensorButton11SelectionListener extends SelectionAdapter
{
	private RobotInfoPanel owner;

	SensorButton11SelectionListener(final RobotInfoPanel owner)
	{
		super();
		this.owner = owner;
	}

	public final void widgetSelected(final SelectionEvent e)
	{
		if (owner.sensorButton11.getSelection())
		{
			if (owner.sensorTypeCombo11.getSelectionIndex() == -1)
				owner.sensorTypeCombo11.select(0);
			if (owner.sensorLocationCombo11.getSelectionIndex() == -1)
				owner.sensorLocationCombo11.select(0);
		}
		else
		{
			owner.sensorTypeCombo11.deselectAll();
			owner.sensorLocationCombo11.deselectAll();
		}
	}
}
