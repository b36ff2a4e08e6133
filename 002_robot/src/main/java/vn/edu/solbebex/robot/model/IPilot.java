/*
 * Declares the whole-robot driving contract: straight moves, turns on the spot, arcs and steering.
 * Every movement method takes a speedType that says how its speed argument is read, and returns a
 * boolean. isMoving, stop and getErrorMessage take no speed, and the returnImmediately overloads
 * add a flag to the distance, angle and arc moves.
 */
package vn.edu.solbebex.robot.model;

public interface IPilot {
	/**
	 * These are the values for speedType: 0 reads speed as a power, 1 as a linear speed and 2 as
	 * an angular speed. They match by name the three speed setters on IMotor.
	 */
	public static final int SPEED_TYPE_POWER = 0;
	public static final int SPEED_TYPE_LINEAR = 1;
	public static final int SPEED_TYPE_ANGULAR = 2;

	public boolean forward(int speedType, double speed);
	public boolean forwardByDistance (double distance, int speedType, double speed);
	public boolean forwardByDistance (double distance, int speedType, double speed, boolean returnImmediately);
	
	public boolean backward(int speedType, double speed);
	public boolean backwardByDistance (double distance, int speedType, double speed);
	public boolean backwardByDistance (double distance, int speedType, double speed, boolean returnImmediately);
	

	public boolean turnLeft(int speedType, double speed);
	public boolean turnLeftByAngle(int speedType, int angle, double speed);
	public boolean turnLeftByAngle(int speedType, int angle, double speed, boolean returnImmediately);

	public boolean turnRight(int speedType, double speed);
	public boolean turnRightByAngle(int speedType, int angle, double speed);
	public boolean turnRightByAngle(int speedType, int angle, double speed, boolean returnImmediately);
	
	/**
	 * In the arc methods the radius comes first and speedType second, whereas turnLeftByAngle and
	 * turnRightByAngle start with speedType, so check the argument order when switching between
	 * them.
	 */
	public boolean turnLeftArcByAngle (double radius, int speedType, int angle, double speed);
	public boolean turnLeftArcByAngle (double radius, int speedType, int angle, double speed, boolean returnImmediately);
	
	public boolean turnLeftArcByLength (double radius, double length, int speedType, double speed);
	public boolean turnLeftArcByLength (double radius, double length, int speedType, double speed, boolean returnImmediately);
	
	public boolean turnRightArcByAngle (double radius, int speedType, int angle, double speed);
	public boolean turnRightArcByAngle (double radius, int speedType, int angle, double speed, boolean returnImmediately);

	public boolean turnRightArcByLength (double radius, double length, int speedType, double speed);
	public boolean turnRightArcByLength (double radius, double length, int speedType, double speed, boolean returnImmediately);
	
	public boolean steerLeft(int speedType, int steerRate, double speed);		

	public boolean steerRight(int speedType, int steerRate, double speed);		
	
	public boolean isMoving();
	public void stop();

	public String getErrorMessage();
}
