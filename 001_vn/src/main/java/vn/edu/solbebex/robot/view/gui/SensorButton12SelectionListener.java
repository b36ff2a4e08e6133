/*
 * Sensor 12's check button drives its two combos: checking it selects entry 0 in each empty one
 * (index -1) and leaves chosen entries alone, and unchecking empties both.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SensorButton12SelectionListener extends SelectionAdapter
{
	private RobotInfoPanel owner;

	SensorButton12SelectionListener(final RobotInfoPanel owner)
	{
		super();
		this.owner = owner;
	}

	public final void widgetSelected(final SelectionEvent e)
	{
		if (owner.sensorButton12.getSelection())
		{
			if (owner.sensorTypeCombo12.getSelectionIndex() == -1)
				owner.sensorTypeCombo12.select(0);
			if (owner.sensorLocationCombo12.getSelectionIndex() == -1)
				owner.sensorLocationCombo12.select(0);
		}
		else
		{
			owner.sensorTypeCombo12.deselectAll();
			owner.sensorLocationCombo12.deselectAll();
		}
	}
}
