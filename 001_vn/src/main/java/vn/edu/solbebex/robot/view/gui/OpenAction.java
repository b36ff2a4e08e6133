package vn.edu.solbebex.robot.view.gui;

import org.eclipse.jface.action.Action;

/**
 * Menu action that forwards run to MainWindow.openModel for its owner.
 */
final class OpenAction extends Action {
    private MainWindow owner;

    OpenAction(MainWindow gui, String name) {
		super(name);
		owner = gui;
	}

    public final void run() {
        MainWindow.openModel(owner);
	}
}
