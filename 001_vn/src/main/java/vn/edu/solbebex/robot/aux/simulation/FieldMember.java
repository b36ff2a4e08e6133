package vn.edu.solbebex.robot.aux.simulation;

import vn.edu.solbebex.robot.core.World;
import vn.edu.solbebex.robot.core.Robot;

/**
 * Member of a field: attach receives its World; it exposes objects and robot info.
 */
public interface FieldMember {
	public void attach(World aux);
	
	public Robot getObjects();
	
	public RobotInfo getRobotInfo();
}
