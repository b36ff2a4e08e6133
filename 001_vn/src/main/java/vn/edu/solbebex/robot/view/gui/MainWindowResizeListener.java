package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

final class MainWindowResizeListener extends ControlAdapter {
    
    private MainWindow owner;
    
    MainWindowResizeListener(MainWindow mainWindow) {
	this.owner = mainWindow;
    }

    /**
     * Mode 0 lays out the terrain, 1 the robot, 2 the simulation, and 4 calls layoutLego. Any
     * other mode does nothing on resize.
     */
    public final void controlResized(ControlEvent controlEvent) {

	// lay out the window for the current mode
	if (this.owner.appModel.getSettings().getMode() == 0) {
	    this.owner.layoutTerrane();
	    return;
	} else if (this.owner.appModel.getSettings().getMode() == 2) {
	    this.owner.layoutSimulation();
	    return;
	} else if (this.owner.appModel.getSettings().getMode() == 1) {
	    this.owner.layoutRobot();
	    return;
	} else if (this.owner.appModel.getSettings().getMode() == 4) {
	    MainWindow.layoutLego(this.owner);
	}
    }
}
