/*
 * Applies the owner's action area fields each time the watched widget loses focus, so typed values
 * take effect when the user moves elsewhere.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class FocusLostConfirmListener extends FocusAdapter {
	private TerraneLeftTabFolder owner;
	
	FocusLostConfirmListener(TerraneLeftTabFolder owner) {
		this.owner  = owner;
	}

    @Override
    public final void focusLost(FocusEvent e) {
    	TerraneLeftTabFolder.applyActionAreaFields(owner);
    }
}
