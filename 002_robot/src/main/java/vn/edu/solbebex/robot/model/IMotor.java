/*
 * Declares the motor operations: timed and untimed motion, tacho counting, and three ways to set
 * speed (power, angular rpm, linear m/min). The set methods return a boolean, while the get and
 * max methods report values in the same units.
 */
package vn.edu.solbebex.robot.model;

public interface IMotor {
	/**
	 * The labels follow the Constants.Port.Motor codes, so PORTS[i] equals motorPortToString(i)
	 * for i from 0 to 3, e.g. PORTS[2] is "C".
	 */
	public static final String[] PORTS = {"A", "B", "C", "D"};

	public void stop();
	public void rotate(int angle);
	public void rotate(int angle, boolean immediateReturn);
	public void rotateTo(int limitAngle);
	public void rotateTo(int limitAngle, boolean immediateReturn);
	public void forward();
	public void backward();
	public boolean isMoving();
	
	public int getTachoCount();
	public void resetTachoCount();
	public double getWheelDiameter(); // (m)
	
	public boolean setAngularSpeed(double rpm); //(rpm)
	public double getAngularSpeed(); //(rpm)
	public double getMaxAngularSpeed(); //(rpm)
	
	public boolean setLinearSpeed(double speed);//(m/min)
	public double getLinearSpeed();//(m/min)
	public double getMaxLinearSpeed();//(m/min)
	
	public boolean setPower(int power); //0 to 100
	public int getPower(); //0 to 100
	
	public double getMaxRPM();
	
	public void close();
}
