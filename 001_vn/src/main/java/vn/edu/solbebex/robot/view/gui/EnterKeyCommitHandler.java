package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class EnterKeyCommitHandler extends KeyAdapter {

	private TerraneLeftTabFolder owner;

	EnterKeyCommitHandler(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void keyPressed(final KeyEvent e) {

		// Despite the name, Enter, seen as a carriage return, only refreshes the fields and
		// commits nothing.
		if (e.character == SWT.CR) {
			TerraneLeftTabFolder.applyInfraredFields(owner);
		}
	}
}
