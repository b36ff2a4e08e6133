/*
 * Ultrasonic sensor contract that returns one double distance reading.
 */
package vn.edu.solbebex.robot.model;

public interface IUltrasonicSensor extends ISensor {
	public double getDistance();
}
