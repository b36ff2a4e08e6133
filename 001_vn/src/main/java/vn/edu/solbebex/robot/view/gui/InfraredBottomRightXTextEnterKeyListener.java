package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class InfraredBottomRightXTextEnterKeyListener extends KeyAdapter {

	private TerraneLeftTabFolder owner;

	InfraredBottomRightXTextEnterKeyListener(final TerraneLeftTabFolder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void keyPressed(final KeyEvent e) {

		// Only Enter, reported by SWT as a carriage return, applies the infrared fields.
		if (e.character == SWT.CR) {
			TerraneLeftTabFolder.applyInfraredFields(owner);
		}
	}
}
