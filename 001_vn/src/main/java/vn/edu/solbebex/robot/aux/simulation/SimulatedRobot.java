package vn.edu.solbebex.robot.aux.simulation;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;

import vn.edu.solbebex.robot.core.World;
import vn.edu.solbebex.robot.core.Robot;
import vn.edu.solbebex.robot.model.Constants;
import vn.edu.solbebex.robot.model.IColorSensor;
import vn.edu.solbebex.robot.model.ICompassSensor;
import vn.edu.solbebex.robot.model.IGyroSensor;
import vn.edu.solbebex.robot.model.IIRSeekerSensor;
import vn.edu.solbebex.robot.model.ILaserGun;
import vn.edu.solbebex.robot.model.ILightSensor;
import vn.edu.solbebex.robot.model.IMotor;
import vn.edu.solbebex.robot.model.IPilot;
import vn.edu.solbebex.robot.model.IRobot;
import vn.edu.solbebex.robot.model.ISoundSensor;
import vn.edu.solbebex.robot.model.ITouchSensor;
import vn.edu.solbebex.robot.model.IUltrasonicSensor;
import vn.edu.solbebex.robot.view.gui.aux.Target;

/**
 * A simulated robot moving on the field.
 */
public final class SimulatedRobot extends RobotPart implements FieldRobot, IRobot {

	/// Distance between the wheels.
	private double trackWidth = 12.0;    

	/// Wheel base of the pilot, from which it works out the steering radius.
	private double wheelBase = 15.0;

	/// The current speed of the robot. 
	private double speed;

	/// The current course of the robot in degrees, in the interval [0,360). 
	private double heading;

	/// Position in world coordinates.
	private Point2D.Double worldPosition;

	/// The name of this robot.
	private String name;

	/// The left wheel.
	private SimulatedMotor leftWheel;

	/// The right wheel.
	private SimulatedMotor rightWheel;

	/// Wheels connected to ports.
	private SimulatedMotor[] wheels;

	/// Sensors connected to sensor ports.
	private RobotPart[] sensors;

	/// Pilot driving both wheels.
	private TwoWheelPilot pilot = null;

	/**
	 * Created only when the mission is visible and dirty; update skips it when null.
	 */
	private KickBar kickBar = null;

	/// The associated thread.
	private Thread thread;

	long timeout = 30000000;

	long elapsed = 0;

	int counter = 0;

	/// The build of this robot.
	private Robot spec;

	/// Robot history size.
	private int historySize = 500;

	/// Robot history index.
	private int historyIndex = -1;

	/// History of states.
	private RobotInfo[] history;

	/// Current state.
	private RobotInfo currentState;

	/// Other robots on the field.
	private ArrayList others; 

	/// Collisions count.
	private int collisions = 0;

	/// Count of shots that hit this robot.
	private int hitCount = 0;

	/// Count of shots this robot fired.
	private int shotCount = 0;

	/// Disposed flag.
	private boolean disposed = false;

	/// The field.
	private World field;

	/// The simulator.
	private vn.edu.solbebex.robot.aux.Simulation simulator;

	/// Action areas scaled to the internal resolution.
	private ArrayList actionAreas = new ArrayList();

	/// The last action that hit an action area.
	private int lastAction = 0;

	/// Time limit in milliseconds, 0 for none.
	private int timeLimit = 0;

	/// The start time.
	private long startTime = 0;

	/// Incoming mail box.
	private ArrayList messages = new ArrayList();

	/// Guards the mail box.
	private Object lock = new Object();


