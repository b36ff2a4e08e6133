/*
 * Runs on the GUI thread that Simulator.start launches. When showWindow is set it first starts the
 * socket server, then opens the main window and blocks until it closes, and then shuts the
 * simulator down. Any exception exits with status -1.
 */
package vn.edu.solbebex.robot.aux;

import org.eclipse.swt.widgets.Display;
import vn.edu.solbebex.robot.view.server.ProxyServer;
import vn.edu.solbebex.robot.view.gui.MainWindow;

final class GuiLauncher implements Runnable {

  private final boolean showWindow;

  private Simulator simulator;

  GuiLauncher(Simulator sim, boolean showWindow) {
    simulator = sim;
    this.showWindow = showWindow;
  }

  @Override
  public final void run() {

    try {
      if (showWindow) {
        simulator.server = new ProxyServer(simulator.serverPort, simulator);
        simulator.server.start();
      }
      // Setting view releases Simulator.start, which polls until this field is non-null.
      simulator.view = new MainWindow();
      ((MainWindow) simulator.view).setBlockOnOpen(true);
      simulator.view.setSimulation(simulator);
      ((MainWindow) simulator.view).open();
      Display.getCurrent().dispose();
    } catch (Exception e) {
      e.printStackTrace();
      System.exit(-1);
    }
    simulator.shutdown();
  }
}
