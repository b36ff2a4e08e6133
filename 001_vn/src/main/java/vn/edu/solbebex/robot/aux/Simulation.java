package vn.edu.solbebex.robot.aux;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import vn.edu.solbebex.robot.model.IRobot;

public interface Simulation {

	/**
	 * Both overloads place a named robot at millimetre coordinates with a heading. One takes
	 * configName and the other a config.
	 */
	IRobot createRobot(String robotName, String configName, double xInMM, double yInMM, double angle);
	IRobot createRobot(String robotName, vn.edu.solbebex.robot.view.gui.config.RobotConfig config, double xInMM, double yInMM, double angle);
	ArrayList getRobots();
	ArrayList getAgents();
	SimulatorHost getView();
	void setMode(int mode);
	void setRunning(boolean run);
	boolean isRunning();
	boolean sendMessage(String robotName, String message);
	Point2D.Double getBallPosition();
}
