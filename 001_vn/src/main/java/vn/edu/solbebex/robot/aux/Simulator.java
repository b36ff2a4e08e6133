package vn.edu.solbebex.robot.aux;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;

import vn.edu.solbebex.robot.view.gui.config.RobotConfig;
import vn.edu.solbebex.robot.core.World;
import vn.edu.solbebex.robot.aux.simulation.SimulatedBall;
import vn.edu.solbebex.robot.aux.simulation.Drawable;
import vn.edu.solbebex.robot.aux.simulation.FieldRobot;
import vn.edu.solbebex.robot.model.IRobot;
import vn.edu.solbebex.robot.view.aux.RobotClient;
import vn.edu.solbebex.robot.view.server.ProxyServer;

/**
 * Runs the simulation behind the main window and keeps the list of created robots.
 * <p/>
 * Methods which change the mode or the running state are synchronized and wake up threads
 * waiting for a valid mode or for the simulation to run.
 */
final class Simulator implements Simulation {

  // Set once start() has been called.
  private boolean started = false;

  // The thread running the GUI.
  private Thread thread = null;

  // The main window.
  SimulatorHost view = null;

  // The current operating mode; robots are only shown in the window in mode 0.
  int mode = 2;

  // Determines if the simulation is running.
  private boolean running = false;

  // The socket server, only created when start() is asked for it.
  ProxyServer server = null;

  // Replaced by a new list whenever a robot is added, so callers holding the old list are not affected.
  private ArrayList robots = new ArrayList();

  // Supplies the ball position in modes 1 and 3.
  private RobotClient robotClient = null;

  // Used when the main window provides no world.
  private World defaultWorld = new World(600, 400);

  // The world robots are attached to.
  World world = defaultWorld;

  // Port the socket server listens on.
  int serverPort = 9999;

  /**
   * The robot client exists from construction, so modes 1 and 3 can use it without start.
   */
  public Simulator() {
    robotClient = new RobotClient(this);
  }

  @Override
  public final SimulatorHost getView() {
    // Null until the GUI thread has created the main window.
    return view;
  }

