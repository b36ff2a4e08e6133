package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Sends every selection to the owner's createTerrane and ignores the event's contents.
 */
final class NewTerraneButtonListener extends SelectionAdapter
{
	private TerraneLeftTabFolder	owner;

	NewTerraneButtonListener(TerraneLeftTabFolder owner)
	{
		this.owner = owner;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public final void widgetSelected(final SelectionEvent e)
	{
		TerraneLeftTabFolder.createTerrane(owner);
	}
}
