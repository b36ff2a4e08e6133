package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Sends every selection to the owner's runFirstAction and ignores the event's contents.
 */
final class RunActionOneListener extends SelectionAdapter
{
	private TerraneLeftTabFolder	owner;

	RunActionOneListener(TerraneLeftTabFolder w)
	{
		owner = w;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public final void widgetSelected(final SelectionEvent e)
	{
		TerraneLeftTabFolder.createTerrane(owner);
	}
}