  public final synchronized void start(boolean showWindow) {
    // Later calls return at once and their showWindow value is ignored.
    if (started) {
      return; // Allow this method to be called only once
    }
    started = true;
    thread = new Thread(new GuiLauncher(this, showWindow));
    // Start the GUI
    thread.start();
    // Wait for GUI to fully start, polling continuously
    while (view == null) {
      try {
        // This method holds the simulator's lock while it sleeps, so other synchronized methods
        // block until the window exists; an interrupt is printed and polling continues.
        Thread.sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  // Shuts the simulator down and exits the program.
  final void shutdown() {
    // Stop the socket server
    if (server != null) {
      server.interruptThreads();
      server.stop();
      server = null;
    }
    // Remove all robots
    ArrayList oldRobots;
    // An empty list is swapped in before removal, so the old list is only iterated, never changed;
    // null entries are skipped.
    oldRobots = robots;
    robots = new ArrayList();
    Iterator it = oldRobots.iterator();
    IRobot current = null;
    while (it.hasNext()) {
      if ((current = (IRobot) it.next()) != null) {
        current.remove();
      }
    }
    System.out.println("\nSolbeBexRobotKit stopped. Goodbye!");
    // Always ends the process, also when reached from finalize.
    System.exit(0);
  }

  @Override
  public final void finalize() {
    shutdown();
  }

  private synchronized boolean awaitValidMode() {
    // Only modes 0, 1 and 3 allow creation; the initial mode 2 blocks here until setMode changes
    // it. Returns false if interrupted.
    while (!(mode == 0 || mode == 1 || mode == 3)) {
      try {
        wait();
      } catch (InterruptedException e) {
        return false;
      }
    }
    return true;
  }

  /**
   * Waits only once: any notifyAll, a mode change included, wakes it, and the current running flag
   * decides. Interruption returns false.
   */
  private synchronized boolean awaitRunning() {
    if (running) {
      return true;
    }
    try {
      wait();
    } catch (InterruptedException e) {
      return false;
    }
    return running;
  }

  @Override
  public final synchronized void setMode(int mode) {
    if (this.mode == mode) {
      return;
    }
    int oldMode = this.mode;
    this.mode = mode;
    // Waiters are woken first; every robot is then removed, and only robots of mode 0 were on the
    // display.
    notifyAll();
    Iterator it;
    it = robots.iterator();
    IRobot current = null;
    while (it.hasNext()) {
      if ((current = (IRobot) it.next()) != null) {
        if (oldMode == 0) {
          view.removeRobot((FieldRobot) current);
        }
        current.remove();
      }
    }
    // Empties the list in place, so a list returned earlier by getRobots() is emptied too.
    robots.clear();
  }

  @Override
  public final synchronized void setRunning(boolean running) {
    if (this.running == running) {
      return;
    }
    this.running = running;
    notifyAll();
    // Stopping removes all robots; the robot client is only told in modes 1 and 3.
    if (!this.running) {
      Iterator it;
      it = robots.iterator();
      IRobot current;
      while (it.hasNext()) {
        if ((current = (IRobot) it.next()) != null) {
          if (mode == 0) {
            view.removeRobot((FieldRobot) current);
          }
          current.remove();
        }
      }
      robots.clear();
      if (mode != 3 && mode != 1) {
        return;
      }
      robotClient.close();
    } else {
      // Each start re-reads the world from the view, falling back to the 600 x 400 default.
      world = this.view.getWorld();
      if (world == null) {
        world = defaultWorld; // Prevent NullPointerExceptions
      }
    }
  }

  @Override
  public final boolean isRunning() {
    return running;
  }

  @Override
  public final IRobot createRobot(String name, String configName, double x, double y, double heading) {
    // Nothing can be created before start() was called.
    if (!started) {
      return null;
    }

    // A robot needs a non-blank name
    if (name == null || name.trim().isEmpty()) {
      return null;
    }

    // Look up the robot configuration; a blank config name selects the default one
    RobotConfig config = null;
    synchronized (this) {
      // wait inside awaitValidMode releases this lock; on interrupt config stays null and the
      // message below is shown.
      if (awaitValidMode()) {
        if (configName == null || configName.trim().isEmpty()) {
          config = RobotConfig.SIMULATION_ROBOT;
        } else {
          // A blank or null config name selects SIMULATION_ROBOT; other names are trimmed before
          // lookup.
          config = view.findConfig(configName.trim());
        }
      }
    }

    if (config == null) {
      view.showMessage("  Không có cấu hình: " + configName);
      return null;
    }

    RobotCreator creator = new RobotCreator(this, view, name, config, x, y, heading);

    // Create the robot
    view.runOnUiThread(creator);
    IRobot robot = creator.getRobot();
    boolean created = creator.isCreated();

    if (robot == null) {
      return null;
    }
    synchronized (this) {


      // A robot that appeared but the simulation is not running is undone, and taken off the
      // display only if it was added there.
      if (!awaitRunning()) {
        if (created) {
          view.removeRobot((FieldRobot) robot);
        }
        robot.remove();
        return null;
      }


      // Copy the current robots into a new list, add the new robot and replace the list
      ArrayList newRobots = new ArrayList();
      Iterator it = robots.iterator();
      while (it.hasNext()) {
        newRobots.add(it.next());
      }
      newRobots.add(robot);
      robots = newRobots;
      // The robot is attached to the world before its action areas are initialized
      if (created) {
        ((FieldRobot) robot).attach(world);
      }
      robot.initActionAreas();
    }
    return robot;
  }

  /**
   * Same steps as the config-name overload, but with the config given directly and the mode wait
   * outside this lock.
   */
  @Override
  public final IRobot createRobot(String name, RobotConfig config, double x, double y,
      double heading) {
    // Nothing can be created before start() was called.
    if (!started) {
      return null;
    }

    // Check validity
    if (name == null || name.trim().isEmpty()) // A robot needs a non-blank name
    {
      return null;
    } else if (config == null) {
      return null;
    }

    // Wait until the mode allows creating robots
    if (!awaitValidMode()) {
      return null;
    }

    RobotCreator creator = new RobotCreator(this, view, name, config, x, y, heading);
    // Create the robot
    view.runOnUiThread(creator);
    IRobot robot = creator.getRobot();
    boolean created = creator.isCreated();
    // Add the robot

    if (robot == null) {
      return null;
    }
    synchronized (this) {


      if (!awaitRunning()) {
        if (created) {
          view.removeRobot((FieldRobot) robot);
        }
        robot.remove();
        return null;
      }


      // Copy the current robots into a new list, add the new robot and replace the list
      ArrayList newRobots = new ArrayList();
      Iterator it = robots.iterator();
      while (it.hasNext()) {
        newRobots.add(it.next());
      }
      newRobots.add(robot);
      robots = newRobots;
      // The robot is attached to the world before its action areas are initialized
      if (created) {
        ((FieldRobot) robot).attach(world);
      }
      robot.initActionAreas();
    }
    return robot;
  }

  @Override
  public final ArrayList getRobots() {
    // Returns the live list; it is replaced when robots are added but cleared in place on mode or
    // running changes.
    return robots;
  }

  @Override
  public final ArrayList getAgents() {
    if (world == null) {
      return null;
    }
    return world.getAgents();
  }

  @Override
  public final synchronized boolean sendMessage(String name, String msg) {
    Iterator it = robots.iterator();
    IRobot robot;
    while (it.hasNext()) {
      if ((robot = (IRobot) it.next()).getName().equalsIgnoreCase(name)) {
        return robot.sendMessage(name, msg);
      }
    }
    return false;
  }

  @Override
  public final synchronized Point2D.Double getBallPosition() {
    // Mode 0 looks for the first ball in the world; modes 1 and 3 ask the robot client; any other
    // mode, or no ball, gives null.
    if (mode == 0) {
      ArrayList agents;
      if ((agents = getAgents()) == null) {
        return null;
      }
      Iterator it = agents.iterator();
      Drawable agent;
      while (it.hasNext()) {
        if ((agent = ((Drawable) it.next())) instanceof SimulatedBall) {
          return agent.getShape().getPosition();
        }
      }
      return null;
    } else if (!(mode == 1 || mode == 3)) {
      return null;
    }
    return robotClient.getPosition();
  }


}
