package vn.edu.solbebex.robot.view.gui;

import org.eclipse.jface.action.Action;

/**
 * Action whose run passes straight to the owner's saveModel.
 */
final class StatusLineSaveAction extends Action {
	private MainWindow owner;
	
	StatusLineSaveAction(MainWindow owner, String text) {
		super(text);
		
		// Member variables
		this.owner = owner;
	}

	// <-- EVENT HANDLERS
	@Override
	public final void run() {
		MainWindow.saveModel(owner);
	}
}
