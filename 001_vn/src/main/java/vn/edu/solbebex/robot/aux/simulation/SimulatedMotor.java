/*
 * Simulates a motor whose position, in tacho units of 1/10000 degree, moves at a constant speed
 * set by power and maxRpm. State is a base position at lastUpdateTime plus a direction and, for
 * bounded rotations, a target position and end time; reads derive the current position from these
 * without changing them. Every change first calls flushMotion, which books the elapsed interval as
 * MotionPart records in pendingParts, and the simulation collects them through drainParts. Public
 * calls use System.nanoTime under the object monitor and the guard, while the ...At variants take
 * an explicit time and do not request the guard.
 */
package vn.edu.solbebex.robot.aux.simulation;

import java.util.ArrayList;

import vn.edu.solbebex.robot.model.IMotor;
import vn.edu.solbebex.robot.SLock;

public final class SimulatedMotor implements IMotor{
	/**
	 * Tacho units per degree; every position and speed below is scaled by it, so 90 degrees is
	 * 900000 units.
	 */
	public static int tachoPerDegree = 10000;
	//varibales
	private double	maxRpm;
	private double 	wheelDiameter;
	private int	direction;
	/**
	 * Time, in System.nanoTime units, up to which baseTacho and pendingParts are booked.
	 */
	private long	lastUpdateTime;
	private long	baseTacho;
	private int	power;
	/**
	 * End time of the current rotation; Long.MAX_VALUE marks a run with no end or a stopped motor.
	 */
	private long	targetTime;
	/**
	 * Absolute position at which a bounded rotation stops; it is only meaningful while targetTime
	 * is finite.
	 */
	private long	targetTacho;
	private double	tachoPerNano;
	/**
	 * MotionPart records booked since the last drainParts.
	 */
	private ArrayList	pendingParts;
	/**
	 * Once set by release, every command returns at once, and the waits in rotate and rotateTo
	 * end.
	 */
	private boolean closed = false;
	
	private static int STATE_STOPPED = 0;
	private static int STATE_FORWARD = 1;
	private static int STATE_BACKWARD = 2;
	
	private SLock guard;
	//access ids for the guard
	protected static int FIRST_LOCK_ID = 0;
	private static int LOCK_ID = 1;
	protected static int LAST_LOCK_ID = 2;
		
	public SimulatedMotor(int portNo, double rpm, double wheelDiameter, long time){
		this.maxRpm = rpm;
		this.wheelDiameter = wheelDiameter;
		this.direction = 0;
		this.lastUpdateTime = time;
		this.power = 50;
		this.baseTacho = 0;
		this.targetTime = Long.MAX_VALUE;
		this.targetTacho = 0L;
		
		updateSpeedFactor();
		pendingParts = new ArrayList();
		
		guard = new SLock(3, 1000);
	}
	public void close(){
	}
	public final void release(){
		if(!closed){
			closed = true;
			guard.stop();
		}
	}
	protected final SLock getGuard(){
		return guard;
	}
	
	/**
	 * Example: power 50 and maxRpm 60 give 0.5 * 1 rev/s * 360 = 180 deg/s, so 180e-9 * 10000 =
	 * 0.0018 units per nanosecond. Must be recomputed whenever power changes, right after a flush;
	 * a running target then gets the end time of the new speed.
	 */
	private void updateSpeedFactor(){
		tachoPerNano = power / 100.0 * maxRpm /60.0 * 360.0 * 1.0E-9 * tachoPerDegree;
		if(direction != STATE_STOPPED && targetTime != Long.MAX_VALUE && power > 0)
			targetTime = lastUpdateTime + (long)(0.5D + Math.abs(targetTacho - baseTacho) / tachoPerNano);
	}
	
	/**
	 * A moving motor counts as stopped once time reaches targetTime, even before flushMotion
	 * records it; times are compared by difference, as System.nanoTime values are meant to be.
	 */
	private int stateAt(long time){
		if(direction == 0){
			return 0;
		}else if(direction == STATE_FORWARD){
			if(time - targetTime < 0)
				return STATE_FORWARD;
			else
				return 0;
		}else{
			if(time - targetTime < 0)
				return STATE_BACKWARD;
			else
				return 0;
		}
	}
	
