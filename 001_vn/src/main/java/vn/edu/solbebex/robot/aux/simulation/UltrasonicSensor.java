/*
 * Simulates a range finder on a SimulatedRobot. update walks the same octant line trace as the
 * laser gun, from the sensor's world point along its total angle, until it meets a nonzero flag
 * cell, a cell inside another robot or the field edge. It turns the straight distance to the end
 * cell, or the first simulated ball if nearer, into centimetres, and stores -1 when nothing is in
 * range. getDistance polls until update has completed one in-field measurement, then returns the
 * latest value. distance and measured are volatile, so values written by the updating thread are
 * seen by the reading thread.
 */
package vn.edu.solbebex.robot.aux.simulation;

import java.awt.Point;
import java.util.ArrayList;

import vn.edu.solbebex.robot.core.World;
import vn.edu.solbebex.robot.model.IUltrasonicSensor;

public final class UltrasonicSensor extends RobotPart implements IUltrasonicSensor {
	private int posX;
	private int posY;
	/**
	 * The starting 1000 is never returned: getDistance waits on measured, which is set only after
	 * a computed value is stored.
	 */
	private volatile double distance = 1000.0;
	private volatile boolean measured = false; // indicate whether the measurement has
										// been done or not
	private boolean stopped = false;

	public UltrasonicSensor(RobotPart parent, int port, RobotType robotType, int slot) {
		super(parent, port, new Point(robotType.getAnchorX(slot),
				robotType.getAnchorY(slot)), RobotType.getSensorAngle(slot));
		this.posX = robotType.getUltraSensorX();
		this.posY = robotType.getUltraSensorY();
	}

