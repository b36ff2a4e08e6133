package vn.edu.solbebex.robot.view.gui;

import org.eclipse.jface.action.Action;

/**
 * Tool action that forwards run to MainWindow.confirmExit for its owner.
 */
final class ExitAction extends Action {
private MainWindow owner;

    ExitAction(MainWindow gui, String name) {
	super(name);
	owner = gui;
}

@Override
public final void run() {
	MainWindow.confirmExit(owner);
}
}
