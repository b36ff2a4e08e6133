/*
 * Each time the attached control is selected, hands the work to ExportDialog.export with the
 * owning dialog.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ExportButtonListener extends SelectionAdapter
{
	private ExportDialog owner;
	
	ExportButtonListener(final ExportDialog exportDialog)
	{
		owner = exportDialog;
	}
	public final void widgetSelected (final SelectionEvent e)
	{
		ExportDialog.export(owner);
	}
}
