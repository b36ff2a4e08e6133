package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Each selection sets draw mode 0 on the owner, and the event's contents are ignored.
 */
final class SelectButtonListener extends SelectionAdapter
{
	private TerraneLeftTabFolder	owner;

	SelectButtonListener(TerraneLeftTabFolder owner)
	{
		this.owner = owner;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public final void widgetSelected(final SelectionEvent e)
	{
		TerraneLeftTabFolder.setDrawMode(owner, 0);
	}

}
