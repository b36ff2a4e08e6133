package vn.edu.solbebex.robot.model;

/**
 * Call setDBA before getValue to choose adjusted or unadjusted decibels.
 */
public interface ISoundSensor extends ISensor {	
	/**
	 * 
	 * @param dba - true: decibels adjusted
	 */
	public void setDBA(boolean dba);
	public int getValue();
}
