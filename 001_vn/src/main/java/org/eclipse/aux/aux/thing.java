package org.eclipse.aux.aux;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import vn.edu.solbebex.robot.model.IRobot;

public interface thing {

	/**
	 * Both overloads place a named robot at millimetre coordinates with a heading. One takes
	 * sensorConfig and the other an arena.
	 */
	IRobot a(String robotName, String sensorConfig, double xInMM, double yInMM, double angle);
	IRobot a(String robotName, vn.edu.solbebex.robot.view.gui.config.RobotConfig arena, double xInMM, double yInMM, double angle);
	ArrayList a();
	ArrayList b();
	vn.edu.solbebex.robot.aux.SimulatorHost c();
	void a(int delay);
	void a(boolean run);
	boolean d();
	boolean a(String robotName, String message);
	Point2D.Double e();
}
