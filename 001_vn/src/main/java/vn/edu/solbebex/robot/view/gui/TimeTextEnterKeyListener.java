package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class TimeTextEnterKeyListener extends KeyAdapter {

	private TerraneLeftTabFolder owner;

	TimeTextEnterKeyListener(TerraneLeftTabFolder owner) {
		this.owner = owner;
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		// Character 13 is carriage return, so only releasing Enter triggers apply.
		if (e.character == 13) {
			TerraneLeftTabFolder.applyTerraneFields(owner);
		}
	}
}
