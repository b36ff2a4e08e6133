/*
 * A toolbar or menu listener that switches the application settings to mode 2. The main window's
 * resize handling lays mode 2 out as the simulation view.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SimulationButtonListener extends SelectionAdapter {
    
    private MainWindow owner;
    
    SimulationButtonListener(MainWindow mainWindow) {
	this.owner = mainWindow;
    }

    public final void widgetSelected(SelectionEvent selectionEvent) {
	this.owner.appModel.getSettings().setMode(2);
    }
}
