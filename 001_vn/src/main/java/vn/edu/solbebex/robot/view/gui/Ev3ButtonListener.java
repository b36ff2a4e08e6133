/*
 * On selection, sets the settings mode of the main window's application model to 4; the window is
 * supplied at construction.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class Ev3ButtonListener extends SelectionAdapter {

	@Override
	public final void widgetSelected(SelectionEvent e) {
		controller.appModel.getSettings().setMode(4);
	}

	private MainWindow controller;

	Ev3ButtonListener(MainWindow controller) {
		super();
		this.controller  = controller;
	}
}
