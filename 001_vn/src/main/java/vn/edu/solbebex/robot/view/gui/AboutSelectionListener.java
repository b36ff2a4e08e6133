package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import vn.edu.solbebex.robot.i18n.Messages;

final class AboutSelectionListener extends SelectionAdapter {
   
    private MainWindow owner;
  
    AboutSelectionListener(MainWindow mainWindow) {
	this.owner = mainWindow;
    }

    /**
     * Sets the status line to the localized About text before calling MainWindow.openIntroduction.
     */
    public final void widgetSelected(SelectionEvent selectionEvent) {
	this.owner.setStatus(Messages.localize("About"));
	MainWindow.openIntroduction(this.owner);
    }
}
