package vn.edu.solbebex.robot.aux;

import vn.edu.solbebex.robot.view.gui.config.RobotConfig;
import vn.edu.solbebex.robot.model.IRobot;

/**
 * Factory methods to create a robot.
 *
 */
public final class RobotKit
{

  /**
   * One shared simulator backs every static call, so start and createRobot always act on the same
   * instance.
   */
  private static Simulator simulator = new Simulator();

  public static void start(boolean showWindow)
  {
    // Call the Simulator's start method
    simulator.start(showWindow);
  }

  /**
   * Create new robot in simulation world.
   *
   * @param name Non-blank name of the robot.
   * @param config RobotConfig object determining some physical attributes of robot.
   * @param positionX X coordinate where robot should be initialized.
   * @param positionY Y coordinate where robot should be initialized.
   * @param heading Initial heading of the robot.
   * @return the new robot, or null if it could not be created.
   */
  public static IRobot createRobot(String name, RobotConfig config, double positionX, double positionY,
      double heading)
  {
    // Returns null before start, for a blank name or null config, outside mode 0, or if waiting
    // for a running simulation is interrupted.
    return simulator.createRobot(name, config, positionX, positionY, heading);
  }

}
