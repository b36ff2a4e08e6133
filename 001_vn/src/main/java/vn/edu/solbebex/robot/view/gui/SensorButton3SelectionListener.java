/*
 * Keeps sensor 3's type and location combos in line with its checkbox on the robot info panel;
 * unchecking the box clears both.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import vn.edu.solbebex.robot.view.gui.config.RobotConfig;

final class SensorButton3SelectionListener extends SelectionAdapter
{
	private RobotInfoPanel owner;
	
	SensorButton3SelectionListener(RobotInfoPanel owner)
	{
		this.owner = owner;
	}
	public final void widgetSelected(final SelectionEvent e)
	{
		if (owner.sensorButton3.getSelection())
		{
			// The type gets index 0 only when it is empty, whatever the robot, so an earlier
			// choice stays.
			if (owner.sensorTypeCombo3.getSelectionIndex() == -1)
			{
				owner.sensorTypeCombo3.select(0);
			}
			final RobotConfig robot = owner.guiData.getRobotStore().getSelected();
			if ((robot != null) && robot.isSimulated())
			{
				if (owner.sensorLocationCombo3.getSelectionIndex() == -1)
				{
					owner.sensorLocationCombo3.select(0);
				}
			}
			else
			{
				// When no robot is selected, or the selected one is not simulated, the location is
				// left empty.
				owner.sensorLocationCombo3.deselectAll();
			}
		}
		else
		{
			owner.sensorTypeCombo3.deselectAll();
			owner.sensorLocationCombo3.deselectAll();
		}
	}
}
