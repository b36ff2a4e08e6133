package vn.edu.solbebex.robot.core;

import org.eclipse.swt.graphics.Image;

import vn.edu.solbebex.robot.aux.simulation.RobotType;

/**
 * Drawable robot: wheel diameter, track width, maximum speed and rpm as doubles, the indexes of the
 * left and right motors, and int arrays for the enabled motor and sensor ports. Only setColor,
 * setVisible and reset change state.
 */
public interface Robot 
{
	//////////////////////////////
	public boolean isSimulated();
	//////////////////////////////
	public double getWheelDiameter();
	//////////////////////////////
	public double getTrackWidth();
	//////////////////////////////
	public double getMaxSpeed();
	//////////////////////////////
	public double getMaxRpm();
	//////////////////////////////
	public RobotType getType();
	//////////////////////////////
	public int getLeftMotorIndex();
	//////////////////////////////
	public int getRightMotorIndex();
	//////////////////////////////
	public int[] getEnabledMotorPorts();
	//////////////////////////////
	public int[] getEnabledSensorPorts();
	//////////////////////////////
	public int[] getEnabledSensorSecondaryPorts();
	//////////////////////////////
	public void setColor(int index, int port, int secondaryPort);
	//////////////////////////////
	public boolean isExtraEnabled();
	//////////////////////////////
	public void setVisible(boolean visible);
	//////////////////////////////
	public Image[] getImages();
	//////////////////////////////
	public void reset();
	//////////////////////////////
}
