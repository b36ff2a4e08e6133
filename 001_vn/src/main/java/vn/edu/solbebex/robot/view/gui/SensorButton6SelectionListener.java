/*
 * Checking the button selects the first entry in whichever of the type and location combos has no
 * selection (index -1), keeping existing choices. Unchecking deselects everything in both combos.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Keeps sensor combos 6 in step with its check button's state.
 */
final class SensorButton6SelectionListener extends SelectionAdapter
{
	private RobotInfoPanel owner;

	SensorButton6SelectionListener(final RobotInfoPanel owner)
	{
		super();
		this.owner = owner;
	}

	public final void widgetSelected(final SelectionEvent e)
	{
		if (owner.sensorButton6.getSelection())
		{
			if (owner.sensorTypeCombo6.getSelectionIndex() == -1)
				owner.sensorTypeCombo6.select(0);
			if (owner.sensorLocationCombo6.getSelectionIndex() == -1)
				owner.sensorLocationCombo6.select(0);
		}
		else
		{
			owner.sensorTypeCombo6.deselectAll();
			owner.sensorLocationCombo6.deselectAll();
		}
	}
}
