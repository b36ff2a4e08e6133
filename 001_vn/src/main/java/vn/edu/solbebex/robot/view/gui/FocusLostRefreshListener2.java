package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Refreshes, rather than applies, the owner's values each time focus leaves the control.
 */
final class FocusLostRefreshListener2 extends FocusAdapter {
	private TerraneLeftTabFolder owner;
	
	FocusLostRefreshListener2(TerraneLeftTabFolder owner) {
		this.owner  = owner;
	}

	@Override
    public final void focusLost(FocusEvent e) {
    	TerraneLeftTabFolder.applyTerraneFields(owner);
    }
}