	/**
	 * Books the motion from lastUpdateTime to newTime, which must be later or the process exits.
	 * Example: running forward at 0.0018 units/ns for 1e9 ns books a part of 1800000 units, or 180
	 * degrees, and moves baseTacho by that amount.
	 */
	private  void flushMotion(long newTime){
		long tempTime;
		long tacho;
		
		if( (newTime - lastUpdateTime) <= 0){
			System.out.println("Failed (flushTime) - CurrentTime: " + newTime + " - Set time: " + lastUpdateTime);
			System.exit(0);
		}
		
		// A stopped motor still gets a zero-motion part, so the parts cover time without gaps.
		if(direction == STATE_STOPPED){
			pendingParts.add(new MotionPart(this, newTime, newTime - lastUpdateTime, 0L));
			lastUpdateTime = newTime;
			targetTime = Long.MAX_VALUE;
		}else if( (newTime - targetTime) < 0L){
			tempTime = newTime - lastUpdateTime;
			if(direction == STATE_FORWARD){
				tacho = (long)(0.50D + tachoPerNano * tempTime);
			}else{
				tacho = -(long)(0.50D + tachoPerNano * tempTime);
			}
			pendingParts.add(new MotionPart(this, newTime, tempTime, tacho));
			lastUpdateTime = newTime;
			baseTacho += tacho;
		}else if(true){
			// Target reached: the part ends at targetTime with exactly the remaining distance, so
			// rounding does not drift; targetTacho - baseTacho already carries the sign for both
			// directions.
			tempTime = targetTime - lastUpdateTime;
			if(direction == STATE_FORWARD){
				tacho = targetTacho - baseTacho;
			}else{
				tacho = targetTacho - baseTacho;
			}
			pendingParts.add(new MotionPart(this, targetTime, tempTime, tacho));
			// Any time past the target is booked as idle, and then the motor is left stopped at
			// the target.
			if((newTime - targetTime) > 0L){
				tempTime = newTime - targetTime;
				pendingParts.add(new MotionPart(this, newTime, tempTime, 0L));
			}
			direction = STATE_STOPPED;
			lastUpdateTime = newTime;
			baseTacho = targetTacho;
			targetTime = Long.MAX_VALUE;
		}
	}
	
	/**
	 * Hands over the parts booked up to newTime and starts a fresh list, so this object keeps no
	 * reference to the returned one.
	 */
	public final ArrayList drainParts(long newTime){
		flushMotion(newTime);
		ArrayList as = pendingParts;
		pendingParts = new ArrayList();
		return as;
	}
	
	public final double getWheelDiameter() {
		return wheelDiameter;
	}
	
	public final synchronized  void stop(){
		if(closed) return;
		// Books the motion up to now before stopping, so the run so far stays in pendingParts.
		guard.requestAccess(LOCK_ID);
		long now = System.nanoTime();
		flushMotion(now);
		direction = STATE_STOPPED;
		targetTime = Long.MAX_VALUE;
		guard.releaseAccess(LOCK_ID);
		return;
	}
	
	protected final void stopAt(long newTime){
		if(closed)
			return;
		flushMotion(newTime);
		direction = STATE_STOPPED;
		targetTime = Long.MAX_VALUE;
		return;
	}
	
	public final void rotate(int angle){
		rotate(angle, false);
	}
	
	public final synchronized void rotate(int angle, boolean immediateReturn){
		if(closed)
			return;
		guard.requestAccess(LOCK_ID);
		long now = System.nanoTime();
		// Current position, derived as in tachoAt: baseTacho when stopped, targetTacho when the
		// end time has passed but is not yet booked, otherwise the linear extrapolation.
		double d = 0;
		int state = stateAt(now);
		if(direction == STATE_STOPPED){
			d = baseTacho;
		}else if(direction == STATE_FORWARD){
			if(state == STATE_STOPPED){
				d = targetTacho;
			}else{
				d = baseTacho + tachoPerNano * (now - lastUpdateTime);
			}
		}else if(state == STATE_STOPPED)
			d = targetTacho;
		else
	         d = baseTacho - tachoPerNano * (now - lastUpdateTime);
		
		// Rounds half away from zero, e.g. 2.5 to 3 and -2.5 to -3.
		long current = d < 0 ? (long)(d - 0.5D) : (long)(d + 0.5D);
		long delta = angle * tachoPerDegree;
		if(delta == 0L){
			flushMotion(now);
			direction = STATE_STOPPED;
			targetTime = Long.MAX_VALUE;
			guard.releaseAccess(LOCK_ID);
			return;
		}else if(delta > 0L){
			// A run already going the same way is not flushed: baseTacho and lastUpdateTime stay
			// and only the target moves, which keeps one continuous segment.
			if(direction != STATE_FORWARD || state != STATE_FORWARD){
				flushMotion(now);
				direction = STATE_FORWARD;
			}
			targetTacho = current + delta;
			// Example: an angle of 90 at 0.0018 units/ns gives a delta of 900000 and an end 5e8
			// ns, half a second, from now.
			targetTime = now + (long)(0.5D + delta / tachoPerNano);
		}else{
			if(direction != STATE_BACKWARD || state != STATE_BACKWARD){
				flushMotion(now);
				direction = STATE_BACKWARD;
			}
			targetTacho = current + delta;
			// delta is negative here, so subtracting it keeps the duration positive.
			targetTime = now + (long)(0.5D - delta / tachoPerNano);
		}
		guard.releaseAccess(LOCK_ID);
		// Without immediateReturn, waits until a later flushMotion passes targetTime (through drainParts) or
		// another thread stops the motor. wait releases this object, so stop and the getters can
		// run meanwhile; the simulation thread books the end without this lock, hence the poll.
		if(!immediateReturn){
			try{
				while(direction != STATE_STOPPED && !closed)
					wait(10);
			}catch(InterruptedException interruptedexception){
					interruptedexception.printStackTrace();
			}
		}
		return;
	}
	