	/**
	 * Constructor.
	 */
	public SimulatedRobot(vn.edu.solbebex.robot.aux.Simulation sim, String name, Robot spec, double x, double y, double ang) {

		// Scales world coordinates to pixels by 1000/600 and rounds: x = 61 gives 101.67 and then
		// 102.
		super(null, -1, new Point((int) (x*(1000.0/600.0) + 0.5), (int) (y*(1000.0/600.0) + 0.5)), ang);
		
		this.simulator = sim;

		this.name = name;

		this.spec = spec;

		this.worldPosition = new Point2D.Double(x, y);

		// in the interval [0,360)
		this.heading = ang % 360.0;

		// in the interval [0,360)
		if (heading < 0.0) heading += 360.0;

		this.speed = 0.0;
		this.trackWidth = spec.getTrackWidth();
		this.wheelBase = spec.getMaxSpeed();
		double wheelDiameter = spec.getWheelDiameter();
		double maxRpm = spec.getMaxRpm();

		this.history = new RobotInfo[historySize];
		int fieldLeft = spec.getType().getLeft();
		int fieldTop = spec.getType().getTop();
		int fieldRight = spec.getType().getRight();
		int fieldBottom = spec.getType().getBottom();
		for (int i = 0; i < historySize; i++) {
			history[i] = new RobotInfo(this, fieldLeft, fieldTop, fieldRight, fieldBottom);
		}

		// initially the history index points before the first entry
		historyIndex = -1; 
		// Points at a preallocated entry before any update, so getRobotInfo never returns null.
		currentState = history[0];

		others = new ArrayList();

		wheels = new SimulatedMotor[Constants.Port.Motor.NUM];
		for (int i = 0; i < Constants.Port.Motor.NUM; i++)  {
			wheels[i] = null;
		}

		sensors = new RobotPart[Constants.Port.Sensor.NUM];
		for (int i = 0; i < Constants.Port.Sensor.NUM; i++) {
			sensors[i] = null;
		}

		long timeStamp = System.nanoTime();

		// The drive wheels and pilot exist only when this holds. update, isMoving and stop
		// dereference leftWheel, rightWheel and pilot.
		if (spec.isSimulated()) {

			// ports 
			int rightPort = spec.getRightMotorIndex();
			rightWheel = new SimulatedMotor(
					rightPort,
					maxRpm, 
					wheelDiameter, 
					timeStamp);
			// The port read from the mission indexes wheels, so it must be in 0..3.
			wheels[rightPort] = rightWheel;
			
			int leftPort = spec.getLeftMotorIndex();
			leftWheel = new SimulatedMotor(
					leftPort,
					maxRpm, 
					wheelDiameter, 
					timeStamp);
			wheels[leftPort] = leftWheel;

			pilot = new TwoWheelPilot(
					leftWheel, 
					rightWheel, 
					trackWidth,
					wheelBase);

			if (spec.isExtraEnabled()) {
				kickBar = new KickBar(this, spec.getType());
			}
		}

		// further motors on the remaining ports
		int[] motorPorts = spec.getEnabledMotorPorts();
		// A port whose entry is -1, 12 or 13 keeps the value set above; any other entry gets a new
		// motor on that port.
		for (int port = 0; port < Constants.Port.Motor.NUM; port++) {
			if ((motorPorts[port] != -1) 
					&& (motorPorts[port] != Constants.RelativeLocation.Name.WHEEL_LEFT)
					&& (motorPorts[port] != Constants.RelativeLocation.Name.WHEEL_RIGHT)) {
				wheels[port] = new SimulatedMotor(
						port, 
						maxRpm, 
						wheelDiameter, 
						timeStamp);
			}
		}

		int[] sensorTypes = spec.getEnabledSensorPorts();
		int[] sensorPorts = spec.getEnabledSensorSecondaryPorts();
		// Type codes not listed below leave the port null.
		for (int port = 0; port < Constants.Port.Sensor.NUM; port++) {
			if (sensorPorts[port] != -1) {
				switch (sensorTypes[port]) {
				case Constants.Part.LIGHT_SENSOR:
					LightSensor ls = 
						new LightSensor(
								this,
								port,
								spec.getType(), sensorPorts[port]);
					sensors[port] = ls;
					break;
				case Constants.Part.COLOR_SENSOR:
					ColorSensor cs = 
						new ColorSensor(
								this,
								port,
								spec.getType(), sensorPorts[port]);
					sensors[port] = cs;
					break;
				case Constants.Part.ULTRASONIC_SENSOR:
					UltrasonicSensor us = 
						new UltrasonicSensor(
								this,
								port,
								spec.getType(), sensorPorts[port]);
					sensors[port] = us;
					break;
				case Constants.Part.IRSEEKER_SENSOR:
					IrSeekerSensor irs = 
						new IrSeekerSensor(
								this,
								port,
								spec.getType(), sensorPorts[port]);
					sensors[port] = irs;
					break;
				case Constants.Part.TOUCH_SENSOR:
					TouchSensor ds = 
						new TouchSensor(
								this,
								port,
								spec.getType(), sensorPorts[port]);
					sensors[port] = ds;
					break;
				case Constants.Part.COMPASS_SENSOR:
					CompassSensor cps = 
						new CompassSensor(
								this,
								port,
								spec.getType(), sensorPorts[port]);
					sensors[port] = cps;
					break;
				case Constants.Part.GYRO_SENSOR:
					GyroSensor gs = 
						new GyroSensor(
								this,
								port,
								spec.getType(), sensorPorts[port]);
					sensors[port] = gs;
					break;
				case Constants.Part.SOUND_SENSOR:
					SoundSensor soundSensor = 
						new SoundSensor(
								this,
								port,
								spec.getType(), sensorPorts[port]);
					sensors[port] = soundSensor;
					break;
				case Constants.Part.LASERGUN:
					LaserGun tc = 
						new LaserGun(
								this,
								port,
								spec.getType(), sensorPorts[port]);
					sensors[port] = tc;
					// History slots are reused by the ring buffer, so the armed flag is set on
					// every slot, not only on the current one.
					for (int i = 0; i < historySize; i++) {
						history[i].setTriggered(true);
					}
					break;
				}
			}
		}

		// start the update thread
		this.thread = new Thread(new RobotRunner(this));
		// Started last, so every field above is assigned before RobotRunner can run. field is set
		// only later, by attach; update skips its steps until then.
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();

	}

