/*
 * Laser gun treated as a sensor: fire, plus int hits, fires and target angle.
 */
package vn.edu.solbebex.robot.model;

public interface ILaserGun extends ISensor {
	public void fire();
	public int getHits();
	public int getFires();
	public int getTargetAngle();
}
