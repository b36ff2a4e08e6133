/*
 * Compass sensor contract: read an int angle and reset the zero angle.
 */
package vn.edu.solbebex.robot.model;

public interface ICompassSensor extends ISensor {	
	public int getAngle();
	public void setZeroAngle();
}
