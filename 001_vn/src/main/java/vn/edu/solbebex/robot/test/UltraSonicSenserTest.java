/*
 * Times ultrasonic reads. The first robot is at x 18 and the second at x 280, both at y 120 with
 * heading 0. It reads the first robot's distance 100 times, printing each reading and calling
 * forward after it, then prints the mean read time.
 */
package vn.edu.solbebex.robot.test;

import vn.edu.solbebex.robot.view.gui.config.RobotConfig;
import vn.edu.solbebex.robot.aux.RobotKit;
import vn.edu.solbebex.robot.model.IPilot;
import vn.edu.solbebex.robot.model.IRobot;
import vn.edu.solbebex.robot.model.IUltrasonicSensor;

public class UltraSonicSenserTest {

  private static RobotConfig config = RobotConfig.SIMULATION_ROBOT_NO_SENSORS;

  public static void main(String[] args) throws Throwable {
    RobotKit.start(false);
    config.setColor(0, 4, 1);
    IRobot robot1 = RobotKit.createRobot("Laser 100", config, 18, 120, 0);
    IRobot robot2 = RobotKit.createRobot("Laser 200", config, 280, 120, 0);
    IPilot pilot = robot1.getPilot();
    IUltrasonicSensor ultra1;
    ultra1 = robot1.getUltrasonicSensor(0);
    double current = ultra1.getDistance();
    long total = 0;
    int count = 0;
    long start, end;
    for (int step = 0; step < 100; step++) {
      start = System.currentTimeMillis();
      current = ultra1.getDistance();
      end = System.currentTimeMillis();
      count++;
      // Only getDistance is timed, not forward. currentTimeMillis counts whole milliseconds, so a
      // fast read adds 0 and the mean can be below 1.
      total += end - start;
      System.out.println(current);
      pilot.forward(0, 50);
    }

    Thread.sleep(5000);
    robot1.remove();
    robot2.remove();
    // count is 100 here, so this is total / 100.
    System.out.println("Avg. Ultrasonic time (ms): " + ((double) total / count));

  }

}
