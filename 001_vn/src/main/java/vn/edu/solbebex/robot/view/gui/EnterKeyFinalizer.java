package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class EnterKeyFinalizer extends KeyAdapter {

	private TerraneLeftTabFolder owner;

	EnterKeyFinalizer(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void keyPressed(final KeyEvent e) {

		// Enter, reported by SWT as a carriage return, only refreshes the fields; other keys are
		// ignored.
		if (e.character == SWT.CR) {
			TerraneLeftTabFolder.applyInfraredFields(owner);
		}
	}
}
