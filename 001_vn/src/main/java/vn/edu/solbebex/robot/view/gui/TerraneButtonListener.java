package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Each selection sets the application settings' mode to 0, whatever its current state.
 */
final class TerraneButtonListener extends SelectionAdapter {
	private MainWindow owner;
	
	TerraneButtonListener(MainWindow owner) {
		this.owner = owner;
	}
	
	@Override
    public final void widgetSelected(SelectionEvent e) {
    	owner.appModel.getSettings().setMode(0);
    }
}
