/*
 * Simulates a light sensor that samples the field's lightness map under a fixed offset on its
 * parent robot. update stores the sample and marks it ready, while getValue blocks until the first
 * update has happened and then returns the latest sample.
 */
package vn.edu.solbebex.robot.aux.simulation;

import java.awt.Point;

import vn.edu.solbebex.robot.model.ILightSensor;
import vn.edu.solbebex.robot.core.World;

public final class LightSensor extends RobotPart implements ILightSensor{
	private int sampleX, sampleY; //sensor offset
	private boolean stopped; //stop signal
	private int value;
	private volatile boolean ready = false;
	
	public LightSensor(RobotPart parent, int port, RobotType type, int sensorNum){
		super(parent, port, new Point(type.getAnchorX(sensorNum), type.getAnchorY(sensorNum)), RobotType.getSensorAngle(sensorNum));
		sampleX = type.getLightSensorY();
		sampleY = type.getLightSensorX();
		
		stopped = false;
	}

	public final int getValue(){
		// ready is volatile, so this polling thread sees the first update made on another thread;
		// it checks every 100 ms, and an interrupt does not end the wait.
		while (!ready){
			try{
				Thread.sleep(100);
			}
			catch (InterruptedException e){
			}
		}
		return value;
	}

	public final void update(){
		World field = ((SimulatedRobot) parent).getField();
		int w = field.getWidth(), h = field.getHeight();
		short[][] lightness =  field.getLightness();
		
        Point p = this.localToWorld(sampleX, sampleY);
        
        // Clamps to the map edges, e.g. x = -3 becomes 0 and x = w becomes w - 1, so positions off
        // the field read the border.
        int x = p.x;
        if (x < 0) {
            x = 0;
        } else if (x >= w) {
            x = w - 1;
        }
        int y = p.y;
        if (y < 0) {
            y = 0;
        } else if (y >= h) {
            y = h - 1;
        }
        value = lightness[y][x];
        ready = true;
	}

	public final void stop(){
		if (!stopped){
			stopped = true;
		}
	}
    
    public final void close(){
    }
}
