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
		Robot robot = this.simulation.getSpec();
		if(robot.getImages() == null) {
			robot.reset();
		}
	}
	
	/**
	 * Returns the robot state text, or "" while the images are not loaded.
	 */
	public final String draw(GC gc, Terrane terrane, int row) 
		{
		Robot robot = simulation.getSpec();
		Image[] images = robot.getImages();
		if(images == null)
			return "";
	
		// Pick the robot image for the current direction (one per degree)
		RobotInfo info = simulation.getRobotInfo();
		// Directions from -360 up are mapped into [0, 360), e.g. -90 becomes 270.
		double dir = (info.getAngle() + 360) % 360;
		int imageIndex = (int) (dir + 0.5);
		// Rounding can give 360, e.g. from 359.6, which wraps to image 0.
		Image robotImage = images[imageIndex % 360];
		int imageWidth = robotImage.getBounds().width;
		int imageHeight = robotImage.getBounds().height;
		// The image is centred on the robot position.
		gc.drawImage(robotImage, info.getCenterX() - imageWidth / 2, info.getCenterY() - imageHeight / 2);
		if(info.isTriggered() && terrane != null) {
			Image preview = terrane.getPreviewImage();
			gc.drawImage(preview, info.getCenterX() - preview.getBounds().width / 2, info.getCenterY() - preview.getBounds().height / 2);
		}
		for(Target area: (ArrayList<Target>) info.getEntries()){
			int labelX = area.getPixelX();
			int labelY = area.getPixelY();
			// A negative pixel position means the item's label is not shown.
			if(labelX >= 0 && labelY >= 0) {
				// Each row moves the label 15 px down, e.g. row 2 is 30 px lower.
				gc.drawString(" " + info.getRobot().getName() + ": " + area.getHitCount() + " ", labelX, labelY + row * 15);
			}
		}
		return info.toString();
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
