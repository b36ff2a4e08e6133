/*
 * Builds one robot for Simulator.createRobot, which passes this object to the view's runOnUiThread
 * and then reads getRobot and isCreated. A robot is built, attached to the simulator's world and
 * added to the view only for a simulated config in mode 0. Otherwise, or on any exception,
 * getRobot gives null and isCreated gives false.
 */
package vn.edu.solbebex.robot.aux;

import vn.edu.solbebex.robot.view.gui.config.RobotConfig;
import vn.edu.solbebex.robot.aux.simulation.FieldRobot;
import vn.edu.solbebex.robot.aux.simulation.SimulatedRobot;
import vn.edu.solbebex.robot.model.IRobot;

final class RobotCreator implements Runnable {

  private String robotName;
  private RobotConfig config;
  private IRobot robot;
  private boolean created;
  private double positionX, positionY, heading;
  private SimulatorHost view;  // used to report errors
  private Simulator simulator;

  public RobotCreator(Simulator sim, SimulatorHost view, String robotName, RobotConfig config,
      double positionX, double positionY, double heading) {
    simulator = sim;
    robot = null;
    created = false;
    this.view = view;
    this.robotName = robotName;
    this.config = config;
    this.positionX = positionX;
    this.positionY = positionY;
    this.heading = heading;
    robot = null;
    created = false;
  }

  @Override
  public final void run() {

    try {
      // A robot is only created for a visible config while the simulator is in mode 0.
      if (config.isSimulated()) {
        if (simulator.mode == 0) {
          // The name is trimmed here, while Simulator only checks that the trimmed name is
          // non-empty.
          robot = new SimulatedRobot(simulator, robotName.trim(), config, positionX, positionY,
              heading);
          ((FieldRobot) robot)
              .attach(simulator.world);
          simulator.view.addRobot((FieldRobot) robot);
          created = true;
        }
      }
    } catch (Exception ex) {
      // The message goes to the view passed to the constructor, with the same two-space prefix
      // that Simulator uses for its own messages.
      robot = null;
      view.showMessage("  " + ex.getMessage());
      return;
    }
  }

  public final IRobot getRobot() {
    return robot;
  }


  public final boolean isCreated() {
    return created;
  }
}
