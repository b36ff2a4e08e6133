/*
 * Keeps one SimulationRenderer per FieldRobot and draws them all onto a GC, guarding the renderer
 * list with an SLock. addSimulation and removeSimulation hold the lock in write mode while
 * changing the list. renderSimulations holds it in read mode while drawing. Each request is
 * released in the same method. Registered simulation views are used only when disposing.
 */
package vn.edu.solbebex.robot.view.gui.aux;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.graphics.GC;

import vn.edu.solbebex.robot.SLock;
import vn.edu.solbebex.robot.aux.simulation.FieldRobot;
import vn.edu.solbebex.robot.view.gui.Disposable;
import vn.edu.solbebex.robot.view.gui.data.DataManager;
import vn.edu.solbebex.robot.view.gui.terrane.Terrane;

public final class SimulationData {

  private DataManager owner;

  private boolean disposed = false;
  
  private ArrayList views = new ArrayList();
  
  private ArrayList renderers = new ArrayList();

  private SLock lock;
  private static int READ_MODE  = 0;
  private static int WRITE_MODE = 1;

  public SimulationData(DataManager app) {
    this.owner = app;
    this.lock = new SLock(2,1000);
  }

  public final void dispose() {
    if (!this.disposed) {
      // The flag is set before teardown, so later add, remove and render calls return early.
      this.disposed = true;

      this.lock.stop();

      Iterator iter = this.renderers.iterator();
      while (iter.hasNext()) {
        ((SimulationRenderer) iter.next()).dispose();
      }
      this.renderers.clear();

      iter = this.views.iterator();
      while (iter.hasNext()) {
        ((Disposable) iter.next()).dispose();
      }
      this.views.clear();
    }
  }

  public final void addSimulationView(Disposable view) {
	if (this.disposed) {
      System.err.println("Failed - SimulationData is disposed.");
      System.exit(-1);
	}
    this.views.add(view);
  }

  /**
   * Renderers are matched by identity of the FieldRobot, so adding the same simulation twice keeps
   * one renderer. The renderer built up front is disposed if it turns out to be a duplicate.
   */
  public final synchronized void addSimulation(FieldRobot simulation) {
    if (this.disposed) {
      return;
    }
    SimulationRenderer item = new SimulationRenderer(simulation);

    this.lock.requestAccess(WRITE_MODE);
    boolean haveSimulation = false;
    Iterator iter = this.renderers.iterator();
    while (iter.hasNext()) {
      SimulationRenderer s = ((SimulationRenderer) iter.next());
      if (s.getSimulation() == simulation) {
        haveSimulation = true;
        break;
      }
    }
    if (haveSimulation == false) {
      this.renderers.add(item);
    } else{
  	  item.dispose();
    }
    this.lock.releaseAccess(WRITE_MODE);
  }

  /**
   * Removes and disposes the renderer for this exact FieldRobot instance; an unknown simulation
   * leaves the list unchanged.
   */
  public final synchronized void removeSimulation(FieldRobot simulation) {
    if (this.disposed) {
      return;
    }

    this.lock.requestAccess(WRITE_MODE);

    SimulationRenderer foundObj = null;
    Iterator iter = this.renderers.iterator();
    while (iter.hasNext()) {
      SimulationRenderer currentObj = (SimulationRenderer) iter.next();
      if (currentObj.getSimulation() == simulation) {
        foundObj = currentObj;
        break;
      }
    }
    if (foundObj != null) {
      this.renderers.remove(foundObj);
      foundObj.dispose();
    }

    this.lock.releaseAccess(WRITE_MODE);
  }

  /**
   * Draws the renderers in list order, passing each one its position from 0, and joins the strings
   * they return. The terrain comes from the owner's terrane store before the lock is taken. After
   * disposal it returns an empty string and draws nothing.
   */
  public final String renderSimulations(GC gc) {
    if (this.disposed) {
      return "";
    }
    Terrane terrane = this.owner.getTerraneStore().getSelected();

    this.lock.requestAccess(READ_MODE);
    StringBuilder buff = new StringBuilder();

    int index = 0;
    Iterator iter = this.renderers.iterator();
    while (iter.hasNext()) {
      SimulationRenderer item = ((SimulationRenderer) iter.next());
      buff.append(item.draw(gc,terrane,index++));
    }
    this.lock.releaseAccess(READ_MODE);
    return buff.toString();      
  }
}