	/**
	 * @return the heading
	 */
	public final double getHeading() {
		return heading;
	}

	/**
	 * @return the speed
	 */
	public final double getSpeed() {
		return speed;
	}

	/**
	 * Converts local robot coordinates into world coordinates.
	 */
	private Point2D.Double localToWorld(double x, double y) {
		Point2D.Double result = new Point2D.Double();
		// Local x points along the heading. With heading 90 degrees, local (10, 0) maps to
		// position + (0, 10).
		double r = Math.sqrt(x * x + y * y);
		double a = Math.atan2(y, x);
		double rh = heading * Math.PI / 180.0;
		result.x = worldPosition.x + r * Math.cos(rh + a);
		result.y = worldPosition.y + r * Math.sin(rh + a);
		return result;
	}

	/**
	 * Update the robot state.
	 */
	@Override
	public final void update() {

		if (disposed || field == null) return;

		// Both guards are held while draining so that both lists are cut at the same currentTime.
		leftWheel.getGuard().requestAccess(0);
		rightWheel.getGuard().requestAccess(0);
		long currentTime = System.nanoTime();
		ArrayList leftBursts = leftWheel.drainParts(currentTime);
		ArrayList rightBursts = rightWheel.drainParts(currentTime);
		leftWheel.getGuard().releaseAccess(0);
		rightWheel.getGuard().releaseAccess(0);
		// The other motors are flushed too, so a blocking rotate on them returns.
		for (int i = 0; i < Constants.Port.Motor.NUM; i++) {
			if (wheels[i] != null && wheels[i] != leftWheel && wheels[i] != rightWheel) {
				wheels[i].getGuard().requestAccess(0);
				wheels[i].drainParts(System.nanoTime());
				wheels[i].getGuard().releaseAccess(0);
			}
		}

		// Both lists were cut at the same instant, so their last parts must end together and
		// neither list may be empty; the merge below takes the first part of each and stops only
		// when both run out on the same step.
		int lm = leftBursts.size();
		int rm = rightBursts.size();
		int lp = 0;
		int rp = 0;

		// start time of the first left motion part
		long ts = ((MotionPart) leftBursts.get(0)).endTime - ((MotionPart) leftBursts.get(0)).duration;
		rightBursts.get(0);
		boolean pending = true;

		// Merges the two wheel timelines: each pass advances to the earlier part end and moves the
		// robot over [ts, t]. dl and dr are each part's tachos scaled by the share of its duration
		// that falls in the interval; a part of 360 tachos over 1e9 ns gives 180 for 0.5e9 ns.
		while (pending) {

			long t = ((MotionPart) leftBursts.get(lp)).endTime - ((MotionPart) rightBursts.get(rp)).endTime;
			double dl, dr;

			if (t < 0) {

				// left motor will sooner stop
				t = ((MotionPart) leftBursts.get(lp)).endTime;
				dl = 1.0 * ((MotionPart) leftBursts.get(lp)).tachos * (t - ts) / ((MotionPart) leftBursts.get(lp)).duration;
				dr = 1.0 * ((MotionPart) rightBursts.get(rp)).tachos * (t - ts) / ((MotionPart) rightBursts.get(rp)).duration;
				lp++;
				// The left list ran out while the right still has parts, so the two timelines do
				// not end together; the process prints both lists and exits.
				if (lp == lm) {
					System.out.println("Failed - Left rotations: ");
					System.out.println("  Left rotations: ");
					for (Iterator it = leftBursts.iterator(); it.hasNext();) {
						MotionPart rotation = (MotionPart) it.next();
						System.out.println("  " + rotation);
					}
					System.out.println("  Right rotations: ");
					for (Iterator it = rightBursts.iterator(); it.hasNext();) {
						MotionPart rotation = (MotionPart) it.next();
						System.out.println("  " + rotation);
					}
					System.exit(0);
				}
				leftBursts.get(lp);

			} else if (t > 0) {

				// right motor will sooner stop
				t = ((MotionPart) rightBursts.get(rp)).endTime;
				dl = 1.0 * ((MotionPart) leftBursts.get(lp)).tachos * (t - ts) / ((MotionPart) leftBursts.get(lp)).duration;
				dr = 1.0 * ((MotionPart) rightBursts.get(rp)).tachos * (t - ts) / ((MotionPart) rightBursts.get(rp)).duration;
				rp++;
				if (rp == rm) {
					System.out.println("Failed - Right rotations: ");
					System.out.println("  Left rotations: ");
					for (Iterator it = leftBursts.iterator(); it.hasNext();) {
						MotionPart rotation = (MotionPart) it.next();
						System.out.println("  " + rotation);
					}
					System.out.println("  Right rotations: ");
					for (Iterator it = rightBursts.iterator(); it.hasNext();) {
						MotionPart rotation = (MotionPart) it.next();
						System.out.println("  " + rotation);
					}
					System.exit(0);
				}
				rightBursts.get(rp);

			} else {

				// both will stop at the same time
				t = ((MotionPart) rightBursts.get(rp)).endTime;
				dl = 1.0 * ((MotionPart) leftBursts.get(lp)).tachos * (t - ts) / ((MotionPart) leftBursts.get(lp)).duration;
				dr = 1.0 * ((MotionPart) rightBursts.get(rp)).tachos * (t - ts) / ((MotionPart) rightBursts.get(rp)).duration;
				lp++;
				rp++;
				// Both lists end on the same step only if both indices reach their ends together;
				// any other case exits.
				if (lp == lm) {
					if (rp != rm) {
						System.out.println("Failed - go.");
						System.exit(0);
					}
					pending = false;
				} else {
					leftBursts.get(lp);
					rightBursts.get(rp);
				}
			}

			long tx = t - ts;
			ts = t;

			double p;

			// moving in a straight line
			if (dl == dr) {
				// Tachos over tachoPerDegree give wheel degrees; degrees / 360 * pi * D give the
				// distance. A full turn with D = 15 moves the robot about 47.1 units.
				p = (dl / SimulatedMotor.tachoPerDegree) / 360.0 * Math.PI * leftWheel.getWheelDiameter();
				double ah = heading * Math.PI / 180.0;
				worldPosition.x += p * Math.cos(ah);
				worldPosition.y += p * Math.sin(ah);
				// tx is in nanoseconds, so speed is in world units per second; a zero-length
				// interval gives an infinite speed.
				speed = p / (tx * 1e-9);
				continue;
			}

			// turning on the spot
			if (dl == -dr) {
				// Spin on the spot: the heading changes by wheel degrees * D / trackWidth. With 24
				// wheel degrees, D = 15 and trackWidth = 12, that is 30 degrees.
				p = (dl * leftWheel.getWheelDiameter()) / trackWidth;
				heading += p / SimulatedMotor.tachoPerDegree;
				speed = 0.0;
				continue;
			}

			// moving on an arc around a center on the local y axis
			double mdl = dl;
			if (dl < 0) mdl = -mdl;
			double mdr = dr;
			if (dr < 0) mdr = -mdr;

			double sx, a, ar;
			Point2D.Double center;

			if (mdl > mdr) {
				// The center lies sx from the midpoint on the local y axis, and the turn angle
				// uses the outer wheel radius sx + T/2. With left 72 and right 24 wheel degrees
				// and T = 12, sx = 6 * 96 / 48 = 12, and a = 72 * 15 / 36 = 30 degrees for D = 15.
				sx = trackWidth / 2.0 * (dl + dr) / (dl - dr);
				p = (dl * leftWheel.getWheelDiameter()) / (2.0*sx + trackWidth);
				a = p / SimulatedMotor.tachoPerDegree;
				ar = a * Math.PI / 180.0;
				center = localToWorld(0.0, sx); 
			} else {
				sx = trackWidth / 2.0 * (dl + dr) / (dr - dl);
				// Mirror of the case above, with the right wheel as the outer one; the center is
				// taken at -sx and the sign of p is flipped.
				p = -(dr * rightWheel.getWheelDiameter()) / (2.0*sx + trackWidth);
				a = p / SimulatedMotor.tachoPerDegree;
				ar = a * Math.PI / 180.0;
				center = localToWorld(0.0, -sx);
			}

			// Rotates the position about the center by ar, which keeps the robot on the arc.
			double x0 = worldPosition.x - center.x;
			double y0 = worldPosition.y - center.y;
			double ca = Math.cos(ar); 
			double sa = Math.sin(ar); 
			worldPosition.x = x0 * ca - y0 * sa;
			worldPosition.y = x0 * sa + y0 * ca;
			worldPosition.x += center.x;
			worldPosition.y += center.y;
			heading += a;

			// Arc speed is the radius times the angle in radians, divided by the time.
			speed = sx * ar / (tx * 1e-9);
		}

		// in the interval [0,360)
		heading %= 360.0;
		// In Java, % keeps the sign of the dividend, so -30 stays -30 and is moved to 330; 725
		// becomes 5.
		if (heading < 0.0) heading += 360.0;

		// Rounds half away from zero in both signs: world 0.9 gives 1.5 and then 2, and world -0.9
		// gives -1.5 and then -2.
		if (worldPosition.x * (1000.0/600.0)  >= 0)
			position.x = (int) (worldPosition.x * (1000.0/600.0) + 0.5);
		else
			position.x = (int) (worldPosition.x * (1000.0/600.0) - 0.5);
		if (worldPosition.y * (1000.0/600.0)  >= 0)
			position.y = (int) (worldPosition.y * (1000.0/600.0) + 0.5);
		else
			position.y = (int) (worldPosition.y * (1000.0/600.0) - 0.5);
		angle = heading;

		// update the list of other robots
		ArrayList newOthers = new ArrayList();
		// The list is rebuilt and then swapped in one assignment, so getOthers returns either the
		// old list or the new one in full.
		for (Iterator it = simulator.getRobots().iterator(); it.hasNext();) {
			IRobot bot = (IRobot) it.next();
			if ((bot != this) && (! bot.isDisposed()) && (bot instanceof SimulatedRobot)) {
				newOthers.add(((SimulatedRobot) bot).getRobotInfo());
			}
		}
		others = newOthers;

		// Update sensors.
		for (int i = 0; i < Constants.Port.Sensor.NUM; i++) {
			if (sensors[i] != null) {
				sensors[i].update();
			}
		}

		if (kickBar != null) {
			kickBar.update();
		}

		detectObstacle();

		// stop recording after time limit is reached
		if (timeLimit > 0) {
			if (startTime + timeLimit < System.currentTimeMillis()) {
				return;
			}
		}

		// entering new state
		historyIndex++;
		if (historyIndex >= historySize) historyIndex = 0;

		// copy the current state to history
		history[historyIndex].setCenterX(position.x);
		history[historyIndex].setCenterY(position.y);
		history[historyIndex].setAngle(angle);
		history[historyIndex].setPositionX(worldPosition.x);
		history[historyIndex].setPositionY(worldPosition.y);
		history[historyIndex].setContacts(collisions);
		history[historyIndex].setShotCount(shotCount);
		history[historyIndex].setHitCount(hitCount);
		history[historyIndex].setLastAction(lastAction);
		history[historyIndex].setEntries(actionAreas);
		currentState = history[historyIndex];

	}