	/**
	 * Same as rotate but at an explicit time, with dx already in tacho units; it takes no guard
	 * and never waits.
	 */
	protected final void rotateAt(long newTime, long dx, boolean immediateReturn){
		if(closed)
			return;
		int state = stateAt(newTime);
		double d = 0;
		if (direction == STATE_STOPPED){
			d = baseTacho;
		}else if (direction == STATE_FORWARD){
			if (state == STATE_STOPPED)
				d = targetTacho;
			else
				d = baseTacho + tachoPerNano * (newTime - lastUpdateTime);
		}else if (state == STATE_STOPPED)
			d = targetTacho;
		else
			d = baseTacho - tachoPerNano * (newTime - lastUpdateTime);
		
		long current = d >= 0 ? (long)(d + 0.5D) : (long)(d - 0.5D);
		long delta = dx;
		if (dx == 0L){
			flushMotion(newTime);
			direction = STATE_STOPPED;
			targetTime = Long.MAX_VALUE;
		}else if(delta > 0L){
			if (direction != STATE_FORWARD || state != STATE_FORWARD){
				flushMotion(newTime);
				direction = STATE_FORWARD;
			}
			targetTacho = current + delta;
			targetTime = newTime + (long)(0.5D + delta / tachoPerNano);
		}else{
			if (direction != STATE_BACKWARD || state != STATE_BACKWARD){
				flushMotion(newTime);
				direction = STATE_BACKWARD;
			}
			targetTacho = current + delta;
			targetTime = newTime + (long)(0.5D - delta / tachoPerNano);
		}
		return;
	}

    public final void rotateTo(int angle){
    	rotateTo(angle, false);
    }

    public final synchronized void rotateTo(int angle, boolean immediateReturn){
    	if(closed)
			return;
    	guard.requestAccess(LOCK_ID);
    	long newTime = System.nanoTime();
    	// The target is absolute: the distance is the target minus the current position, so
    	// rotateTo(0) from 45 degrees runs backward 450000 units.
    	long newTacho = angle * tachoPerDegree;
    	double d = 0;
    	
    	int	oldDirect = stateAt(newTime);
    	if (direction == STATE_STOPPED)
    		d = baseTacho;
    	else if (direction == STATE_FORWARD){
    		if (oldDirect == 0){
    			d = targetTacho;
    		}else{
    			d = baseTacho + tachoPerNano * (newTime - lastUpdateTime);
    		}
    	}else if (oldDirect == 0 ){
    		d = targetTacho;
    	}else{
    		d = baseTacho - tachoPerNano * (newTime - lastUpdateTime);
    	}
    	long current = d >= 0 ? (long)(d + 0.5D) : (long)(d - 0.5D);
    	long delta = newTacho - current;
    	if(delta == 0L){
    		flushMotion(newTime);
    		// When the motor is already there, baseTacho snaps to the exact target, dropping the
    		// rounding remainder.
    		baseTacho = newTacho;
    		direction = STATE_STOPPED;
    		targetTime = Long.MAX_VALUE;
    		guard.releaseAccess(LOCK_ID);
    		return;
    	}else if (delta > 0L){
    		if ((direction != STATE_FORWARD || oldDirect != STATE_FORWARD)){
    			flushMotion(newTime);
    			direction = STATE_FORWARD;
    		}
    		targetTacho = newTacho;
    		targetTime = newTime + (long)(0.5D + delta / tachoPerNano);
    	}else{
			if (direction != STATE_BACKWARD || oldDirect != STATE_BACKWARD){
				flushMotion(newTime);
				direction = STATE_BACKWARD;
			}
			targetTacho = newTacho;
			targetTime = newTime + (long)(0.5D - delta / tachoPerNano);
    	}
    	guard.releaseAccess(LOCK_ID);
    	if (!immediateReturn){
    		try{
    			while(direction != STATE_STOPPED && !closed)
    				wait(10);
    		}catch(InterruptedException interruptedexception){
    		}
    	}
    }
    
