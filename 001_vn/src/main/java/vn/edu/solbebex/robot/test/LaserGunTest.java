/*
 * Checks laser-gun aiming with two robots made from one config. The first robot fires once, turns
 * toward the target in halving steps, fires three more times 500 ms apart, and waits 10 s before
 * both robots are removed.
 */
package vn.edu.solbebex.robot.test;

import vn.edu.solbebex.robot.view.gui.config.RobotConfig;
import vn.edu.solbebex.robot.aux.RobotKit;
import vn.edu.solbebex.robot.model.ILaserGun;
import vn.edu.solbebex.robot.model.IPilot;
import vn.edu.solbebex.robot.model.IRobot;

public class LaserGunTest {

  private static RobotConfig config = RobotConfig.SIMULATION_ROBOT_NO_SENSORS;

  public static void main(String[] args) throws Throwable {
    RobotKit.start(false);

    config.setColor(0, 12, 1);
    IRobot robot1 = RobotKit.createRobot("Laser 100", config, 98, 120, 0);
    IRobot robot2 = RobotKit.createRobot("Laser 200", config, 128, 70, 0);
    if (robot1 == null || robot2 == null) {
      System.out.println("Cannot create robot.");
      return;
    }
    IPilot pilot = robot1.getPilot();
    ILaserGun gun1;
    gun1 = robot1.getLaserGun(0);
    robot2.getLaserGun(0);
    gun1.fire();
    Thread.sleep(1000);
    // The angle is read one second after the first shot. The loop turns left by minus half of it,
    // so a positive angle gives a negative turn.
    double angle = gun1.getTargetAngle();
    System.out.println(angle);
    // Smaller cases: 1.9 / 2 = 0.95 truncates to 0, so the loop is skipped. An angle of -7 gives
    // -3.5, which truncates to -3, so the robot turns left by +3.
    while ((int) (angle / 2) != 0) {
      // Turns by half the target angle each step, truncated to int: 50 turns by -25. The loop ends
      // once that turn would be 0, i.e. the angle is within 1 degree.
      pilot.turnLeftByAngle(-(int) (angle / 2), 0, 100);
      angle = gun1.getTargetAngle();
      System.out.println(angle);
    }
    gun1.fire();
    Thread.sleep(500);
    gun1.fire();
    Thread.sleep(500);
    gun1.fire();
    Thread.sleep(500);

    Thread.sleep(10000);

    robot1.remove();
    robot2.remove();

  }


}
