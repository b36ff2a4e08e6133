/*
 * Simulates an infrared seeker that reports, in 30-degree steps, the direction from its sample
 * point to a ball or, when there is none, to another robot. Each update call converts the sample
 * offset to field coordinates through the parent robot and scans the simulator's agents for
 * SimulatedBall instances. When no ball exists, it falls back to the parent's list of other
 * robots. getAngle then returns the last stored bearing, and after stop, update returns early so
 * that bearing stays frozen.
 */
package vn.edu.solbebex.robot.aux.simulation;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;

import vn.edu.solbebex.robot.model.IIRSeekerSensor;

public final class IrSeekerSensor extends RobotPart implements IIRSeekerSensor{
	private int sampleX, sampleY; //sensor offset
	/**
	 * Last computed direction in degrees: one of -120 to 120 in steps of 30, or 180 when no source
	 * is found or it lies behind the sensor; 0 until the first update.
	 */
	private int bearing;
	
	private boolean stopped;
	
	public IrSeekerSensor(RobotPart parent, int port, RobotType type, int sensorNum){
		super(parent, port, new Point(type.getAnchorX(sensorNum), type.getAnchorY(sensorNum)), RobotType.getSensorAngle(sensorNum));
		sampleX = type.getIrSeekerX();
		sampleY = type.getIrSeekerY();
		
		stopped = false;
		bearing = 0;
	}
	
    public final void update(){
    	if (stopped){
    		return;
    	}
    	
        Point p = localToWorld(sampleX, sampleY);
        // Both lookups below cast the parent part to SimulatedRobot.
        vn.edu.solbebex.robot.aux.Simulation simulator = ((SimulatedRobot)parent).getSimulator();
        // The default of 180 stands when neither a ball nor a triggered robot is found.
        double reading = 180;
        
        ArrayList agents = simulator.getAgents();
        
        boolean ballFound = false; //not find ball
        
        //check balls, the last one found wins
        if (agents != null){
	        // Every ball overwrites reading, so with several balls the one last in the agent list
	        // decides.
	        for (Iterator iterator = agents.iterator(); iterator.hasNext();){
	        	Drawable agent = (Drawable)iterator.next();
	        	if (agent instanceof SimulatedBall){
	        		Point p1 = ((SimulatedBall)agent).getAbsolutePosition();
	        		
	        		//get angle to the ball
	        		double dx = p1.x - p.x;
	        		double dy = p1.y - p.y;
	        		double relAngle = 180D * Math.atan2(dy, dx) / Math.PI;
	        		relAngle = relAngle - getTotalAngle();
	        		
	        		// Java's % keeps the sign of the dividend, so the next two steps fold the
	        		// angle into (-180, 180]. Example: a total angle of 90 and a ball at 45
	        		// degrees give -45; % leaves -45, adding 360 gives 315, and subtracting 360
	        		// gives -45, which lands in [-45, -15) and reads -30.
	        		relAngle = relAngle % 360D;
	        		if (relAngle < 0){
	        			relAngle += 360D;
	        		}
	        		if (relAngle > 180){
	        			relAngle -= 360D;
	        		}
	        		// Sectors are 30 degrees wide and centred on multiples of 30; anything beyond
	        		// ±135, including exactly 180, reads 180. Example: dx = dy = 10 with a total
	        		// angle of 0 gives 45, so the reading is 60.
	        		if (relAngle >= -135D && relAngle < -105D){
	        			reading = -120;
	        		}
	        		else if (relAngle >= -105D && relAngle < -75D){
	        			reading = -90;
	        		}
	        		else if (relAngle >= -75D && relAngle < -45D){
	        			reading = -60;
	        		}
	        		else if (relAngle >= -45D && relAngle < -15D){
	        			reading = -30;
	        		}
	        		else if (relAngle >= -15D && relAngle < 15D){
	        			reading = 0;
	        		}
	        		else if (relAngle >= 15D && relAngle < 45D){
	        			reading = 30;
	        		}
	        		else if (relAngle >= 45D && relAngle < 75D){
	        			reading = 60;
	        		}
	        		else if (relAngle >= 75D && relAngle < 105D){
	        			reading = 90;
	        		}
	        		else if (relAngle >= 105D && relAngle < 135D){
	        			reading = 120;
	        		}
	        		else{
	        			reading = 180;
	        		}
	        		ballFound = true;
	        	}
	        }
        }
        
        if (!ballFound){
        	//no balls found, use the first active one of the others
	        ArrayList others = ((SimulatedRobot)parent).getOthers();
	        
	        // Unlike the ball scan, the first triggered robot in the list is used and the loop
	        // breaks.
	        for (Iterator iterator = others.iterator(); iterator.hasNext();){
	        	RobotInfo other = (RobotInfo)iterator.next();
	        	if (other.isTriggered()){
	        		double dx = other.getCenterX() - p.x;
	        		double dy = other.getCenterY() - p.y;
	        		double relAngle = 180D * Math.atan2(dy, dx) / Math.PI;
	        		relAngle = relAngle - getTotalAngle();
	        		
	        		relAngle = relAngle % 360D;
	        		if (relAngle < 0){
	        			relAngle += 360D;
	        		}
	        		if (relAngle > 180){
	        			relAngle -= 360D;
	        		}
	        		if (relAngle >= -135D && relAngle < -105D){
	        			reading = -120;
	        		}
	        		else if (relAngle >= -105D && relAngle < -75D){
	        			reading = -90;
	        		}
	        		else if (relAngle >= -75D && relAngle < -45D){
	        			reading = -60;
	        		}
	        		else if (relAngle >= -45D && relAngle < -15D){
	        			reading = -30;
	        		}
	        		else if (relAngle >= -15D && relAngle < 15D){
	        			reading = 0;
	        		}
	        		else if (relAngle >= 15D && relAngle < 45D){
	        			reading = 30;
	        		}
	        		else if (relAngle >= 45D && relAngle < 75D){
	        			reading = 60;
	        		}
	        		else if (relAngle >= 75D && relAngle < 105D){
	        			reading = 90;
	        		}
	        		else if (relAngle >= 105D && relAngle < 135D){
	        			reading = 120;
	        		}
	        		else{
	        			reading = 180;
	        		}
	        		break;
	        	}
	        }
        }
        bearing = (int)reading;
    }
    
    public final void setMode(int i){
    	//ignore -.-!
    }


    public final int getAngle(){
        return bearing;
    }
    
    public final void stop(){
    	if (!stopped){
    		stopped = true;
    	}
    }
    
    public final void close(){
    }
}