    public final double getAngularSpeed(){
    	return getMaxAngularSpeed() * power / 100.0;
    }

    public final synchronized boolean setAngularSpeed(double speed){
    	if(closed)
			return false;
    	// Converts to a power percentage; e.g. at 60 rpm the maximum is 360 deg/s, so 90 deg/s
    	// gives 25. Values outside 0 to 100 are rejected with false and nothing changes.
    	int newSpeed = (int)(100D * speed / getMaxAngularSpeed() + 0.5D);
    	if(newSpeed < 0 || newSpeed > 100){
    		return false;
    	}else{
    		guard.requestAccess(LOCK_ID);
    		// The elapsed time is booked at the old speed before power changes; updateSpeedFactor
    		// then rescales a running target.
    		flushMotion(System.nanoTime());
    		this.power = newSpeed;
    		updateSpeedFactor();
    		guard.releaseAccess(LOCK_ID);
    		return true;
    	}
    	
    }

    public final double getMaxAngularSpeed(){
        return maxRpm / 60.0 * 360D;
    }

    public final synchronized void forward(){
    	if(closed) return;
    	guard.requestAccess(LOCK_ID);
    	long now = System.nanoTime();
    	// Already running forward: only the end is removed, so a bounded rotation turns into an
    	// open run without a flush.
    	if(stateAt(now) == STATE_FORWARD){
    		targetTime = Long.MAX_VALUE;
    		guard.releaseAccess(LOCK_ID);
    		return;
    	}
    	flushMotion(now);
    	direction = STATE_FORWARD;
    	targetTime = Long.MAX_VALUE;
    	guard.releaseAccess(LOCK_ID);
    	return;
    }

    protected final void forwardAt(long newTime){
    	if(closed) return;
    	if(stateAt(newTime) == STATE_FORWARD){
    		targetTime = Long.MAX_VALUE;
    		return;
    	}
    	flushMotion(newTime);
    	direction = STATE_FORWARD;
    	targetTime = Long.MAX_VALUE;
    	return;
    }

    public final synchronized void backward(){
    	if(closed)
			return;
    	guard.requestAccess(LOCK_ID);
    	long now = System.nanoTime();
    	if(stateAt(now) == STATE_BACKWARD){
    		targetTime = Long.MAX_VALUE;
    		guard.releaseAccess(LOCK_ID);
    		return;
    	}
    	flushMotion(now);
    	direction = STATE_BACKWARD;
    	targetTime = Long.MAX_VALUE;
    	guard.releaseAccess(LOCK_ID);
    	return;
    }

    protected final void backwardAt(long newTime){
    	if(closed) return;
        if(stateAt(newTime) == STATE_BACKWARD){
        	targetTime = Long.MAX_VALUE;
        	return;
        }
        flushMotion(newTime);
        direction = STATE_BACKWARD;
        targetTime = Long.MAX_VALUE;
        return;
    }

    /**
     * Unlike isMoving, this reads the state without the monitor or the guard.
     */
    public final boolean isRunning(){
    	if(closed) return false;
    	int state = stateAt(System.nanoTime());
    	if(state == STATE_STOPPED)
    		return false;
    	else
    		return true;
    }

    public final synchronized boolean isMoving(){
    	if(closed)
			return false;
    	guard.requestAccess(LOCK_ID);
    	int state = stateAt(System.nanoTime());
    	guard.releaseAccess(LOCK_ID);
    	if(state == STATE_STOPPED)
    		return false;
    	else
    		return true;
    }

    public final synchronized boolean setPower(int i){
    	if(closed)
			return false;
    	if(i < 0 || i > 100)
    		return false;
    	// An unchanged power leaves the motion untouched but still returns true.
    	if(power != i){
    		guard.requestAccess(LOCK_ID);
    		flushMotion(System.nanoTime());
    		power = i;
    		updateSpeedFactor();
    		guard.releaseAccess(LOCK_ID);
    	}
    	return true;
    }