	@Override
	public final double getDistance() {
		// Wait until a measurement has been made: updating the distance data
		// may take some time.
		while (!measured) {
			try {
				// Polls every 100 ms; an interrupt is swallowed and the wait goes on.
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
		return this.distance;
	}

	@Override
	public void update() {
		World field = ((SimulatedRobot) parent).getField();

		int f_width = field.getWidth();
		int f_height = field.getHeight();
		short[][] obs = field.getFlag();

		ArrayList<RobotInfo> obstacles = ((SimulatedRobot) parent)
				.getOthers();

		double angle = this.getTotalAngle() % 360;
		if (angle < 0.0)
			angle += 360.0f;
		double eAngle = angle * Math.PI / 180;

		int x1, y1;
		double dx, dy, err;

		int xmax = f_width - 1;
		int ymax = f_height - 1;

		Point pos = localToWorld(this.posX, this.posY);
		x1 = pos.x; // position of starting point
		y1 = pos.y;
		final int startX = x1; // for calculating distance
		final int startY = y1; // for calculating distance

		if (x1 < 0 || x1 > xmax || y1 < 0 || y1 > ymax) {
			// The sensor is located outside the playing field
			this.distance = -1.0;
		} else {
			// Trace the beam until it meets an obstacle, a robot or the field border
			if (angle >= 0 && angle <= 45) {
				// Same octant walk as LaserGun.fire: one cell per pass on the major axis, a
				// minor-axis step whenever the summed slope reaches 0.5. A robot cell ends the
				// beam but counts no hit.
				dy = Math.tan(eAngle);
				err = 0;
				while (x1 <= xmax && y1 <= ymax && obs[y1][x1] == 0) {
					boolean hit = false;
					for (RobotInfo o : obstacles) {
						if (o.isInside(x1, y1)) {
							hit = true; // hit on a robot
							break;
						}
					}
					if (hit)
						break;

					err += dy;
					if (err >= 0.5) {
						y1++;
						err -= 1;
					}
					x1++;
				}
			} else if (angle >= 135 && angle <= 180) {
				dy = -Math.tan(eAngle);
				err = 0;
				while (x1 >= 0 && y1 <= ymax && obs[y1][x1] == 0) {
					boolean hit = false;
					for (RobotInfo o : obstacles) {
						if (o.isInside(x1, y1)) {
							hit = true; // hit on a robot
							break;
						}
					}
					if (hit)
						break;

					err += dy;
					if (err >= 0.5) {
						y1++;
						err -= 1;
					}
					x1--;
				}
			} else if (angle > 180 && angle <= 225) {
				dy = Math.tan(eAngle);
				err = 0;
				while (x1 >= 0 && y1 >= 0 && obs[y1][x1] == 0) {
					boolean hit = false;
					for (RobotInfo o : obstacles) {
						if (o.isInside(x1, y1)) {
							hit = true; // hit on a robot
							break;
						}
					}
					if (hit)
						break;

					err += dy;
					if (err >= 0.5) {
						y1--;
						err -= 1;
					}
					x1--;
				}
			} else if (angle >= 315 && angle < 360) {
				dy = -Math.tan(eAngle);
				err = 0;
				while (x1 <= xmax && y1 >= 0 && obs[y1][x1] == 0) {
					boolean hit = false;
					for (RobotInfo o : obstacles) {
						if (o.isInside(x1, y1)) {
							hit = true; // hit on a robot
							break;
						}
					}
					if (hit)
						break;

					err += dy;
					if (err >= 0.5) {
						y1--;
						err -= 1;
					}
					x1++;
				}
			} else if (angle > 45 && angle <= 90) {
				dx = Math.cos(eAngle) / Math.sin(eAngle);
				err = 0;
				while (y1 <= ymax && x1 <= xmax && obs[y1][x1] == 0) {
					boolean hit = false;
					for (RobotInfo o : obstacles) {
						if (o.isInside(x1, y1)) {
							hit = true; // hit on a robot
							break;
						}
					}
					if (hit)
						break;

					err += dx;
					if (err >= 0.5) {
						x1++;
						err -= 1;
					}
					y1++;
				}
			} else if (angle > 90 && angle <= 135) {
				dx = -Math.cos(eAngle) / Math.sin(eAngle);
				err = 0;
				while (y1 <= ymax && x1 >= 0 && obs[y1][x1] == 0) {
					boolean hit = false;
					for (RobotInfo o : obstacles) {
						if (o.isInside(x1, y1)) {
							hit = true; // hit on a robot
							break;
						}
					}
					if (hit)
						break;

					err += dx;
					if (err >= 0.5) {
						x1--;
						err -= 1;
					}
					y1++;
				}
			} else if (angle > 225 && angle <= 270) {
				dx = Math.cos(eAngle) / Math.sin(eAngle);
				err = 0;
				while (y1 >= 0 && x1 >= 0 && obs[y1][x1] == 0) {
					boolean hit = false;
					for (RobotInfo o : obstacles) {
						if (o.isInside(x1, y1)) {
							hit = true; // hit on a robot
							break;
						}
					}
					if (hit)
						break;

					err += dx;
					if (err >= 0.5) {
						x1--;
						err -= 1;
					}
					y1--;
				}
			} else if (angle > 270 && angle < 315) {
				dx = -Math.cos(eAngle) / Math.sin(eAngle);
				err = 0;
				while (y1 >= 0 && x1 <= xmax && obs[y1][x1] == 0) {
					boolean hit = false;
					for (RobotInfo o : obstacles) {
						if (o.isInside(x1, y1)) {
							hit = true; // hit on a robot
							break;
						}
					}
					if (hit)
						break;

					err += dx;
					if (err >= 0.5) {
						x1++;
						err -= 1;
					}
					y1--;
				}
			}

			// MAX_VALUE means no reading: a trace that left the field ends one step outside it,
			// for example at x1 = xmax + 1, and gets no distance.
			double dis = Double.MAX_VALUE;
			if (x1 >= 0 && x1 <= xmax && y1 >= 0 && y1 <= ymax) {
				// Example: start (10,10), end (13,14): sqrt(9 + 16) = 5, stored below as 5 /
				// 1.667, about 3.0 cm.
				dis = Math.sqrt((startX - x1) * (startX - x1) + (startY - y1)
						* (startY - y1));
			}
			// If the first simulated ball is nearer than the traced obstacle,
			// report the ball's distance instead
			vn.edu.solbebex.robot.aux.Simulation simulator = ((SimulatedRobot) parent).getSimulator();
			ArrayList<Drawable> agents = simulator.getAgents();
			if (agents != null) {
				for (Drawable agent : agents) {
					if (agent instanceof SimulatedBall) {
						double dBall = ((SimulatedBall) agent).distanceTo(this);
						if (dBall < dis)
							dis = dBall;
						// Only the first ball in the list is compared.
						break;
					}
				}
			}

			// Below, distance is written before measured is set, so a caller released from
			// getDistance reads the new value.
			if (dis < Double.MAX_VALUE) {
				// Convert field points to centimetres
				this.distance = dis / 1.6666666666666667;
			} else
				this.distance = -1.0;

			// Data updated
			measured = true;
		}
	}

	public final void close() {
	}

	@Override
	public final void stop() {
		if (!stopped) {
			stopped = true;
		}
	}
}
