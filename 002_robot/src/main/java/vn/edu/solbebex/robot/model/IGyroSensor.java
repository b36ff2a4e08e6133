/*
 * Gyro sensor contract: offset recalibration, plus int angle and angular-velocity readings.
 */
package vn.edu.solbebex.robot.model;

/**
 * Gyrometer interface
 * 
 */

public interface IGyroSensor extends ISensor {
	public void recalibrateOffset();

	public int getAngle();

	public int getAngularVelocity();

}
