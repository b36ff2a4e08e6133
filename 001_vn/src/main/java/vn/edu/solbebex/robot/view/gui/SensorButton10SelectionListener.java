/*
 * Ties sensor 10's type and location combos to its check button: when checked, each combo with no
 * selection (index -1) is set to its first entry and an existing choice is kept, and when
 * unchecked both are cleared.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SensorButton10SelectionListener extends SelectionAdapter
{
	private RobotInfoPanel owner;

	SensorButton10SelectionListener(final RobotInfoPanel owner)
	{
		super();
		this.owner = owner;
	}

	public final void widgetSelected(final SelectionEvent e)
	{
		if (owner.sensorButton10.getSelection())
		{
			if (owner.sensorTypeCombo10.getSelectionIndex() == -1)
				owner.sensorTypeCombo10.select(0);
			if (owner.sensorLocationCombo10.getSelectionIndex() == -1)
				owner.sensorLocationCombo10.select(0);
		}
		else
		{
			owner.sensorTypeCombo10.deselectAll();
			owner.sensorLocationCombo10.deselectAll();
		}
	}
}
