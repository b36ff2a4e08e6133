/*
 * Checking sensor 7's button fills each of its type and location combos that has no selection
 * (index -1) with entry 0, keeping a prior choice, while unchecking deselects both.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SensorButton7SelectionListener extends SelectionAdapter
{
	private RobotInfoPanel owner;

	SensorButton7SelectionListener(final RobotInfoPanel owner)
	{
		super();
		this.owner = owner;
	}

	public final void widgetSelected(final SelectionEvent e)
	{
		if (owner.sensorButton7.getSelection())
		{
			if (owner.sensorTypeCombo7.getSelectionIndex() == -1)
				owner.sensorTypeCombo7.select(0);
			if (owner.sensorLocationCombo7.getSelectionIndex() == -1)
				owner.sensorLocationCombo7.select(0);
		}
		else
		{
			owner.sensorTypeCombo7.deselectAll();
			owner.sensorLocationCombo7.deselectAll();
		}
	}
}
