package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Each selection sets draw mode 1 on the owner, and the event's contents are ignored.
 */
final class DrawRectangleButtonListener extends SelectionAdapter
{
	private TerraneLeftTabFolder	owner;

	DrawRectangleButtonListener(TerraneLeftTabFolder owner)
	{
		this.owner = owner;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public final void widgetSelected(final SelectionEvent e)
	{
		TerraneLeftTabFolder.setDrawMode(owner, 1);
	}

}
