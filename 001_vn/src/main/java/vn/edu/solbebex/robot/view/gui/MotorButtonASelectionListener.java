/*
 * Keeps motor A's wheel and size combos in step with its check button: checking fills an empty
 * combo (index -1) with its first entry and keeps an existing choice, while unchecking clears
 * both.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import vn.edu.solbebex.robot.core.Robot;

final class MotorButtonASelectionListener extends SelectionAdapter
{
	private RobotInfoPanel owner;

	MotorButtonASelectionListener(final RobotInfoPanel owner)
	{
		super();
		this.owner = owner;
	}

	public final void widgetSelected(final SelectionEvent e)
	{
		if (owner.motorButtonA.getSelection())
		{
			final Robot selectedRobot = owner.guiData.getRobotStore().getSelected();
			// The wheel combo only gets a value when the selected robot is simulated; with no
			// selection or a non-simulated robot it is cleared even while checked, but the size
			// combo is defaulted either way.
			if (selectedRobot != null && selectedRobot.isSimulated())
			{
				if (owner.motorWheelComboA.getSelectionIndex() == -1)
					owner.motorWheelComboA.select(0);
			}
			else
				owner.motorWheelComboA.deselectAll();

			if (owner.motorSizeCombo1.getSelectionIndex() == -1)
				owner.motorSizeCombo1.select(0);
		}
		else
		{
			owner.motorWheelComboA.deselectAll();
			owner.motorSizeCombo1.deselectAll();
		}
	}
}
