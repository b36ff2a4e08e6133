/*
 * Light sensor contract with a single int reading, closed through ISensor.
 */
package vn.edu.solbebex.robot.model;

public interface ILightSensor extends ISensor {	
	public int getValue();			
}
