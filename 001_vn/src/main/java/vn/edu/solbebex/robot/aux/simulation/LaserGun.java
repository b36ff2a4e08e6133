/*
 * Simulates a gun on a robot part, using the parent SimulatedRobot for field, other robots and
 * counters, so fire and update need that parent. fire first keeps shots a set time apart. It then
 * steps cell by cell from the gun's world point along its total angle until it meets a nonzero
 * flag cell, a cell inside another robot or the field edge, credits a hit to any robot struck, and
 * passes a SimulatedBullet spanning the trace to the world. update picks a target direction
 * relative to the gun, snapped to a 30-degree step, and getTargetAngle reports it. After stop,
 * fire and update return at once.
 */
package vn.edu.solbebex.robot.aux.simulation;

import java.awt.Point;
import java.util.ArrayList;

import vn.edu.solbebex.robot.core.World;
import vn.edu.solbebex.robot.model.ILaserGun;

public final class LaserGun extends RobotPart implements ILaserGun {
	private int posX;
	private int posY;
	private int fireDelay = 200;
	/**
	 * Last value chosen by update: a multiple of 30 from -120 to 120, or 180.
	 */
	private int targetAngle = 0;
	private boolean stopped = false;
	/**
	 * Starting at 0 means the first shot never waits, since the current time is far past 0 +
	 * fireDelay.
	 */
	private long lastFireTime = 0;

	public LaserGun(RobotPart parent, int port, RobotType robotType, int slot) {
		super(parent, port, new Point(robotType.getAnchorX(slot),
				robotType.getAnchorY(slot)), RobotType.getSensorAngle(slot));
		this.posX = robotType.getLaserGunX();
		this.posY = robotType.getLaserGunY();
	}

