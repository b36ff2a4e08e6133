package vn.edu.solbebex.robot.aux.simulation;

import java.awt.Point;
import java.awt.geom.Point2D;

import org.eclipse.swt.graphics.GC;

import vn.edu.solbebex.robot.SLock;

/**
 * Position is kept in cm in worldPosition and mirrored into the pixel position at 1.6666666666666667
 * pixels per cm, so 30 cm is 50 px.
 */
public final class SimulatedBall extends RobotPart implements Drawable {

	// ---------------------------------------------------------------
	private double startX, startY; // Toa do dat bong luc dau: cm
	private double goalWidth; // Do rong khung thanh: cm
	// ---------------------------------------------------------------

	// -------------------------------------------------------------
	// Bien san
	private double fieldLeft, fieldTop, fieldRight, fieldBottom; // cm
	// -------------------------------------------------------------

	// ----------------------------------------------------------------
	// Chi tinh toan khi setFieldLeft (hay "top, right, bottom"), GoalWidth
	private double leftLimit, topLimit, rightLimit, bottomLimit; // cm
	private double goalTopCoord, goalBottomCoord; // cm

	// Dung trong ve len man hinh (label)
	private String label;

	// ----------------------------------------------------------------
	private int ballRadius = 8; // Ban kinh: pixel
	private double kickCoeff = 1.8; // He so cap truyen luc
	private double maxSpeed = 120.0; // cm/s

	// Tinh bang cm
	private Point2D.Double worldPosition; // Toa do tam bong so voi goc

	private double speed, angle; // cm/s , do so voi phuong ngang cua bong
	private long lastTimeNano;
	// Ma sat: cm/s^2
	private double friction = -50.0;

	// ----------------------------------------------------------------
	// Luu lai cac vi tri truoc do cua bong
	private int trailLength = 500, trailPos = -1;
	private TrailPoint[] trailBall;
	private TrailPoint ball;

	// ----------------------------------------------------------------
	// Tao luong cho danh cho update()
	private Thread timer = null;
	/**
	 * volatile so the timer thread sees a stop requested from another thread.
	 */
	volatile boolean stopRequested = false;
	long criticalTimeNano = 30000000L; // 30.000.000 ns = 30ms
	long timerSumNano = 0L;
	int cycles = 0;

	private boolean stopped = false;

	private SLock guard = new SLock(2, 1000); // 2 cua: cua 0
	// dung cho phuong thuc update, cua 1 dung cho phuong thuc strike
	// (vi ca hai deu goi advance)
	private static int updateLock = 0;
	private static int strikeLock = 1;

	// Bien danh dau da co ban vao luoi
	private boolean goalKeeped = false;
	// Thoi gian luc bong vao luoi.
	private long goalKeepedTime = 0L;

	public SimulatedBall(String label, double x, double y, double fieldLeft,
			double fieldTop, double fieldRight, double fieldBottom,
			double goalWidth) {
		// Ban kinh bong tren man hinh (ve tren man hinh) la 8 (Pixel)

		super(null, -1, new Point((int) (x * 1.6666666666666667 + 0.5),
				(int) (y * 1.6666666666666667 + 0.5)), 0.0);
		this.label = label;
		startX = x;
		startY = y;
		worldPosition = new Point2D.Double(x, y);
		this.angle = 0.0;
		this.speed = 0.0;
		this.fieldLeft = fieldLeft;
		this.fieldTop = fieldTop;
		this.fieldRight = fieldRight;
		this.fieldBottom = fieldBottom;
		this.goalWidth = goalWidth;
		updateBounds();

		lastTimeNano = System.nanoTime();

		trailBall = new TrailPoint[trailLength];
		trailPos = -1;
		for (int i = 0; i < trailLength; i++)
			trailBall[i] = new TrailPoint(this.label);

		this.trailPos = -1;
		ball = trailBall[0];

	}

	private void updateBounds() {
		// ballRadius is in pixels; 8 / 1.6666666666666667 = 4.8 cm. The limits are inset by this
		// much so the ball edge stays inside the field.
		double radius = ballRadius / 1.6666666666666667;
		leftLimit = fieldLeft + radius;
		topLimit = fieldTop + radius;
		rightLimit = fieldRight - radius;
		bottomLimit = fieldBottom - radius;
		// The goal is centred vertically. Example: top 0, bottom 180, width 60 gives a goal from
		// 60 to 120.
		goalTopCoord = fieldTop + (fieldBottom - fieldTop - goalWidth) / 2.0;
		goalBottomCoord = fieldBottom - (fieldBottom - fieldTop - goalWidth)
				/ 2.0;
	} // updateBounds()

