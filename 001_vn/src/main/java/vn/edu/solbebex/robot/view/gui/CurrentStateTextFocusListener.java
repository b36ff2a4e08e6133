/*
 * Applies the owner's action area fields each time focus leaves the watched control, without
 * looking at the event.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class CurrentStateTextFocusListener extends FocusAdapter {
	private TerraneLeftTabFolder owner;
	
	CurrentStateTextFocusListener(TerraneLeftTabFolder owner) {
		this.owner  = owner;
	}

    @Override
    public final void focusLost(FocusEvent e) {
    	TerraneLeftTabFolder.applyActionAreaFields(owner);
    }
}
