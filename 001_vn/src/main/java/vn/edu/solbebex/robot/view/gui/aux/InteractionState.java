package vn.edu.solbebex.robot.view.gui.aux;

import java.util.ArrayList;

import vn.edu.solbebex.robot.view.gui.SettingsListener;
import vn.edu.solbebex.robot.view.gui.data.DataManager;

public final class InteractionState{
	private DataManager owner;
	private ArrayList listeners = new ArrayList();
	private boolean disposed = false;
	
	public InteractionState(DataManager owner){
		this.owner = owner;
	}
	
	/**
	 * Listeners are disposed but kept in the list; later calls do nothing.
	 */
	public final void dispose(){
		if( disposed) return;
		for(SettingsListener listener: (ArrayList<SettingsListener>) listeners){
			listener.dispose();
		}
		
		disposed = true;
	}
	
	public final void addListener(SettingsListener listener){
		if( disposed){
			System.err.println("Failed - TerraneData is disposed.");
			System.exit(-1);
		}
		
		listeners.add( listener);
	}
	
	private int mode = -1;
	/**
	 * Re-setting the current mode does nothing; the initial -1 makes the first call always run.
	 * Entering mode 2 refreshes the robot store. Leaving mode 3 or 4 clears its flag with change code
	 * 2 or 3, then every listener gets code 0.
	 */
	public final void setMode(int mode){
		if( this.mode == mode)
			return;
		this.mode = mode;
		
		if( this.mode == 2)
			owner.getRobotStore().refreshRobots();
		// Leaving a mode clears its running flag
		if( this.mode != 2 && simulationRunning){
			setSimulationRunning(false);
		}
		if( this.mode != 3 && legoRunning){
			legoRunning = false;
			for(SettingsListener listener: (ArrayList<SettingsListener>) listeners){
				listener.settingsChanged(2);
			}
		}
		if( this.mode != 4 && ev3Running){
			ev3Running = false;
			for(SettingsListener listener: (ArrayList<SettingsListener>) listeners){
				listener.settingsChanged(3);
			}
		}
		
		for(SettingsListener listener: (ArrayList<SettingsListener>) listeners){
			listener.settingsChanged(0);
		}
	}
	public final int getMode(){
		return mode;
	}
	
	private boolean simulationRunning;
	/**
	 * Listeners get code 1 only when the flag actually changes.
	 */
	public final void setSimulationRunning(boolean running){
		if( simulationRunning == running)
			return;
		simulationRunning = running;
		for(SettingsListener listener: (ArrayList<SettingsListener>) listeners){
			listener.settingsChanged(1);
		}
	}
	public final boolean isSimulationRunning(){
		return simulationRunning;
	}
	
	private boolean legoRunning;
	public final boolean isLegoRunning(){
		return legoRunning;
	}
	
	private boolean ev3Running;
	public final boolean isEv3Running(){
		return ev3Running;
	}
}