	/**
	 * The old timer thread is stopped before the new one starts, so only one thread advances the
	 * ball. stopRequested is cleared after the join so the new loop runs.
	 */
	@Override
	public final void reset() {
		stopThread();
		stopRequested = false;
		setPosition(new Point((int) (startX * 1.6666666666666667 + 0.5),
				(int) (startY * 1.6666666666666667 + 0.5)));
		resetAngle(0.0);
		worldPosition = new Point2D.Double(startX, startY);
		this.angle = 0.0;
		speed = 0.0;

		goalKeeped = false;
		goalKeepedTime = 0L;

		timer = new Thread(new BallRunner(this));
		timer.setPriority(Thread.MAX_PRIORITY);
		timer.start();
	}

	@Override
	public final void stopThread() {
		// Setting the flag and interrupting ends the loop even during sleep. After 2 s the join
		// gives up and execution continues.
		if (timer != null) {
			stopRequested = true;
			timer.interrupt();
			try {
				timer.join(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the first call has an effect.
	 */
	@Override
	public final void stop() {
		// Chi dung mot lan
		if (stopped)
			return;

		stopped = true;
		stopThread();

		guard.stop();
	}

	@Override
	public final boolean isStopped() {
		return stopped;
	}

	@Override
	public final void update() {

		// stopped is set only by stop(); after that update no longer moves the ball.
		if (stopped)
			return;

		guard.requestAccess(updateLock);

		advance(System.nanoTime());

		// The trail is a ring of 500 entries. trailPos starts at -1, so the first update writes
		// slot 0.
		trailPos++; // lan sau moi +1
		if (trailPos >= trailLength)
			// Khi position tien toi tailLength thi position quay lai tu 0
			trailPos = 0;

		trailBall[trailPos].setPixelX(position.x);
		trailBall[trailPos].setPixelY(position.y);
		trailBall[trailPos].setPositionX(worldPosition.x);
		trailBall[trailPos].setPositionY(worldPosition.y);
		ball = trailBall[trailPos];

		guard.releaseAccess(updateLock);

	} // update()

	@Override
	public final String draw(GC gc) {

		gc.setBackground(org.eclipse.wb.swt.SWTResourceManager.getColor(org.eclipse.swt.SWT.COLOR_BLUE));
		gc.fillOval(ball.getPixelX() - ballRadius, ball.getPixelY() - ballRadius, ballRadius << 1, ballRadius << 1);
		return ball.toString();
	}

	/**
	 * Every return path after requestAccess must call releaseAccess(strikeLock); otherwise update
	 * stays blocked.
	 */
	public final synchronized void strike(KickBar kickBar) {

		// Nếu bong đã vào gôn thì ko đc đá. (ko nên đá)
		if (goalKeeped){ return;}

		// Phuong thuc strike se lam thay doi bong, nen khoa
		// phuong thuc update cho den khi strike xong.
		guard.requestAccess(strikeLock);

		long currentTimeNano = System.nanoTime();

		advance(currentTimeNano);

		Point pointA = kickBar.localToWorld(kickBar.getKickBarX(), kickBar.getKickBarY());

		Point pointB = kickBar.localToWorld(kickBar.getKickBarEndX(), kickBar.getKickBarEndY());

		// Toa do tam bong
		Point point0 = getAbsolutePosition();

		SimulatedRobot sr = (SimulatedRobot) kickBar.getParent();

		// A robot that is moving but reports speed 0 still gives the ball a kick as if at speed
		// 10.
		double effectiveSpeed = sr.getSpeed();
		if (effectiveSpeed == 0.0 && sr.isMoving()) {
			// Robot dang chay nhung toc do bang 0
			effectiveSpeed = 10.0;
		}

		// A vertical kicker has no slope, since the slope calculation below would divide by zero,
		// so the line is taken as x = pointA.x.
		if (pointA.x == pointB.x) { // Duong thang dung
			// ------------------------------------------------------------------
			// Tim giao diem duong thang va hinh tron
			// (x - xS)^2 + (y - yS)^2 = r^2
			// and
			// x = xR
			double discr = ballRadius * ballRadius - (pointA.x - point0.x) * (pointA.x - point0.x);
			if (discr < 0.0){
				guard.releaseAccess(strikeLock);
				return; // Duong thang ko di qua hinh tron, khong co giao diem
			}

			// 2 giao diem: (xR, yS +- sqrt(discr))
			Point2D.Double p1, p2, pm;
			p1 = new Point2D.Double(pointA.x, point0.y - Math.sqrt(discr));
			p2 = new Point2D.Double(pointA.x, point0.y + Math.sqrt(discr));
			pm = new Point2D.Double((p1.x + p2.x) / 2.0, (p1.y + p2.y) / 2.0);
			// If the midpoint of the chord lies on the kicker segment, the ball gets the full kick
			// along the robot heading. If only one edge point lies on it, the push goes through
			// the centre from that point.
			if (onSegment(pm.x, pm.y, pointA, pointB)) { // Trung diem hai giao diem nam tren doan

				applyImpulse(effectiveSpeed * kickCoeff, kickBar.getTotalAngle());

			} else if (onSegment(p1.x, p1.y, pointA, pointB)) { // Chi p1 nam trong doan
				// start-end: da vao mep bong
				kickFrom(p1.x, p1.y, effectiveSpeed * kickCoeff, kickBar.getTotalAngle());
			} else if (onSegment(p2.x, p2.y, pointA, pointB)) {
				kickFrom(p2.x, p2.y, effectiveSpeed * kickCoeff, kickBar.getTotalAngle());
			} else {
				guard.releaseAccess(strikeLock);
				return;
			}

		} else {
			// ---------------------------------------------------------------------
			// Tim giao diem duong thang va hinh tron
			// (x - h)^2 + (y - k)^2 = r^2
			// and
			// y = coef1 * x + coef2

			double coef1 = (pointA.y - pointB.y) / (double) (pointA.x - pointB.x);
			double coef2 = pointA.y - coef1 * pointA.x;

			double coefA = 1.0 + coef1 * coef1;
			double coefB = 2.0 * (-point0.x + coef1 * (coef2 - point0.y));
			double discr = coefB * coefB - 4.0 * coefA * (point0.x * point0.x
							+ (coef2 - point0.y) * (coef2 - point0.y) - ballRadius * ballRadius);

			if (discr < 0.0){
				guard.releaseAccess(strikeLock);
				return; // Duong thang ko di qua hinh tron, khong co giao diem
			}

			// Co 1 giao diem: tiep tuyen
			if (discr == 0.0) {
				double x = -coefB / (2.0 * coefA);
				double y = coef1 * x + coef2;
				if (!onSegment(x, y, pointA, pointB)){
					guard.releaseAccess(strikeLock);
					return;
				}

				applyImpulse(effectiveSpeed * kickCoeff, kickBar.getTotalAngle());
			}
			// Co 2 giao diem: cat tuyen
			else {
				double x1, y1, x2, y2;
				x1 = (-coefB + Math.sqrt(discr)) / (2.0 * coefA);
				y1 = coef1 * x1 + coef2;
				x2 = (-coefB - Math.sqrt(discr)) / (2.0 * coefA);
				y2 = coef1 * x2 + coef2;

				// 2 giao diem: (x1, y1) va (x2, y2)
				// Kiem tra giao diem co nam tren doan thang ko
				Point2D.Double pm = new Point2D.Double((x1 + x2) / 2.0, (y1 + y2) / 2.0);
				if (onSegment(pm.x, pm.y, pointA, pointB)) {
					applyImpulse(effectiveSpeed * kickCoeff, kickBar.getTotalAngle());
				} else if (onSegment(x1, y1, pointA, pointB)) {
					kickFrom(x1, y1, effectiveSpeed * kickCoeff, kickBar.getTotalAngle());
				} else if (onSegment(x2, y2, pointA, pointB)) {
					kickFrom(x2, y2, effectiveSpeed * kickCoeff, kickBar.getTotalAngle());
				} else {
					guard.releaseAccess(strikeLock);
					return;
				}

			}

		} // x1 = x2, doan start end thang dung, ngoai truong hop do
		guard.releaseAccess(strikeLock);
	} // strike()


	/**
	 *
	 * @param impulse
	 *            toc do truyen cho bong
	 * @param angle1
	 *            huong tac dong: do
	 */
	private void applyImpulse(double impulse, double angle1) {

		// Bien tap gia tri goc
		angle1 = angle1 % 360.0;
		if (angle1 < 0.0){
			angle1 += 360.0;
		}

		// Bien tap gia tri goc
		angle = this.angle % 360.0;
		if (angle < 0.0)
			angle += 360.0;

		// velocityAngle is the ball's current heading measured from the push direction. Headings
		// between 90 and 270 degrees mean the ball moves against the push, so they are mirrored
		// into the front half and its speed is not subtracted. Example: ball at 0 degrees, push at
		// 180, so velocityAngle is 180, mirrored to 0, and the new heading is 180.
		double velocityAngle = angle - angle1;

		// Dua ve [0, 360)
		velocityAngle = velocityAngle % 360.0;

		if (velocityAngle < 0.0)
			velocityAngle += 360.0;

		boolean mirror = false;
		if (velocityAngle > 90.0 && velocityAngle < 270.0) {
			mirror = true;
			// Phan xa goc
			if (velocityAngle > 90.0 && velocityAngle <= 180.0)
				velocityAngle = 180.0 - velocityAngle;
			else
				velocityAngle = 360.0 - (velocityAngle - 180.0);
		}

		angle = velocityAngle + angle1;
		angle = angle % 360.0;
		if (angle < 0.0)
			angle += 360.0;

		// Tru phan van toc hien tai chieu len huong tac dong
		if (!mirror) {
			// Subtracts the part of the speed that already points along the push, so a ball
			// already moving with the robot only gains the difference. Example: speed 40 at 0
			// degrees, push 100 at 30 degrees leaves 100 - 40*cos30, about 65. Below zero it is
			// clamped to 0.
			impulse = impulse - speed * Math.cos(velocityAngle * Math.PI / 180.0);
			if (impulse < 0.0) {
				System.out.println("Warning: Sau khi chieu xuong <= 0");
				impulse = 0.0;
			}
		}

		double deltaPositionX = impulse * Math.cos(angle1 * Math.PI / 180.0)
				+ speed * Math.cos(angle * Math.PI / 180.0);

		double deltaPositionY = impulse * Math.sin(angle1 * Math.PI / 180.0)
				+ speed * Math.sin(angle * Math.PI / 180.0);

		speed = Math.sqrt(deltaPositionX * deltaPositionX + deltaPositionY * deltaPositionY);

		angle = Math.atan2(deltaPositionY, deltaPositionX) * 180.0 / Math.PI;
		angle = angle % 360.0;

		if (angle < 0.0){
			angle += 360.0;
		}

		// Caps the ball at maxSpeed, 120 cm/s.
		if (speed > maxSpeed){
			System.out.println("Warning: Van toc banh > " + maxSpeed);
			speed = maxSpeed;
		}

	} // applyImpulse()

	// Da bong tai diem (x, y) tren mep bong
	private void kickFrom(double x, double y, double impulse, double kickAngle) {

		kickAngle = kickAngle % 360.0;
		if (kickAngle < 0.0) {
			kickAngle += 360.0;
		}

		// Huong tu diem cham den tam bong
		Point center = getAbsolutePosition();
		// The normal runs from the contact point to the ball centre, which is the direction the
		// ball is pushed.
		double normalAngle = Math.atan2(center.y - y, center.x - x) * 180.0 / Math.PI;
		normalAngle %= 360.0;
		if (normalAngle < 0.0) {
			normalAngle += 360.0;
		}

		double deltaAngle = kickAngle - normalAngle;
		// A kick 90 degrees or more away from the contact normal pushes nothing. Otherwise the
		// push is scaled by the cosine; a 60 degree offset halves it.
		if (Math.cos(deltaAngle * Math.PI / 180.0) <= 0.0) {
			return;
		}

		applyImpulse(impulse * Math.cos(deltaAngle * Math.PI / 180.0), normalAngle);
	} // kickFrom()

	private void advance(long currentTimeNano) {

		// Seconds since the last advance. update and strike both call advance and share
		// lastTimeNano, so each call only covers the time since the other one.
		double time = (currentTimeNano - lastTimeNano) * 1.0E-9;
		// Time left until friction brings the speed to zero. Example: 100 cm/s with friction -50
		// gives 2 s. Clamping keeps friction from reversing the ball; at speed 0 the time becomes
		// 0 and nothing moves.
		double maxTime = -speed / friction;
		if (time > maxTime){
			time = maxTime;
		}

		// Di duoc quang duong
		// Position = Poition0 + v*t + a*t*t/2
		double delta = speed * time + 0.5 * friction * time * time;

		double alpha = angle * Math.PI / 180.0;
		worldPosition.x += delta * Math.cos(alpha);
		worldPosition.y += delta * Math.sin(alpha);

		// Van toc bang van toc sau do - ma sat * thoi gian
		speed += friction * time;

		// thoi gian cuoi
		lastTimeNano = currentTimeNano;

		// ==> Di chuyen
		// Bien tap lai gia tri goc
		angle = angle % 360.0;
		if (angle < 0.0)
			angle += 360.0;

		// In the goal means y inside the goal mouth and x past the left or right limit. goalKeeped
		// is cleared only by reset, and goalKeepedTime keeps the first goal time.
		if (worldPosition.y > goalTopCoord && worldPosition.y < goalBottomCoord
				&& (worldPosition.x < leftLimit || worldPosition.x > rightLimit)) {
			System.out.println("Ball is in the goal.");
			goalKeeped = true;
			if (goalKeepedTime == 0L)
				goalKeepedTime = System.currentTimeMillis();
		}

		// After a goal the walls no longer reflect the ball. Its speed is zeroed only once x
		// leaves the field widened by ballRadius.
		if (goalKeeped) {
			if (worldPosition.x < fieldLeft - ballRadius || worldPosition.x > fieldRight + ballRadius)
				speed = 0.0;
		} else if (worldPosition.x < leftLimit) {
			worldPosition.x = leftLimit;
			if (this.angle > 90.0 && this.angle <= 180.0)
				this.angle = 90.0 - (this.angle - 90.0);
			else if (this.angle > 180.0 && this.angle < 270.0)
				this.angle = 270.0 + (270.0 - this.angle);

		} else if (worldPosition.y < topLimit) {
			worldPosition.y = topLimit;
			if (this.angle > 180.0 && this.angle <= 270.0)
				this.angle = 180.0 - (this.angle - 180.0);
			else if (this.angle > 270.0 && this.angle <= 360.0)
				this.angle = 0.0 + (360.0 - this.angle);

		} else if (worldPosition.x > rightLimit) {
			worldPosition.x = rightLimit;
			if (this.angle > 270.0 && this.angle <= 360.0)
				this.angle = 270.0 - (this.angle - 270.0);
			else if (this.angle >= 0.0 && this.angle < 90.0)
				this.angle = 90.0 + (90.0 - this.angle);
		} else if (worldPosition.y > bottomLimit) {
			worldPosition.y = bottomLimit;
			if (this.angle > 0.0 && this.angle <= 90.0)
				this.angle = 360.0 - this.angle;
			else if (this.angle > 90.0 && this.angle < 180.0)
				this.angle = 180.0 + (180.0 - this.angle);

		}

		// Converts cm to pixels, rounding half away from zero so negative coordinates round
		// symmetrically.
		double tmpPositionX = worldPosition.x * 1.6666666666666667;
		double tmpPositionY = worldPosition.y * 1.6666666666666667;

		position.x = (int) ((tmpPositionX >= 0) ? (tmpPositionX + 0.5) : (tmpPositionX - 0.5));
		position.y = (int) ((tmpPositionY >= 0) ? (tmpPositionY + 0.5) : (tmpPositionY - 0.5));
	} // advance()

	// p2 di qua doan p0 - p1
	private static boolean onSegment(double x2, double y2, Point p0, Point p1) {

		// This is only a bounding-box test; callers pass points already known to lie on the line
		// through p0 and p1.
		if (p0.x >= p1.x) {
			if (x2 < p1.x || x2 > p0.x){
				return false;
			}
		} else if (x2 < p0.x || x2 > p1.x){
			return false;
		}

		if (p0.y >= p1.y) {
			if (y2 < p1.y || y2 > p0.y){
				return false;
			}
		} else if (y2 < p0.y || y2 > p1.y){
			return false;
		}

		return true;
	} // onSegment()

	// -------------------------------------------------------------------------------

	/** Tra ve khoang cach tu sensor den bong */
	public final double distanceTo(UltrasonicSensor dr) {

		// Toa do tam bong
		Point p0 = getAbsolutePosition();

		double angle2 = dr.getTotalAngle();
		angle2 %= 360.0;

		if (angle2 < 0.0){
			angle2 += 360.0;
		}

		// Toa do sensor
		Point p = dr.getAbsolutePosition();

		// Binh phuong khoang cach sensor - tam bong
		double distanceSquared;
		// Neu sensor nam trong bong
		if ((distanceSquared = (p.x - p0.x) * (p.x - p0.x) + (p.y - p0.y) * (p.y - p0.y))
				<= ballRadius * ballRadius) {
			// The sensor lies inside the ball.
			return 0.0;
		}

		// Get angle tilt
		double tiltAngle = Math.atan2(p0.y - p.y, p0.x - p.x) * 180.0 / Math.PI;
		tiltAngle %= 360.0;
		if (tiltAngle < 0.0){
			tiltAngle += 360.0;
		}

		// Bong nam phia sau sensor (goc lech tu 90 do tro len)
		if (Math.cos((tiltAngle - angle2) * Math.PI / 180.0) <= 0.0){
			// Bong nam phia sau: khoang cach vo cuc
			return Double.MAX_VALUE;
		}

		// Sensor huong thang dung (90 hoac 270 do)
		if (angle2 > 89.99999 && angle2 < 90.00001 ||
				angle2 > 269.99999 && angle2 < 270.00001) {

			// (x - xBall)^2 + (y - yBall)^2 = ballRadius^2
			// xR = xReal;

			double discr = ballRadius * ballRadius - (p.x - p0.x) * (p.x - p0.x);

			// tan is unbounded near 90 and 270 degrees, so a vertical sensor ray is the line x =
			// p.x. A negative discriminant means the ray passes beside the ball.
			if (discr < 0.0)
			{
				return Double.MAX_VALUE; // Khong co giao diem
			}

			// 2 giao diem: (xR, yBall +- sqrt(discr))
			Point2D.Double p1, p2;
			p1 = new Point2D.Double(p.x, p0.y - Math.sqrt(discr));
			p2 = new Point2D.Double(p.x, p0.y + Math.sqrt(discr));

			// Chon diem gan hon
			double d1, d2;
			d1 = Math.sqrt((p.x - p1.x) * (p.x - p1.x) + (p.y - p1.y) * (p.y - p1.y));
			d2 = Math.sqrt((p.x - p2.x) * (p.x - p2.x) + (p.y - p2.y) * (p.y - p2.y));
			// The nearer intersection is the side of the ball facing the sensor.
			return d1 <= d2 ? d1 : d2;
		}

		// Tan goc
		double btx = Math.tan(angle2 * Math.PI / 180.0);

		// Tim giao diem duong thang va hinh tron
		// (x - h)^2 + (y - k)^2 = r^2
		// and
		// y = btx * x + b
		double b = p.y - btx * p.x;

		// (x - xBall)^2 + (y - yBall)^2 == ballRadius ^ 2
		double coefA = 1.0 + btx * btx;
		double coefB = 2.0 * (-p0.x + btx * (b - p0.y));
		double discr = coefB * coefB - 4 * coefA * (p0.x * p0.x + (b - p0.y) * (b - p0.y)
						- ballRadius * ballRadius);

		// Khong co giao diem
		if (discr < 0.0) {
			return Double.MAX_VALUE;
		}

		// co 1 giao diem: tiep tuyen
		if (discr == 0.0) {
			double x = -coefB / (2.0 * coefA);
			double y = btx * x + b;
			double d = Math.sqrt((p.x - x) * (p.x - x) + (p.y - y) * (p.y - y));
			return d;
		}

		// Co 2 giao diem
		double x1, y1, x2, y2;
		x1 = (-coefB + Math.sqrt(discr)) / (2.0 * coefA);
		y1 = btx * x1 + b;
		x2 = (-coefB - Math.sqrt(discr)) / (2.0 * coefA);
		y2 = btx * x2 + b;

		// 2 giao diem: (x1, y1) va (x2, y2)
		// Chon diem gan nhat
		double distance1, distance2;
		distance1 = Math.sqrt((p.x - x1) * (p.x - x1) + (p.y - y1) * (p.y - y1));
		distance2 = Math.sqrt((p.x - x2) * (p.x - x2) + (p.y - y2) * (p.y - y2));
		return distance1 <= distance2 ? distance1 : distance2;
	} // distanceTo()


	public final double getStartX() {
		return startX;
	}

	/**
	 * @param startX
	 *            the startX to set
	 */
	public final void setStartX(double startX) {
		this.startX = startX;
	}

	/**
	 * @return the startY
	 */
	public final double getStartY() {
		return startY;
	}

	/**
	 * @param startY
	 *            the startY to set
	 */
	public final void setStartY(double startY) {
		this.startY = startY;
	}

	/**
	 * @return the fieldLeft
	 */
	public final double getFieldLeft() {
		return fieldLeft;
	}

	/**
	 * @param fieldLeft
	 *            the fieldLeft to set
	 */
	public final void setFieldLeft(double fieldLeft) {
		this.fieldLeft = fieldLeft;
		updateBounds();
	}

	/**
	 * @return the fieldTop
	 */
	public final double getFieldTop() {
		return fieldTop;
	}

	/**
	 * @param fieldTop
	 *            the fieldTop to set
	 */
	public final void setFieldTop(double fieldTop) {
		this.fieldTop = fieldTop;
		updateBounds();
	}

	/**
	 * @return the fieldRight
	 */
	public final double getFieldRight() {
		return fieldRight;
	}

	/**
	 * @param fieldRight
	 *            the fieldRight to set
	 */
	public final void setFieldRight(double fieldRight) {
		this.fieldRight = fieldRight;
		updateBounds();
	}

	/**
	 * @return the fieldBottom
	 */
	public final double getFieldBottom() {
		return fieldBottom;
	}

	/**
	 * @param fieldBottom
	 *            the fieldBottom to set
	 */
	public final void setFieldBottom(double fieldBottom) {
		this.fieldBottom = fieldBottom;
		updateBounds();
	}

	/**
	 * @return the goalWidth
	 */
	public final double getGoalWidth() {
		return goalWidth;
	}

	/**
	 * @param goalWidth
	 *            the goalWidth to set
	 */
	public final void setGoalWidth(double goalWidth) {
		this.goalWidth = goalWidth;
		updateBounds();
	}

	public final long getGoalTimeMillis() {
		return goalKeepedTime;
	}

	@Override
	public final TrailPoint getShape() {
		return ball;
	}

	// Vong lap cua luong timer: goi update() moi criticalTimeNano
	static void runTimer(SimulatedBall ball) {
		System.out.println("SIRBall Thread started.");
		try {
			while (!Thread.interrupted() && !ball.stopRequested) {
				long startNano = System.nanoTime();
				ball.update();
				long endNano = System.nanoTime();
				ball.timerSumNano += endNano - startNano;
				ball.cycles++;
				// An update longer than the period gets no sleep at all.
				if (endNano - startNano > ball.criticalTimeNano) {
					System.err.println("Warning - SIRBall Thread duration is small. - Thread duration: "
							+ ball.criticalTimeNano + " - Running time: " + (endNano - startNano));
				}
				long sleepStartNano;
				for (; endNano - startNano < ball.criticalTimeNano; endNano += System.nanoTime() - sleepStartNano) {
					sleepStartNano = System.nanoTime();
					// The sleep is the remaining period minus 5 ms, and 1 ms when that is under 5,
					// rechecked until 30 ms pass. Example: a 4 ms update sleeps 21 ms, then 1 ms
					// steps.
					long sleepMillis = (ball.criticalTimeNano - (endNano - startNano)) / 1000000L - 5L;
					if (sleepMillis < 5L) {
						sleepMillis = 1L;
					}
					Thread.sleep(sleepMillis);
				}
			}
		} catch (InterruptedException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Prints NaN if no cycle ran.
		System.err.println("SIRBall Thread - Runtime avarage (ms): " + 1e-06 * ball.timerSumNano / ball.cycles);
	}

}
