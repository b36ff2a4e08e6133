package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import vn.edu.solbebex.robot.i18n.Messages;

/**
 * Help button: sets the owner's status text, then asks MainWindow.openUserGuide to open the user guide.
 */
final class HelpButtonListener extends SelectionAdapter {
    private MainWindow owner;

    HelpButtonListener(MainWindow gui) {
		super();
		
		owner = gui;
	}

    public final void widgetSelected(SelectionEvent e) {
		owner.setStatus(Messages.localize("Help"));
        MainWindow.openUserGuide(owner);
	}
}
