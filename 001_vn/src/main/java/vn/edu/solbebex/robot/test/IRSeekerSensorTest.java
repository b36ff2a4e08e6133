/*
 * Creates one robot from the no-sensor config and prints the IR seeker's angle before and after a
 * left turn of +39. CompassSensorTest turns by -39. The robot is then removed.
 */
package vn.edu.solbebex.robot.test;

import vn.edu.solbebex.robot.view.gui.config.RobotConfig;
import vn.edu.solbebex.robot.aux.RobotKit;
import vn.edu.solbebex.robot.model.IIRSeekerSensor;
import vn.edu.solbebex.robot.model.IPilot;
import vn.edu.solbebex.robot.model.IRobot;

public class IRSeekerSensorTest {

  private static RobotConfig config = RobotConfig.SIMULATION_ROBOT_NO_SENSORS;

  public static void main(String[] args) throws Throwable {
    RobotKit.start(false);

    config.setColor(0, 11, 1);
    IRobot robot1 = RobotKit.createRobot("Laser 100", config, 98, 120, 0);
    if (robot1 == null) {
      System.out.println("Cannot create robot.");
      return;
    }
    IPilot pilot = robot1.getPilot();
    IIRSeekerSensor ir = robot1.getIRSeekerSensor(0);
    // The first angle is read only after a 100 ms pause.
    Thread.sleep(100);
    System.out.println(ir.getAngle());
    pilot.turnLeftByAngle(39, 0, 100);
    System.out.println(ir.getAngle());
    robot1.remove();

  }

}