	@Override
	public void fire() {
		if (stopped)
			return;
		long fireTime = System.currentTimeMillis();
		// Keeps shots at least fireDelay ms apart: a last shot at 1000 with now at 1150 sleeps 50
		// ms. An interrupt ends the wait with no shot and keeps the thread's interrupt status.
		if (fireTime < lastFireTime + fireDelay) {
			try {
				Thread.sleep(lastFireTime + fireDelay - fireTime);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
			fireTime = System.currentTimeMillis();
		}
		// The shot is counted here, before the position check below, so a gun outside the field
		// still adds to the shot count but traces nothing and creates no bullet.
		lastFireTime = fireTime;
		((SimulatedRobot)parent).incrementShotCount();

		World field = ((SimulatedRobot)parent).getField();

		int f_width = field.getWidth();
		int f_height = field.getHeight();
		// Indexed [y][x]; any nonzero cell ends the trace.
		short[][] obs = field.getFlag();
		
		ArrayList<RobotInfo> obstacles = ((SimulatedRobot)parent).getOthers();
		
		boolean willHit = false;								// Whether the shot hits a robot

		double angle = getTotalAngle() % 360;					// Normalize the angle to [0, 360) degrees
		if (angle < 0.0) angle += 360.0f;
		double eAngle = angle*Math.PI/180;
		
		int x1, y1;
		double dx, dy, err;

		int xmax = f_width - 1;
		int ymax = f_height - 1;
		
		// The gun's offset on this part, rotated by the total angle into a world point.
		Point pos = localToWorld(posX, posY);
		x1 = pos.x;									// Starting point coordiante(x1, y1)
		y1 = pos.y;
		
		final int startX = x1;	// for bullet instantiation
		final int startY = y1;
		
		if (x1 < 0 || x1 > xmax || y1 < 0 || y1 > ymax) {
			// The laser gun is located outside the playing field

		} else {
			// Each branch walks one octant: the major axis moves one cell per pass, err adds the
			// slope on the minor axis, and the minor axis steps when err reaches 0.5. At 30
			// degrees dy is about 0.577: err 0.577 steps y (err -0.423), then 0.154, then 0.731
			// steps y again. Each loop tests bounds only in the directions it moves, since the
			// start is known to be inside.
			if (angle >= 0 && angle <= 45) {
				dy = Math.tan(eAngle);
				err = 0;
				while (x1 <= xmax && y1 <= ymax && obs[y1][x1] == 0) {
					// Cleared each pass, so after the loop it is true only when the loop broke on
					// a robot cell; a flag cell or leaving the field leaves it false.
					willHit = false;
					// The struck robot's hit count is raised, not this gun's own robot's.
					for (RobotInfo o : obstacles) {
						if (o.isInside(x1, y1)) {
							// Bullet hits a robot
							o.getRobot().incrementHitCount();
							willHit = true;
							break;
						}
					}
					if (willHit) break;

					err += dy;
					if (err >= 0.5) {
						y1++;
						err -= 1;
					}
					x1++;
				}
			} else if (angle >= 135 && angle <= 180) {
				// From 135 to 180 tan is zero or negative, so the negated step is non-negative: y
				// rises while x falls.
				dy = -Math.tan(eAngle);
				err = 0;
				while (x1 >= 0 && y1 <= ymax && obs[y1][x1] == 0) {
					willHit = false;
					for (RobotInfo o : obstacles) {
						if (o.isInside(x1, y1)) {
							// Bullet hits a robot
							o.getRobot().incrementHitCount();
							willHit = true;
							break;
						}
					}
					if (willHit) break;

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
					willHit = false;
					for (RobotInfo o : obstacles) {
						if (o.isInside(x1, y1)) {
							// Bullet hits a robot
							o.getRobot().incrementHitCount();
							willHit = true;
							break;
						}
					}
					if (willHit) break;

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
					willHit = false;
					for (RobotInfo o : obstacles) {
						if (o.isInside(x1, y1)) {
							// Bullet hits a robot
							o.getRobot().incrementHitCount();
							willHit = true;
							break;
						}
					}
					if (willHit) break;

					err += dy;
					if (err >= 0.5) {
						y1--;
						err -= 1;
					}
					x1++;
				}
			} else if (angle > 45 && angle <= 90) {
				// Steep octants swap axes: y moves every pass and x follows by the cotangent,
				// about 0.577 at 60 degrees.
				dx = Math.cos(eAngle)/Math.sin(eAngle);
				err = 0;
				while (y1 <= ymax && x1 <= xmax && obs[y1][x1] == 0) {
					willHit = false;
					for (RobotInfo o : obstacles) {
						if (o.isInside(x1, y1)) {
							// Bullet hits a robot
							o.getRobot().incrementHitCount();
							willHit = true;
							break;
						}
					}
					if (willHit) break;

					err += dx;
					if (err >= 0.5) {
						x1++;
						err -= 1;
					}
					y1++;
				}
			} else if (angle > 90 && angle <= 135) {
				dx = -Math.cos(eAngle)/Math.sin(eAngle);
				err = 0;
				while (y1 <= ymax && x1 >= 0 && obs[y1][x1] == 0) {
					willHit = false;
					for (RobotInfo o : obstacles) {
						if (o.isInside(x1, y1)) {
							// Bullet hits a robot
							o.getRobot().incrementHitCount();
							willHit = true;
							break;
						}
					}
					if (willHit) break;

					err += dx;
					if (err >= 0.5) {
						x1--;
						err -= 1;
					}
					y1++;
				}
			} else if (angle > 225 && angle <= 270) {
				dx = Math.cos(eAngle)/Math.sin(eAngle);
				err = 0;
				while (y1 >= 0 && x1 >= 0 && obs[y1][x1] == 0) {
					willHit = false;
					for (RobotInfo o : obstacles) {
						if (o.isInside(x1, y1)) {
							// Bullet hits a robot
							o.getRobot().incrementHitCount();
							willHit = true;
							break;
						}
					}
					if (willHit) break;

					err += dx;
					if (err >= 0.5) {
						x1--;
						err -= 1;
					}
					y1--;
				}
			} else if (angle > 270 && angle < 315) {
				dx = -Math.cos(eAngle)/Math.sin(eAngle);
				err = 0;
				while (y1 >= 0 && x1 <= xmax && obs[y1][x1] == 0) {
					willHit = false;
					for (RobotInfo o : obstacles) {
						if (o.isInside(x1, y1)) {
							// Bullet hits a robot
							o.getRobot().incrementHitCount();
							willHit = true;
							break;
						}
					}
					if (willHit) break;

					err += dx;
					if (err >= 0.5) {
						x1++;
						err -= 1;
					}
					y1--;
				}
			}
			// Create a bullet and shoot it
			SimulatedBullet bullet = new SimulatedBullet("Bulllet", startX / 1.6666666666666667,
					startY / 1.6666666666666667, angle, x1 / 1.6666666666666667, y1 / 1.6666666666666667, willHit);
			// The bullet runs from the start to where the trace stopped, one step past the edge if
			// it left the field, with both points divided by the factor UltrasonicSensor uses to
			// turn field points into centimetres.
			field.refreshAgents(bullet);
			bullet.reset();
		}
	}

	@Override
	public void stop() {
		// One-way: nothing clears stopped.
		if (!stopped) {
			this.stopped = true;
		}
	}

	@Override
	public void update() {
		if (stopped)
			return;

		// Get the laser gun's location in the world
		Point laserGunPos = this.localToWorld(this.posX, this.posY);

		// Aim at a ball if there is one
		boolean isLockTarget = false;

		vn.edu.solbebex.robot.aux.Simulation simulator = ((SimulatedRobot) parent)
				.getSimulator();
		ArrayList<Drawable> agents = simulator.getAgents();
		double nearAngle = 0;
		// With no ball and no triggered robot, the target stays 180.
		double reqAngle = 180.0d;
		if (agents != null) {
			// Every ball is examined with no break, so with several balls the last one in the list
			// decides reqAngle.
			for (Drawable agent : agents) {
				if (agent instanceof SimulatedBall) {
					isLockTarget = true; // exists a SimulatedBall
					SimulatedBall ball = (SimulatedBall) agent;
					Point ballPos = ball.getAbsolutePosition();
					double dx = ballPos.x - laserGunPos.x;
					double dy = ballPos.y - laserGunPos.y;
					// Angle of 2 points
					nearAngle = (Math.atan2(dy, dx) * 180 / Math.PI);
					double mAngle = getTotalAngle();
					// Angle relative to the laser gun, brought into (-180, 180]
					nearAngle -= mAngle;
					nearAngle %= 360.0f;
					if (nearAngle < 0) {
						nearAngle += 360.0f;
					}
					if (nearAngle > 180.0d) {
						nearAngle -= 360.0f;
					}
					// Snap the relative angle to a 30-degree step the gun can take
					if ((nearAngle >= -135) && (nearAngle < -105)) {
						// Bins are 30 wide, centred on the step they map to; anything beyond them
						// on either side maps to 180. For example 100 gives 90, -135 gives -120,
						// 140 gives 180.
						reqAngle = -120;
					} else if ((nearAngle >= -105) && (nearAngle < -75)) {
						reqAngle = -90;
					} else if ((nearAngle >= -75) && (nearAngle < -45)) {
						reqAngle = -60;
					} else if ((nearAngle >= -45) && (nearAngle < -15)) {
						reqAngle = -30;
					} else if ((nearAngle >= -15) && (nearAngle < 15)) {
						reqAngle = 0;
					} else if ((nearAngle >= 15) && (nearAngle < 45)) {
						reqAngle = 30;
					} else if ((nearAngle >= 45) && (nearAngle < 75)) {
						reqAngle = 60;
					} else if ((nearAngle >= 75) && (nearAngle < 105)) {
						reqAngle = 90;
					} else if ((nearAngle >= 105) && (nearAngle < 135)) {
						reqAngle = 120;
					} else {
						reqAngle = 180;
					}
				}
			}
		}

		// Only used without a ball; the loop stops at the first triggered robot, so list order
		// decides the target.
		if (!isLockTarget) { // No SimulatedBall Found
			// Aim at the first active robot
			ArrayList<RobotInfo> robots = (ArrayList<RobotInfo>) ((SimulatedRobot) parent)
					.getOthers();
			for (RobotInfo r : robots) {
				if (r.isTriggered()) {
					int sx = r.getCenterX();
					int sy = r.getCenterY();
					double dx = sx - laserGunPos.x;
					double dy = sy - laserGunPos.y;
					nearAngle = Math.atan2(dy, dx) * 180 / Math.PI;

					double mAngle = getTotalAngle();
					nearAngle -= mAngle;
					// Bring the relative angle into (-180, 180]
					nearAngle %= 360.0f;
					if (nearAngle < 0) {
						nearAngle += 360.0f;
					}
					if (nearAngle > 180.0d)
						nearAngle -= 360.0f;

					if ((nearAngle >= -135) && (nearAngle < -105)) {
						reqAngle = -120;
					} else if ((nearAngle >= -105) && (nearAngle < -75)) {
						reqAngle = -90;
					} else if ((nearAngle >= -75) && (nearAngle < -45)) {
						reqAngle = -60;
					} else if ((nearAngle >= -45) && (nearAngle < -15)) {
						reqAngle = -30;
					} else if ((nearAngle >= -15) && (nearAngle < 15)) {
						reqAngle = 0;
					} else if ((nearAngle >= 15) && (nearAngle < 45)) {
						reqAngle = 30;
					} else if ((nearAngle >= 45) && (nearAngle < 75)) {
						reqAngle = 60;
					} else if ((nearAngle >= 75) && (nearAngle < 105)) {
						reqAngle = 90;
					} else if ((nearAngle >= 105) && (nearAngle < 135)) {
						reqAngle = 120;
					} else {
						reqAngle = 180;
					}
					break;
				}
			}
		}
		targetAngle = (int) reqAngle;
	}

	public void close() {
	}

	@Override
	public int getHits() {
		// Returns 0 for a parent that is not a SimulatedRobot. fire raises hit counts only on
		// robots it strikes, not on its own parent.
		if (parent instanceof SimulatedRobot) {
			SimulatedRobot robot = (SimulatedRobot) parent;
			return robot.getHitCount();
		}
		return 0;
	}

	/**
	 * fire increments this same shot count.
	 */
	@Override
	public int getFires() {
		if (parent instanceof SimulatedRobot) {
			SimulatedRobot robot = (SimulatedRobot) parent;
			return robot.getShotCount();
		}
		return 0;
	}

	@Override
	public int getTargetAngle() {
		return targetAngle;
	}
}
