package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class EnterKeyNotifier extends KeyAdapter {

	private TerraneLeftTabFolder owner;

	EnterKeyNotifier(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void keyPressed(final KeyEvent e) {

		// Enter, seen as a carriage return, only refreshes the fields; no other listener is
		// notified here.
		if (e.character == SWT.CR) {
			TerraneLeftTabFolder.applyInfraredFields(owner);
		}
	}
}
