package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Applies the owner's terrane fields each time focus leaves the control.
 */
final class HeightTextFocusListener extends FocusAdapter {
	private TerraneLeftTabFolder owner;
	
	HeightTextFocusListener(TerraneLeftTabFolder owner) {
		this.owner  = owner;
	}

	@Override
    public final void focusLost(FocusEvent e) {
    	TerraneLeftTabFolder.applyTerraneFields(owner);
    }
}
