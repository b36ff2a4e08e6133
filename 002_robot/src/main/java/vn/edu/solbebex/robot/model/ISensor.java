/*
 * Base sensor contract with close, plus the four port labels S1 to S4.
 */
package vn.edu.solbebex.robot.model;

public interface ISensor {
	/**
	 * ports[i] equals Constants.Port.Sensor.sensorPortToString(i) for i from 0 to 3, e.g. ports[0]
	 * is "S1".
	 */
	public static final String[] ports = {"S1", "S2", "S3", "S4"};
	public void close();
}
