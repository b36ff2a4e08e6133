package vn.edu.solbebex.robot.aux;

import vn.edu.solbebex.robot.view.gui.config.RobotConfig;
import vn.edu.solbebex.robot.core.World;
import vn.edu.solbebex.robot.aux.simulation.FieldRobot;

/**
 * Defines methods used by a {@code Simulator} to communicate with a {@code MainWindow}.
 *
 */
public interface SimulatorHost
{

  /**
   * Sets the simulation this window controls.
   * @param sim the simulation
   */
  void setSimulation(Simulation sim);


  /**
   * Finds the robot configuration with the given name.
   * @param configName name of the configuration
   * @return the robot configuration, or null if not found.
   */
  RobotConfig findConfig(String configName);


  /**
   * Shows a message to the user.
   * @param message the text to show
   */
  void showMessage(String message);


  /**
   * Adds the given robot to the simulation display.
   * @param robot the robot to show
   */
  void addRobot(FieldRobot robot);


  /**
   * Removes the given robot from the simulation display.
   * @param robot the robot to remove
   */
  void removeRobot(FieldRobot robot);


  /**
   * Gets the world in which to embed the agents.
   * @return World, or null if none is set
   */
  World getWorld();


  /**
   * Runs the given code on the window's UI thread.
   * @param code the code to run
   */
  void runOnUiThread(Runnable code);

}
