package vn.edu.solbebex.robot.aux.simulation;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Kick part of a robot that pushes the ball as the robot moves.
 */
public final class KickBar extends RobotPart {
	private int kickBarX;
	private int kickBarY;
	private int kickBarEndX;
	private int kickBarEndY;
    private boolean stopped = false;

	public KickBar(RobotPart parent, RobotType type) {
		// Anchor and sensor angle for index 1 of the robot type.
		super(parent, -1, new Point(type.getAnchorX(1), type.getAnchorY(1)), RobotType.getSensorAngle(1));
		kickBarX = type.getKickBarX();
		kickBarY = type.getKickBarY();
		kickBarEndX = type.getKickBarEndX();
		kickBarEndY = type.getKickBarEndY();
	}

	@Override
	public final void stop() {
		// Only sets the flag; nothing else is released.
		if (!stopped) {
			this.stopped = true;
		}
	}

	/**
	 * Cập nhật theo vị trí lăn bóng thay đổi
	 */
	@Override
	public final void update() {
		// The parent must be a SimulatedRobot. Only the first SimulatedBall in the list is struck,
		// and a null list is ignored.
		ArrayList list = ((SimulatedRobot) parent).getSimulator().getAgents();
		if (list == null)
			return;
		Iterator iter = list.iterator();
		Drawable d;
		while (iter.hasNext()) {
			d = (Drawable) iter.next();
			if (d instanceof SimulatedBall) {
				((SimulatedBall) d).strike(this);
				return;
			}
		}
	}
    
	/**
	 * Trả về vị trí phần tử tương đối với robot để va chạm
	 */
	public final int getKickBarX() {
		return kickBarX;
	}

	/**
	 * Trả về vị trí phần tử tương đối với robot để va chạm
	 */
	public final int getKickBarY() {
		return kickBarY;
	}
	
	/**
	 * Trả về hoành độ điểm cuối phần tử tương đối với robot để va chạm
	 */
	public final int getKickBarEndX() {
		return kickBarEndX;
	}

	/**
	 * Trả về tung độ điểm cuối phần tử tương đối với robot để va chạm
	 */
	public final int getKickBarEndY() {
		return kickBarEndY;
	}
}
