/*
 * Mirrors sensor 5's check button into its type and location combos. For example, checking it with
 * type at index -1 and location at index 2 gives type 0 and location 2, and unchecking clears both
 * to -1.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SensorButton5SelectionListener extends SelectionAdapter
{
	private RobotInfoPanel owner;

	SensorButton5SelectionListener(final RobotInfoPanel owner)
	{
		super();
		this.owner = owner;
	}

	public final void widgetSelected(final SelectionEvent e)
	{
			if (owner.sensorButton5.getSelection())
	        {
	            if (owner.sensorTypeCombo5.getSelectionIndex() == -1)
	                owner.sensorTypeCombo5.select(0);
	            if (owner.sensorLocationCombo5.getSelectionIndex() == -1)
	                owner.sensorLocationCombo5.select(0);
	        }
	        else
	        {
	            owner.sensorTypeCombo5.deselectAll();
	            owner.sensorLocationCombo5.deselectAll();
	        }
	}
}
