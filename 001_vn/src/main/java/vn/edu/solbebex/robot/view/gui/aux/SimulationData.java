package vn.edu.solbebex.robot.view.gui.aux;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.graphics.GC;

import vn.edu.solbebex.robot.view.gui.SimulationView;

public final class SimulationData {

  private AppData owner;

  private boolean disposed = false;
  
  private ArrayList simulations = new ArrayList();
  
  private ArrayList items = new ArrayList();

  private vn.edu.solbebex.robot.util.AccessLock lock;
  private static int READ_MODE  = 0;
  private static int WRITE_MODE = 1;

  public SimulationData(AppData app) {
    this.owner = app;
    this.lock = new vn.edu.solbebex.robot.util.AccessLock(2,1000);
  }

  /**
   * The disposed flag is set before the lock stops, so add and remove calls made afterwards return
   * early.
   */
  public final void dispose() {
    if (!this.disposed) {
      this.disposed = true;

      this.lock.stop();

      Iterator iter = this.items.iterator();
      while (iter.hasNext()) {
        ((SimulationItem) iter.next()).dispose();
      }
      this.items.clear();

      iter = this.simulations.iterator();
      while (iter.hasNext()) {
        ((SimulationView) iter.next()).dispose();
      }
      this.simulations.clear();
    }
  }

  /**
   * Unlike addSimulation, which returns silently after dispose, this ends the process.
   */
  public final void addSimulationView(SimulationView simulation) {
	if (this.disposed) {
      System.err.println("Failed - SimulationData is disposed.");
      System.exit(-1);
	}
    this.simulations.add(simulation);
  }

  /**
   * Duplicates are detected by identity. The item is built before the lock is taken and disposed
   * again if the simulation is already present.
   */
  public final synchronized void addSimulation(vn.edu.solbebex.robot.core.simulation.Simulation simulation) {
    if (this.disposed) {
      return;
    }
    SimulationItem item = new SimulationItem(simulation);

    this.lock.requestAccess(WRITE_MODE);
    boolean haveSimulation = false;
    Iterator iter = this.items.iterator();
    while (iter.hasNext()) {
      SimulationItem s = ((SimulationItem) iter.next());
      if (s.getSimulation() == simulation) {
        haveSimulation = true;
        break;
      }
    }
    if (haveSimulation == false) {
      this.items.add(item);
    } else{
  	  item.dispose();
    }
    this.lock.releaseAccess(WRITE_MODE);
  }

  /**
   * Matches by identity; a simulation that is not present is ignored.
   */
  public final synchronized void removeSimulation(vn.edu.solbebex.robot.core.simulation.Simulation simulation) {
    if (this.disposed) {
      return;
    }

    this.lock.requestAccess(WRITE_MODE);

    SimulationItem foundObj = null;
    Iterator iter = this.items.iterator();
    while (iter.hasNext()) {
      SimulationItem currentObj = (SimulationItem) iter.next();
      if (currentObj.getSimulation() == simulation) {
        foundObj = currentObj;
        break;
      }
    }
    if (foundObj != null) {
      this.items.remove(foundObj);
      foundObj.dispose();
    }

    this.lock.releaseAccess(WRITE_MODE);
  }

  /**
   * Concatenates each item's output in list order, passing its index. Returns an empty string
   * after dispose. This method relies only on the read lock, not on synchronized.
   */
  public final String renderSimulations(GC gc) {
    if (this.disposed) {
      return "";
    }
    // The selected terrane is fetched before the read lock is taken.
    Terrane terrane = this.owner.getTerraneStore().getSelected();

    this.lock.requestAccess(READ_MODE);
    StringBuilder buff = new StringBuilder();

    int index = 0;
    Iterator iter = this.items.iterator();
    while (iter.hasNext()) {
      SimulationItem item = ((SimulationItem) iter.next());
      buff.append(item.render(gc,terrane,index++));
    }
    this.lock.releaseAccess(READ_MODE);
    return buff.toString();      
  }
}
