package vn.edu.solbebex.robot.aux.simulation;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;

import vn.edu.solbebex.robot.model.IIRSeekerSensor;

/**
 * Reports the bearing to a ball, or else to the first active other robot, in 30-degree steps.
 */
public final class IrSeekerSensor extends RobotPart implements IIRSeekerSensor{
	private int sampleX, sampleY; //sensor offset
	private int angle2; //bearing
	
	private boolean done;
	
	public IrSeekerSensor(RobotPart parent, int port, RobotType type, int sensorNum){
		super(parent, port, new Point(type.getAnchorX(sensorNum), type.getAnchorY(sensorNum)), RobotType.getSensorAngle(sensorNum));
		sampleX = type.getIrSeekerX();
		sampleY = type.getIrSeekerY();
		
		done = false;
		angle2 = 0;
	}
	
    /**
     * After stop, returns at once, and getAngle keeps the last reading.
     */
    public final void update(){
    	if (done){
    		return;
    	}
    	
        Point p = localToWorld(sampleX, sampleY);
        vn.edu.solbebex.robot.aux.Simulation sc = ((SimulatedRobot)parent).getSimulator();
        // The reading when neither a ball nor an active robot is found.
        double r = 180;
        
        ArrayList l = sc.getAgents();
        
        boolean flag = false; //not find ball
        
        //check balls, the last one found wins
        if (l != null){
	        for (Iterator iterator = l.iterator(); iterator.hasNext();){
	        	Drawable msg = (Drawable)iterator.next();
	        	if (msg instanceof SimulatedBall){
	        		Point p1 = ((SimulatedBall)msg).getAbsolutePosition();
	        		
	        		//get angle to the ball
	        		double d2 = p1.x - p.x;
	        		double d3 = p1.y - p.y;
	        		double d4 = 180D * Math.atan2(d3, d2) / Math.PI;
	        		d4 = d4 - getTotalAngle();
	        		
	        		// Java % keeps the dividend's sign, so negative values are shifted up and then
	        		// folded into (-180, 180]. Example: 350 becomes -10, which reads 0.
	        		d4 = d4 % 360D;
	        		if (d4 < 0){
	        			d4 += 360D;
	        		}
	        		if (d4 > 180){
	        			d4 -= 360D;
	        		}
	        		// Sectors are 30 degrees wide and centred on multiples of 30; anything beyond
	        		// ±135 reads 180. Example: 40 reads 30, and -140 reads 180.
	        		if (d4 >= -135D && d4 < -105D){
	        			r = -120;
	        		}
	        		else if (d4 >= -105D && d4 < -75D){
	        			r = -90;
	        		}
	        		else if (d4 >= -75D && d4 < -45D){
	        			r = -60;
	        		}
	        		else if (d4 >= -45D && d4 < -15D){
	        			r = -30;
	        		}
	        		else if (d4 >= -15D && d4 < 15D){
	        			r = 0;
	        		}
	        		else if (d4 >= 15D && d4 < 45D){
	        			r = 30;
	        		}
	        		else if (d4 >= 45D && d4 < 75D){
	        			r = 60;
	        		}
	        		else if (d4 >= 75D && d4 < 105D){
	        			r = 90;
	        		}
	        		else if (d4 >= 105D && d4 < 135D){
	        			r = 120;
	        		}
	        		else{
	        			r = 180;
	        		}
	        		flag = true;
	        	}
	        }
        }
        
        // Other robots count only when no ball was found. The loop stops at the first active one.
        if (!flag){
        	//no balls found, use the first active one of the others
	        ArrayList l2 = ((SimulatedRobot)parent).getOthers();
	        
	        for (Iterator iterator = l2.iterator(); iterator.hasNext();){
	        	RobotInfo msg = (RobotInfo)iterator.next();
	        	if (msg.isTriggered()){
	        		double d2 = msg.getCenterX() - p.x;
	        		double d3 = msg.getCenterY() - p.y;
	        		double d4 = 180D * Math.atan2(d3, d2) / Math.PI;
	        		d4 = d4 - getTotalAngle();
	        		
	        		d4 = d4 % 360D;
	        		if (d4 < 0){
	        			d4 += 360D;
	        		}
	        		if (d4 > 180){
	        			d4 -= 360D;
	        		}
	        		if (d4 >= -135D && d4 < -105D){
	        			r = -120;
	        		}
	        		else if (d4 >= -105D && d4 < -75D){
	        			r = -90;
	        		}
	        		else if (d4 >= -75D && d4 < -45D){
	        			r = -60;
	        		}
	        		else if (d4 >= -45D && d4 < -15D){
	        			r = -30;
	        		}
	        		else if (d4 >= -15D && d4 < 15D){
	        			r = 0;
	        		}
	        		else if (d4 >= 15D && d4 < 45D){
	        			r = 30;
	        		}
	        		else if (d4 >= 45D && d4 < 75D){
	        			r = 60;
	        		}
	        		else if (d4 >= 75D && d4 < 105D){
	        			r = 90;
	        		}
	        		else if (d4 >= 105D && d4 < 135D){
	        			r = 120;
	        		}
	        		else{
	        			r = 180;
	        		}
	        		break;
	        	}
	        }
        }
        angle2 = (int)r;
    }
    
    public final void setMode(int i){
    	//ignore -.-!
    }


    public final int getAngle(){
        return angle2;
    }
    
    public final void stop(){
    	if (!done){
    		done = true;
    	}
    }
    
    public final void close(){
    }
}
