package vn.edu.solbebex.robot.view.gui;

import org.eclipse.jface.action.Action;

/**
 * Menu action that forwards run to MainWindow.createModel for its owner.
 */
final class NewAction extends Action {
    private MainWindow owner;

    NewAction(MainWindow gui, String name) {
		super(name);
		owner = gui;
	}

    public final void run() {
        MainWindow.createModel(owner);
	}
}
