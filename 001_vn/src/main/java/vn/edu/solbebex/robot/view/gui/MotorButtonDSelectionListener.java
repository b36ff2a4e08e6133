/*
 * Keeps the motor D wheel and size combos in line with the D checkbox on the robot info panel:
 * checking the box fills empty choices with defaults, and unchecking it clears both.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import vn.edu.solbebex.robot.view.gui.config.RobotConfig;

final class MotorButtonDSelectionListener extends SelectionAdapter
{
	private RobotInfoPanel owner;
	
	MotorButtonDSelectionListener(RobotInfoPanel owner)
	{
		this.owner = owner;
	}
	public final void widgetSelected (final SelectionEvent e)
	{
		if (owner.motorButtonD.getSelection())
		{
			final RobotConfig robot = owner.guiData.getRobotStore().getSelected();
			if ((robot != null) && robot.isSimulated())
			{
				// Index 2 is set only when nothing is chosen, so an earlier pick survives.
				if (owner.motorWheelComboD.getSelectionIndex() == -1)
				{
					owner.motorWheelComboD.select(2);
				}
			}
			else
			{
				// When no robot is selected, or the selected one is not simulated, the wheel combo
				// stays empty.
				owner.motorWheelComboD.deselectAll();
			}
			if (owner.motorSizeCombo4.getSelectionIndex() == -1)
			{
				owner.motorSizeCombo4.select(0);
			}
		}
		else
		{
			owner.motorWheelComboD.deselectAll();
			owner.motorSizeCombo4.deselectAll();
		}
	}
}
