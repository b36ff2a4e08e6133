package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import vn.edu.solbebex.robot.i18n.Messages;

/**
 * Menu selection: sets the owner's status text, then asks MainWindow.access$200 to run the export.
 */
final class ExportMenuListener extends SelectionAdapter {
    private MainWindow owner;

    ExportMenuListener(MainWindow gui) {
		super();
		
		owner = gui;
	}

    public final void widgetSelected(SelectionEvent selectionevent) {
		owner.setStatus(Messages.localize("Help"));
        MainWindow.access$200(owner);
	}
}
