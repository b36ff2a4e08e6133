/*
 * Keeps one robot's reported state for display and hit testing. It holds a rectangle in the
 * robot's own frame, its center, heading and position, its contact, shot and hit counts, a last
 * action code and a list of entries. Setters fill the fields one at a time. isInside tests a point
 * against the rotated rectangle, and toString turns the stored values into a multi-line report
 * that reads each entry as a Target.
 */
package vn.edu.solbebex.robot.aux.simulation;

import java.util.ArrayList;

import vn.edu.solbebex.robot.view.gui.aux.Target;

public final class RobotInfo {
    private SimulatedRobot robot;
    /**
     * Rectangle bounds are measured in the frame centered on (centerX, centerY) and turned by
     * angle. isInside compares the rotated offsets against them, so no point can pass unless left
     * <= right and top <= bottom.
     */
    private int left = 0, top = 0, right = 0, bottom = 0;
    private int centerX = 0, centerY = 0;
    private double angle = 0, positionX = 0, positionY = 0;
    private boolean triggered = false;
	private int contacts = 0;
	private int hitCount = 0;
	private int shotCount = 0;
    private int lastAction = 0;
    private ArrayList entries = new ArrayList();

    public RobotInfo(SimulatedRobot robot, int left, int top, int right, int bottom) {
        this.robot = robot;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * return true khi (x, y) lọt vào vùng thấy được
     * @param x tọa độ X của đối tượng.
     * @param y tọa độ Y của đối tượng.
     */
    public final boolean isInside(int x, int y) {
        // Converts the offset from the center to polar form and subtracts the heading, given in
        // degrees, which undoes the robot's rotation. With center (0,0), angle 90 and point
        // (0,10), theta goes from pi/2 to 0, giving a=10 and b=0, which is inside when left <= 10
        // <= right and top <= 0 <= bottom.
        double a = x - centerX;
        double b = y - centerY;
        double r = Math.sqrt(a * a + b * b);
        double theta = Math.atan2(b, a);
        theta = theta - (this.angle * Math.PI / 180);
        a = r * Math.cos(theta);
        b = r * Math.sin(theta);
        if ((a >= this.left) && (a <= this.right) && (b >= this.top) && (b <= this.bottom))
            return true;
        else
            return false;
    }

    public final SimulatedRobot getRobot() {
        return robot;
    }

    public final int getCenterX() {
        return centerX;
    }

    public final void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public final int getCenterY() {
        return centerY;
    }

    public final void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    public final double getAngle() {
        return angle;
    }

    public final void setAngle(double angle) {
        this.angle = angle;
    }

	/**
	 * Đặt số lần chạm
	 */
	public final void setContacts(int count) {
    	this.contacts = count;
	}

	/**
	 * Đặt số lần bị bắn trúng
	 */
	public final void setHitCount(int count) {
    	this.hitCount = count;
	}

	/**
	 * Đặt số lần bắn
	 */
	public final void setShotCount(int count) {
    	this.shotCount = count;
	}

    public final void setTriggered(boolean state) {
    	this.triggered = state;
    }

    public final boolean isTriggered() {
    	return this.triggered;
    }

    public final double getPositionX() {
        return positionX;
    }

    public final void setPositionX(double positionX) {
        this.positionX = positionX;
    }

    public final double getPositionY() {
        return positionY;
    }

    public final void setPositionY(double positionY) {
        this.positionY = positionY;
    }

    public final int getLastAction() {
        return lastAction;
    }

    public final void setLastAction(int lastAction) {
        this.lastAction = lastAction;
    }

    public final ArrayList getEntries() {
        return entries;
    }

    public final void setEntries(ArrayList entries) {
        // A null argument empties the list already held and keeps the same list object; a non-null
        // argument replaces the reference without copying it.
        if (entries == null)
        	this.entries.clear();
        else
        	this.entries = entries;
    }

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		String tab = "  ";
		// robot must be non-null here because its name is read. Lines end with CRLF, and position
		// and angle are shown with one decimal, so a heading of 45.25 reads 45.3.
		sb.append("Robot: " + robot.getName() + "\r\n");
		sb.append(tab + "Vị trí (cm): " + String.format("%1$.1f", this.positionX) + ", " + String.format("%1$.1f", this.positionY) + "\r\n");
		sb.append(tab + "Hướng (độ): " + String.format("%1$.1f", this.angle) + "\r\n");
		sb.append(tab + "Chạm: " + this.contacts + "\r\n");
		sb.append(tab + "Số lần bắn: " + this.shotCount + "\r\n");
		sb.append(tab + "Bị bắn trúng: " + this.hitCount + "\r\n");
		// Every entry must be a Target, otherwise the cast fails here.
		for (Target t : (ArrayList<Target>) this.entries) {
			sb.append(tab + t.getName() + ": " + t.getHitCount() + "\r\n");
		}
		return sb.toString();
	}
}