    public final synchronized boolean setPowerAt(int i, long newTime){
    	if(closed)
			return false;
    	if(i < 0 || i > 100)
    		return false;
    	if(power != i){
    		flushMotion(newTime);
    		power = i;
    		updateSpeedFactor();
    	}
    	return true;
    }

    public final int getPower(){
        return power;
    }

    public final synchronized int getTachoCount(){
    	if(closed) return 0;
    	guard.requestAccess(LOCK_ID);
    	long now = System.nanoTime();
    	double d = 0.0D;
    	int state = stateAt(now);
    	if(direction == STATE_STOPPED)
    		d = baseTacho;
    	else if(direction == STATE_FORWARD){
    		if(state == STATE_STOPPED)
    			d = targetTacho;
    		else
    			d = baseTacho + tachoPerNano*(now  - lastUpdateTime);
    	}else if(state == STATE_STOPPED)
    		d = targetTacho;
    	else
    		d = baseTacho - tachoPerNano * (now - lastUpdateTime);
    	
    	// Converts to whole degrees, rounding half away from zero: -15000 gives -2 and 15000 gives
    	// 2.
    	int degrees = d >= 0.0D ? (int)((d/tachoPerDegree) + 0.5D) : (int)((d / tachoPerDegree) - 0.5D);
    	guard.releaseAccess(LOCK_ID);
    	return degrees;
    }

    protected final long currentTacho(){
    	if(closed) return 0;
    	guard.requestAccess(LOCK_ID);
    	long now = System.nanoTime();
    	double d = 0.0D;
    	int state = stateAt(now);
    	if(direction == STATE_STOPPED)
    		d = baseTacho;
    	else if(direction == STATE_FORWARD){
    		if(state == STATE_STOPPED)
    			d = targetTacho;
    		else
    			d = baseTacho + tachoPerNano*(now  - lastUpdateTime);
    	}else if(state == STATE_STOPPED)
    		d = targetTacho;
    	else
    		d = baseTacho - tachoPerNano * (now - lastUpdateTime);
    	
    	long rounded = d >= 0.0D ? (long)((d) + 0.5D) : (long)((d) - 0.5D);
    	guard.releaseAccess(LOCK_ID);
    	return rounded;
    }

    /**
     * Returns the position at an explicit time without booking anything or taking the guard; a
     * time past an unbooked target reads the target itself.
     */
    protected final long tachoAt(long newTime){
    	if(closed) return 0;
        double d = 0.0D;
        int state = stateAt(newTime);
        if(direction == STATE_STOPPED)
        	d = baseTacho;
        else if (direction == STATE_FORWARD){
        	if(state == STATE_STOPPED)
        		d = targetTacho;
        	else
        		d = baseTacho + (tachoPerNano * (newTime - lastUpdateTime));
        }else if (state == STATE_STOPPED)
        	d = targetTacho;
        else
        	d = baseTacho - (tachoPerNano * (newTime - lastUpdateTime));
        
        long rounded = d >= 0.0D ? (long)((d) + 0.5D) : (long)((d) - 0.5D);
        return rounded;
    }

    public final synchronized void resetTachoCount(){
    	if(closed) return;
    	guard.requestAccess(LOCK_ID);
        // Motion before the reset is booked first, so the parts keep it even though the count
        // restarts at zero.
        flushMotion(System.nanoTime());
        direction = STATE_STOPPED;
        targetTime = Long.MAX_VALUE;
        baseTacho = 0L;
        guard.releaseAccess(LOCK_ID);
        return;
    }

    public final boolean setLinearSpeed(double d){
    	if(closed)
			return false;
    	// Linear speed is converted to a power percentage and handed to setPower, which rejects
    	// anything outside 0 to 100.
    	int i = (int)(100D * d / getMaxLinearSpeed() + 0.5D);
    	return setPower(i);
    }

    public final double getLinearSpeed(){
    	return getMaxLinearSpeed() * power / 100D;
    }

    public final double getMaxLinearSpeed(){
    	// Converts degrees per second to radians per second and multiplies by the wheel radius;
    	// e.g. 60 rpm and a diameter of 5.6 give about 17.59 per second.
    	return getMaxAngularSpeed() * Math.PI / 180D * wheelDiameter / 2D;
    }

    public final double getMaxRPM(){
        return maxRpm;
    }
}
