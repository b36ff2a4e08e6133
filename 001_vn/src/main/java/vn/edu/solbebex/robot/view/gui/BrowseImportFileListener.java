package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;

import vn.edu.solbebex.robot.i18n.Messages;

final class BrowseImportFileListener extends SelectionAdapter {
	private ImportDialog	owner;

	BrowseImportFileListener(ImportDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void widgetSelected(final SelectionEvent e) {
		FileDialog fd = new FileDialog(owner.shell, SWT.OPEN);
		fd.setText(Messages.localize("File.Import.SelectFile"));
		fd.setFilterExtensions(new String[] {"*.dat"});
		String selected = fd.open();
		// Only a non-blank path sets the field and loads the file into the tables. A cancelled dialog or
		// a blank path just empties the field.
		if ((selected != null) && (!selected.trim().isEmpty())) {
			owner.fileNameText.setText(selected);
			ImportDialog.loadFile(owner);
		} else {
			owner.fileNameText.setText("");
		}
	}
}
