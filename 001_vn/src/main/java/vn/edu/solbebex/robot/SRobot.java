/*
 * Entry point: starts the splash progress thread, then RobotKit.start(true) on the main thread.
 */
package vn.edu.solbebex.robot;

import vn.edu.solbebex.robot.aux.RobotKit;
import vn.edu.solbebex.robot.view.gui.SplashProgressThread;

public class SRobot {
	
	public static void main(String[] args) {

        new SplashProgressThread().start();

        RobotKit.start(true);
	}
}
