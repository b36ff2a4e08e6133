/*
 * Base for parts arranged as a tree: each part stores a position and mount angle relative to its
 * parent, while the root, with no parent, holds world values. getTotalAngle sums mount angles up
 * the chain. getAbsolutePosition rotates a part's offset by its parent's total angle and adds the
 * parent's world position. localToWorld does the same for a point given in this part's own frame.
 */
package vn.edu.solbebex.robot.aux.simulation;

import java.awt.Point;

public abstract class RobotPart {
	protected Point position;
	protected double angle;
	protected RobotPart parent;

	public RobotPart(RobotPart parent, int port, Point position, double angle) {
		this.parent = parent;
		this.position = position;
		this.angle = angle;
	}

	// Position in world coordinates; the stored position is relative to the parent
	public final Point getAbsolutePosition() {
		// The root returns a copy, so callers cannot move it through the result.
		if (this.parent == null) {
			return (Point) this.position.clone();
		}

		int xRel = this.position.x;
		int yRel = this.position.y;

		double dis = Math.sqrt(xRel * xRel + yRel * yRel);
		double angRel = Math.atan2(yRel, xRel);
		// Example: parent at (100,50) with total angle 90 and offset (10,0): dis 10, angRel 0,
		// giving (100,60).
		double ang = this.parent.getTotalAngle() * Math.PI / 180;

		Point p = new Point();
		double a = this.parent.getAbsolutePosition().x + dis
				* Math.cos(ang + angRel);
		// Rounds half away from zero: 2.5 gives 3, -2.5 gives -3.
		if (a >= 0)
			p.x = (int) (a + 0.5f);
		else
			p.x = (int) (a - 0.5f);

		a = this.parent.getAbsolutePosition().y + dis
				* Math.sin(ang + angRel);
		if (a >= 0)
			p.y = (int) (a + 0.5f);
		else
			p.y = (int) (a - 0.5f);

		return p;
	}

	// Converts a point given relative to this part into world coordinates
	public final Point localToWorld(int xRel, int yRel) {
		// Unlike getAbsolutePosition, rotation uses this part's own total angle and starts from
		// this part's world position.
		double dis = Math.sqrt(xRel * xRel + yRel * yRel);
		double angRel = Math.atan2(yRel, xRel);
		double ang = this.getTotalAngle() * Math.PI / 180;

		Point p = new Point();
		double a = this.getAbsolutePosition().x + dis * Math.cos(ang + angRel);
		if (a >= 0)
			p.x = (int) (a + 0.5f);
		else
			p.x = (int) (a - 0.5f);

		a = this.getAbsolutePosition().y + dis * Math.sin(ang + angRel);
		if (a >= 0)
			p.y = (int) (a + 0.5f);
		else
			p.y = (int) (a - 0.5f);

		return p;
	}

	public final double getTotalAngle() {
		if (this.parent == null) {
			return this.angle;
		}

		// Not normalised, so it can pass 360 or go negative; callers take it modulo 360.
		return this.parent.getTotalAngle() + this.angle;
	}

	public final void setPosition(Point position) {
		this.position = (Point) position.clone();
	}
	
	public final double getMountAngle() {
		return angle;
	}
	
	public final void resetAngle(double a) {
		angle = 0;
	}
	
	public abstract void update();

	public final RobotPart getParent() {
		return parent;
	}
	
	public abstract void stop();
}
