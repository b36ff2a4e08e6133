package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Sends every selection to the owner's selectTerrane and ignores the event's contents.
 */
final class TerraneTableSelectionListener extends SelectionAdapter
{
	private TerraneLeftTabFolder	owner;

	TerraneTableSelectionListener(TerraneLeftTabFolder owner)
	{
		this.owner = owner;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public final void widgetSelected(final SelectionEvent e)
	{
		TerraneLeftTabFolder.selectTerrane(owner);
	}
}