	/**
	 * Counts a collision with an obstacle on the field or with another robot.
	 */
	private void detectObstacle() {

		// Scans the robot's front edge, a local line at x = right - 2 from top + 2 to bottom - 2.
		// Points outside the field are skipped, and at most one collision is counted per update,
		// again on each update while the contact lasts.
		int w = field.getWidth();
		int h = field.getHeight();
		short[][] flag = field.getFlag();

		// The scan area.
		int x = spec.getType().getRight()  - 2;
		int miny = spec.getType().getTop()    + 2;
		int maxy = spec.getType().getBottom() - 2;

		// check obstacles on the field
		Point p;
		for (int i = miny; i <= maxy; i++) {
			p = localToWorld(x, i);
			int px = p.x;
			int py = p.y;
			if (px >= 0 && px < w && py >= 0 && py < h) {
				if (flag[py][px] != 0) {
					collisions++;
					return;
				}
			}
		}

		// check other robots collisions
		Point pMin = localToWorld(x, miny);
		Point pMax = localToWorld(x, maxy);
		for (Iterator it = others.iterator(); it.hasNext(); ) {
			RobotInfo other = (RobotInfo) it.next();
			if (other.isInside(pMin.x, pMin.y)) {
				collisions++;
				return;
			}
			if (other.isInside(pMax.x, pMax.y)) {
				collisions++;
				return;
			}
		}
	}

