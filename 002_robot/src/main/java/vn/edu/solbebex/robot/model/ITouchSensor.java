/*
 * Touch sensor contract that reports only whether the sensor is pressed.
 */
package vn.edu.solbebex.robot.model;

public interface ITouchSensor extends ISensor {
	public boolean isPressed();
}
