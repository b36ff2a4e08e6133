package vn.edu.solbebex.robot.aux;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import vn.edu.solbebex.robot.model.IRobot;

public interface Simulation {

	/**
	 * Both overloads place a named robot at coordinates in centimetres with a heading. One takes
	 * configName and the other a config.
	 */
	IRobot createRobot(String robotName, String configName, double x, double y, double heading);
	IRobot createRobot(String robotName, vn.edu.solbebex.robot.view.gui.config.RobotConfig config, double x, double y, double heading);
	ArrayList getRobots();
	ArrayList getAgents();
	SimulatorHost getView();
	void setMode(int mode);
	void setRunning(boolean run);
	boolean isRunning();
	boolean sendMessage(String robotName, String message);
	Point2D.Double getBallPosition();
}