	/**
	 * Increments the hit count.
	 */
	public final void incrementHitCount() {
		hitCount++;
	}

	/**
	 * @return the hit count
	 */
	public final int getHitCount() {
		return hitCount;
	}

	/**
	 * Increments the shot count unless the robot is disposed.
	 */
	public final void incrementShotCount() {
		if (disposed) return;
		shotCount++;
	}

	/**
	 * @return the shot count
	 */
	public final int getShotCount() {
		return shotCount;
	}

	/**
	 * Check if any wheel is still moving.
	 */
	public final boolean isMoving() {
		if (leftWheel.isRunning()) return true;
		if (rightWheel.isRunning()) return true;
		return false;
	}

	/**
	 * Return the current state; while disposed a new history entry is recorded first.
	 */
	@Override
	public final RobotInfo getRobotInfo() {

		// Each call while disposed writes a new ring entry, so repeated calls advance
		// historyIndex.
		if (disposed) {

			// entering new state
			historyIndex++;
			if (historyIndex >= historySize) historyIndex = 0;

			// copy the current state to history
			history[historyIndex].setCenterX(position.x);
			history[historyIndex].setCenterY(position.y);
			history[historyIndex].setAngle(angle);
			history[historyIndex].setPositionX(worldPosition.x);
			history[historyIndex].setPositionY(worldPosition.y);
			history[historyIndex].setContacts(collisions);
			history[historyIndex].setHitCount(hitCount);
			history[historyIndex].setShotCount(shotCount);
			history[historyIndex].setLastAction(lastAction);
			history[historyIndex].setEntries(actionAreas);
			currentState = history[historyIndex];
		}

		return currentState;
	}

