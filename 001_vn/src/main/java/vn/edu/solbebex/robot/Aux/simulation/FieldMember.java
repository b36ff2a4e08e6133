package vn.edu.solbebex.robot.Aux.simulation;

import vn.edu.solbebex.robot.simulator.FieldMap;
import vn.edu.solbebex.robot.simulator.ObjectSet;

/**
 * Member of a field: attach receives its FieldMap; it exposes objects and robot info.
 */
public interface FieldMember {
	public void attach(FieldMap aux);
	
	public ObjectSet getObjects();
	
	public RobotInfo getRobotInfo();
}
