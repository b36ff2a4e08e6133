package vn.edu.solbebex.robot.view.gui.aux;

import java.util.ArrayList;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;

import vn.edu.solbebex.robot.aux.simulation.FieldRobot;
import vn.edu.solbebex.robot.aux.simulation.RobotInfo;
import vn.edu.solbebex.robot.core.Robot;
import vn.edu.solbebex.robot.view.gui.terrane.Terrane;

/**
 * Draws the robot of one simulation onto a terrane.
 */
public final class SimulationRenderer{
	private FieldRobot simulation;
	private boolean disposed = false;
	
	/**
	 * Images are loaded once per robot configuration; later renderers reuse them.
	 */
	public SimulationRenderer(FieldRobot simulation){
		this.simulation = simulation;
		// Load Images
		Robot objects = this.simulation.getSpec();
		if(objects.getImages() == null) {
			objects.reset();
		}
	}
	
	/**
	 * Returns the robot state text, or "" while the images are not loaded.
	 */
	public final String draw(GC gc, Terrane terrane, int ycur) 
		{
		Robot objects = simulation.getSpec();
		Image[] images = objects.getImages();
		if(images == null)
			return "";
	
		// Pick the robot image for the current direction (one per degree)
		RobotInfo dk = simulation.getRobotInfo();
		// Directions from -360 up are mapped into [0, 360), e.g. -90 becomes 270.
		double dir = (dk.getAngle() + 360) % 360;
		int ind = (int) (dir + 0.5);
		// Rounding can give 360, e.g. from 359.6, which wraps to image 0.
		Image rob = images[ind % 360];
		int robx = rob.getBounds().width;
		int roby = rob.getBounds().height;
		// The image is centred on the robot position.
		gc.drawImage(rob, dk.getCenterX() - robx / 2, dk.getCenterY() - roby / 2);
		if(dk.isTriggered() && terrane != null) {
			Image ter = terrane.getPreviewImage();
			gc.drawImage(ter, dk.getCenterX() - ter.getBounds().width / 2, dk.getCenterY() - ter.getBounds().height / 2);
		}
		for(Target obj: (ArrayList<Target>) dk.getEntries()){
			int xcur = obj.getPortA();
			int ycur1 = obj.getPortB();
			// A negative port means the item's label is not shown.
			if(xcur >= 0 && ycur1 >= 0) {
				// Each ycur step moves the label 15 px down, e.g. row 2 is 30 px lower.
				gc.drawString(" " + dk.getRobot().getName() + ": " + obj.getHitCount() + " ", xcur, ycur1 + ycur * 15);
			}
		}
		return dk.toString();
	}
	
	/**
	 * Only drops the simulation; the images are not disposed here.
	 */
	public final void dispose(){
		if( disposed)
			return;
		simulation = null;
		disposed = true;
	}
	
	public final FieldRobot getSimulation(){
		return simulation;
	}
}
