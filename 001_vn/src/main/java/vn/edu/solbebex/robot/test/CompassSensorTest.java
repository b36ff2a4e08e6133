/*
 * Starts the simulator with showWindow false, so no socket server is made, and creates one robot
 * from the no-sensor config. It prints the compass angle before and after a left turn of -39, then
 * removes the robot.
 */
package vn.edu.solbebex.robot.test;

import vn.edu.solbebex.robot.view.gui.config.RobotConfig;
import vn.edu.solbebex.robot.aux.RobotKit;
import vn.edu.solbebex.robot.model.ICompassSensor;
import vn.edu.solbebex.robot.model.IPilot;
import vn.edu.solbebex.robot.model.IRobot;

public class CompassSensorTest {

    private static RobotConfig config = RobotConfig.SIMULATION_ROBOT_NO_SENSORS;

    public static void main(String[] args) {
        RobotKit.start(false);

        config.setColor(0, 10, 1);
        // Blocks until setMode gives mode 0, 1 or 3, then waits for the simulation to run. The
        // result is null if no robot was made.
        IRobot robot1 = RobotKit.createRobot("Laser 100", config, 98, 120, 0);
        if (robot1 == null) {
            System.out.println("Cannot create robot.");
            return;
        }
        IPilot pilot = robot1.getPilot();
        ICompassSensor compass = robot1.getCompassSensor(0);

        System.out.println(compass.getAngle());
        pilot.turnLeftByAngle(-39, 0, 100);
        System.out.println(compass.getAngle());
        robot1.remove();

    }

}
