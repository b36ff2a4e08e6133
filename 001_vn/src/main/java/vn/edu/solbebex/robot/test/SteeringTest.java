/*
 * Creates one robot at (200, 120) heading 0 and calls steerLeft with 89, 1, 10 and 0, then
 * steerRight with 10, 20 and 30, each with 0 and 50. Each call is held 3 s, except the first,
 * which is held 30 s. The robot is then removed.
 */
package vn.edu.solbebex.robot.test;

import vn.edu.solbebex.robot.view.gui.config.RobotConfig;
import vn.edu.solbebex.robot.aux.RobotKit;
import vn.edu.solbebex.robot.model.IPilot;
import vn.edu.solbebex.robot.model.IRobot;

public class SteeringTest {

  /**
   * This is the full simulation config, where the other tests use the no-sensor one.
   */
  private static RobotConfig config = RobotConfig.SIMULATION_ROBOT;

  public static void main(String[] args) throws Throwable {

    RobotKit.start(false);
    IRobot robot1;
    String name = "football1";
    robot1 = RobotKit.createRobot(name, config, 200, 120, 0);
    if (robot1 == null) {
      System.out.println("Cannot create robot.");
      return;
    }
    IPilot pilot1 = robot1.getPilot();

    pilot1.steerLeft(89, 0, 50);
    Thread.sleep(30000);
    pilot1.steerLeft(1, 0, 50);
    Thread.sleep(3000);
    pilot1.steerLeft(10, 0, 50);
    Thread.sleep(3000);
    pilot1.steerLeft(0, 0, 50);
    Thread.sleep(3000);

    pilot1.steerRight(10, 0, 50);
    Thread.sleep(3000);
    pilot1.steerRight(20, 0, 50);
    Thread.sleep(3000);
    pilot1.steerRight(30, 0, 50);
    Thread.sleep(3000);

    robot1.remove();
  }

}
