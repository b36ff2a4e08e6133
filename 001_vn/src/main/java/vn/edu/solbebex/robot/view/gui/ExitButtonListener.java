/*
 * Selection listener bound to one MainWindow from its constructor; the event object is never read,
 * so every selection acts the same way.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ExitButtonListener extends SelectionAdapter {
    
    private MainWindow owner;
   
    ExitButtonListener(MainWindow mainWindow) {
	this.owner = mainWindow;
    }

    /**
     * Any selection calls MainWindow.confirmExit on the owning window.
     */
    public final void widgetSelected(SelectionEvent selectionEvent) {
	MainWindow.confirmExit(this.owner);
    }
}
