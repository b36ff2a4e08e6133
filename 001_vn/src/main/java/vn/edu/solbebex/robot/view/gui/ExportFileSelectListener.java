/*
 * Opens a save-mode file dialog on the export dialog's shell, filtered to .dat files, and writes
 * the outcome into that dialog's file name field.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;

import vn.edu.solbebex.robot.i18n.Messages;

final class ExportFileSelectListener extends SelectionAdapter
{
	private ExportDialog owner;
	
	ExportFileSelectListener (final ExportDialog exportDialog)
	{
		owner = exportDialog;
	}
	public final void widgetSelected (final SelectionEvent e)
	{
		final FileDialog dialog = new FileDialog(owner.shell, SWT.SAVE);
		dialog.setText(Messages.localize("File.Export.SelectFile"));
		dialog.setFilterExtensions(new String[]
		{
			"*.dat"
		});
		final String path = dialog.open();
		// A cancel gives null and a blank path counts as none; both clear the field.
		if ((path != null) && !path.trim().isEmpty())
		{
			owner.fileNameText.setText(path);
		}
		else
		{
			owner.fileNameText.setText("");
		}
	}
}
