package vn.edu.solbebex.robot.aux.simulation;

import vn.edu.solbebex.robot.core.World;
import vn.edu.solbebex.robot.core.Robot;

/**
 * Robot on a field: attach receives its World; it exposes its build and robot info.
 */
public interface FieldRobot {
	public void attach(World world);
	
	public Robot getSpec();
	
	public RobotInfo getRobotInfo();
}
