package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Listener for the ENTER key. It reacts to enter key event.
 */
final class HeightTextEnterKeyListener extends KeyAdapter {

	/** Variable of TerraneLeftTabFolder. */
	private TerraneLeftTabFolder owner;

	/**
	 * Constructor.
	 * 
	 * @param argOwner
	 *            the composite which owns this listener
	 */
	HeightTextEnterKeyListener(final TerraneLeftTabFolder argOwner) {
		this.owner = argOwner;
	}

	/** {@inheritDoc} */
	@Override
	public void keyReleased(KeyEvent evt) {
		// Reacts on key release, and only to a carriage return. Every other key is ignored.
		if (evt.character == SWT.CR) {
			TerraneLeftTabFolder.applyTerraneFields(owner);
		}
		return;
	}
}