	/**
	 * Set the 'disposed' flag and stop all motors and sensors.
	 */
	@Override
	public final void stop() {
		// The flag makes repeated calls do nothing.
		if (! disposed) {
			disposed = true;
			if (thread != null) thread.interrupt();
			leftWheel.release();
			rightWheel.release();
			for (int i = 0; i < this.wheels.length; i++)  {
				if (wheels[i] != null) {
					wheels[i].release();
				}
			}
			pilot.cancel();
			for (int i = 0; i < sensors.length; i++) {
				if (sensors[i] != null) {
					sensors[i].stop();
				}
			}
		}
	}
	
	@Override
	public final boolean isDisposed() {
		return disposed;
	}

	@Override
	public synchronized final void remove() {
		stop();
	}

	/**
	 * @return the simulator
	 */
	public final vn.edu.solbebex.robot.aux.Simulation getSimulator() {
		return simulator;
	}

	@Override
	public final Robot getSpec() {
		return this.spec;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final IMotor getMotor(int motor) {
		// The index must be in 0..3; ports without a motor return null.
		return wheels[motor];
	}

	@Override
	public final ILightSensor getLightSensor(int port) {
		// The index must be in 0..11; returns null when the port is empty or holds another sensor
		// type.
		RobotPart sensor = sensors[port];
		if (sensor != null) {
			if (sensor instanceof ILightSensor) {
				return (ILightSensor) sensor;
			}
		}
		return null;
	}

	@Override
	public final IColorSensor getColorSensor(int port) {
		RobotPart sensor = sensors[port];
		if (sensor != null) {
			if (sensor instanceof IColorSensor) {
				return (IColorSensor) sensor;
			}
		}
		return null;
	}

	@Override
	public final ITouchSensor getTouchSensor(int port) {
		RobotPart sensor = sensors[port];
		if (sensor != null) {
			if (sensor instanceof ITouchSensor) {
				return (ITouchSensor) sensor;
			}
		}
		return null;
	}

	@Override
	public final ISoundSensor getSoundSensor(int port) {
		RobotPart sensor = sensors[port];
		if (sensor != null) {
			if (sensor instanceof ISoundSensor) {
				return (ISoundSensor) sensor;
			}
		}
		return null;
	}

	@Override
	public final IUltrasonicSensor getUltrasonicSensor(int port) {
		RobotPart sensor = sensors[port];
		if (sensor != null) {
			if (sensor instanceof IUltrasonicSensor) {
				return (IUltrasonicSensor) sensor;
			}
		}
		return null;
	}

	/**
	 * Get the compass sensor attached to a sensor port.
	 * @param port the sensor port 
	 */
	@Override
	public final ICompassSensor getCompassSensor(int port) {
		RobotPart sensor = sensors[port];
		if (sensor != null) {
			if (sensor instanceof ICompassSensor) {
				return (ICompassSensor) sensor;
			}
		}
		return null;
	}

	/**
	 * Get the IRSeeker sensor attached to a sensor port.
	 * @param port the sensor port 
	 */
	@Override
	public final IIRSeekerSensor getIRSeekerSensor(int port) {
		RobotPart sensor = sensors[port];
		if (sensor != null) {
			if (sensor instanceof IIRSeekerSensor) {
				return (IIRSeekerSensor) sensor;
			}
		}
		return null;
	}

	/**
	 * Get the gyro sensor attached to a sensor port.
	 * @param port the sensor port 
	 */
	@Override
	public final IGyroSensor getGyroSensor(int port) {
		RobotPart sensor = sensors[port];
		if (sensor != null) {
			if (sensor instanceof IGyroSensor) {
				return (IGyroSensor) sensor;
			}
		}
		return null;
	}

	/**
	 * Get the laser gun attached to a sensor port.
	 * @param port the sensor port 
	 */
	@Override
	public final ILaserGun getLaserGun(int port) {
		RobotPart sensor = sensors[port];
		if (sensor != null) {
			if (sensor instanceof ILaserGun) {
				return (ILaserGun) sensor;
			}
		}
		return null;
	}

	/**
	 * Returns true, since this robot is simulated.
	 */
	public final boolean isSimulated() {
		return true;
	}
	
	/**
	 * Get the TwoWheelPilot associated with this robot.
	 */
	@Override
	public final IPilot getPilot() {
		return pilot;
	}

	/**
	 * Get the battery voltage level.
	 * @return Battery level in millivolts (9000 fixed in simulation). 
	 */
	public final int getBatteryVoltageMilliVolt() {
		return 9000;
	}

	/**
	 * Get current voltage of the battery in volts.
	 * @return Battery level in volt (9.0 fixed in simulation).
	 */
	public final float getBatteryVoltage() {
		return 9.0F;
	}
	
	@Override
	public final double getTrackWidth() {
		return trackWidth;
	}

	/**
	 * @return the field
	 */
	public final World getField() {
		return field;
	}

	@Override
	public final void attach(World f) {
		field = f;
	}

	/**
	 * @return the states of the other robots on the field
	 */
	public final ArrayList getOthers() {
		return others;
	}

	/**
	 * @return the collision count
	 */
	public final int getCollisions() {
		return collisions;
	}

	/**
	 * Copies the field's action areas and starts the time limit.
	 */
	@Override
	public final void initActionAreas() {

		actionAreas.clear();    
		
		// On a null area list this returns before timeLimit and startTime are set, so both keep
		// their previous values.
		if (field.getActionAreas() == null) {
			return;                 
		}
		
		lastAction = 0;
		
		// The time limit is read as seconds: 120 gives 120000 ms.
		timeLimit = field.getTimeLimit() * 1000;

		// Scale the action areas to the internal resolution.
		for (int i = 0; i < field.getActionAreas().size(); i++) {
			Target a = ((Target) field.getActionAreas().get(i)).copy();
			// Only the label position is scaled to pixels; hits compare the area as entered with
			// the robot's position in centimetres.
			a.setPixelX((int) (a.getDisplayX() * (1000.0/600.0) + 0.5));
			a.setPixelY((int) (a.getDisplayY() * (1000.0/600.0) + 0.5));
			a.resetHitCount(0);
			actionAreas.add(a);
		}
		
		startTime = System.currentTimeMillis();
	}

	/**
	 * Performs an action if the robot is inside a matching action area.
	 */
	@Override
	public final boolean doAction(int action) {

		if (timeLimit > 0) {
			if (startTime + timeLimit < System.currentTimeMillis()) {
				return false;
			}
		}

		RobotInfo state = currentState;

		// Iterate over all action areas and check for hit action.
		for (Iterator it = state.getEntries().iterator(); it.hasNext();) {
			Target a = (Target) it.next();
			// The previous action is passed to hits, and lastAction changes only on a hit.
			if (a.hits(state.getPositionX(), state.getPositionY(), lastAction, action)) {
				lastAction = action;
				return true;
			}
		}

		return false;
	}
	
	@Override
	public final Point2D.Double getBallPosition() {
		return simulator.getBallPosition();
	}

	/**
	 * Stores a message addressed to this robot, otherwise passes it to the simulator.
	 */
	@Override
	public final boolean sendMessage(String recipient, String message) {
		// Names match case-insensitively; any other recipient is passed to the simulator.
		if (this.name.equalsIgnoreCase(recipient)) {
			synchronized (lock) {
				// The mail box holds at most 1000 messages; a null message, or one beyond 1000, is
				// refused with false.
				if (message == null || messages.size() + 1 > 1000) {
					return false;
				}
				messages.add(message);
				return true;
			}
		}
		else {
			return simulator.sendMessage(recipient, message);
		}
	}

	/**
	 * Takes the oldest message from the mail box, or "" if it is empty.
	 */
	@Override
	public final String receiveMessage() {
		synchronized (lock) {
			if (messages.size() > 0) {
				String m = (String) messages.get(0);
				messages.remove(0);
				return m;
			}
			// A stored empty message cannot be told apart from an empty box.
			return "";
		}
	}

}
