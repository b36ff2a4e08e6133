/*
 * Animates one shot as a dot that moves at a fixed speed along a given heading from an origin, for
 * the straight-line distance to a target. It draws a fire flash at the origin and, on a hit, a
 * flash at the target. reset starts a worker thread through BulletMover, and runWorker is the
 * worker's loop, which calls update on a fixed period until the distance is covered. draw shows
 * the newest trail point and calls stop once arrival is flagged and the flashes have expired.
 * Static counters cap active bullets at 50 and sound threads at 10.
 */
package vn.edu.solbebex.robot.aux.simulation;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public final class SimulatedBullet extends RobotPart implements Drawable {
	private double originX;
	private double originY;
	private double targetX;
	private double targetY;
    private double length;
    private double travelled = 0;
    boolean hit = false;
	private int radius = 4;
	private Point2D.Double exactPosition;  // tọa độ thực
	private double speed = 300;
	private double angle; // độ
	private long lastUpdateNanos;
	private int bulletCount = 500;
	private int bulletIndex = -1;
	private TrailPoint[] bullets;
	private TrailPoint currentBullet;
	private Thread worker = null;
	volatile boolean stopRequested = false;
	long warnThresholdNanos = 30000000L;
	long totalRunNanos = 0L;
	int runCount = 0;
	boolean disposed = false;
	static Object lock = new Object();
	static int threadCount = 0;
	static byte[] fireSound = null;
	static AudioFormat fireFormat;
	private static Image hitImage = null;
	private static Image fireImage = null;
	private static int flashMillis = 1000;
	long lastFireMillis = 0;
	private long lastHitMillis = 0;
	static Object countLock = new Object();
	static int activeCount = 0;

	public SimulatedBullet(String name, double originX, double originY, double angle, double targetX, double targetY, boolean hit) {
		// The origin is scaled by 1.6666666666666667 and rounded to get the drawing position, the
		// same conversion that update applies to exactPosition.
		super(null, -1, new Point((int) (originX * 1.6666666666666667 + .5), (int) (originY * 1.6666666666666667 + .5)), 0);
		this.originX = originX;
		this.originY = originY;
		this.targetX = targetX;
		this.targetY = targetY;
		this.length = Math.sqrt((originX - targetX) * (originX - targetX) + (originY - targetY) * (originY - targetY));
		// A minimum length of 2 keeps update's arrival test (travelled >= length - 1) from firing
		// at once. If origin equals target the bullet still moves 2 units along angle, because its
		// direction comes only from angle and never from the target.
		if (length < 2)
			length = 2;

		this.travelled = 0;
		this.hit = hit;
		this.exactPosition = new Point2D.Double(originX, originY);
		this.angle = angle;
		lastUpdateNanos = System.nanoTime();
		bullets = new TrailPoint[bulletCount];
		for (int i = 0; i < bulletCount; i++)
			bullets[i] = new TrailPoint("bullet");
		bulletIndex = -1;
		currentBullet = bullets[0];
		if (hitImage == null)
    		hitImage = new Image(Display.getDefault(), this.getClass().getResourceAsStream("/images/robot/hit.png"));
    	if (fireImage == null)
    		fireImage = new Image(Display.getDefault(), this.getClass().getResourceAsStream("/images/robot/fire.png"));
    	// The sound is decoded once into static bytes. Its format is read first from the buffered
    	// stream, which AudioSystem needs to mark and reset. On any exception fireSound stays
    	// null, so the next bullet that is built tries again.
    	if (fireSound == null) {
    		try {
    			InputStream in = this.getClass().getResourceAsStream("/audio/fire.wav");
    	        BufferedInputStream bin = new BufferedInputStream(in);
    	        AudioFileFormat af = AudioSystem.getAudioFileFormat(bin);
    	        fireFormat = af.getFormat();
    	        AudioInputStream stream = AudioSystem.getAudioInputStream(bin);
    	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	        byte[] buff = new byte[4096 * fireFormat.getFrameSize()];
    	        int bytesRead;
    	        while ((bytesRead = stream.read(buff)) != -1)
    	        	baos.write(buff, 0, bytesRead);
    	        fireSound = baos.toByteArray();
    	        bin.close();
    		}
    		catch (Exception ex) {
    			ex.printStackTrace();
    		}
    	}
	}

	@Override
	public final void reset() {
		if (disposed)
			return;
		// Stops any previous worker so a bullet never has two threads moving it. That worker
		// disposes the bullet as it ends, so the flag is cleared for the new flight.
		stopThread();
		disposed = false;
		stopRequested = false;
		synchronized (countLock) {
			// When 50 bullets are already counted as active, this bullet is stopped instead of
			// started. stop sets disposed, so later reset calls return at the first check.
			if (SimulatedBullet.activeCount >= 50) // đếm số viên đạn đang bay
			{
				stop();
				return;
			}
			else
				SimulatedBullet.activeCount++;
		}
		setPosition(new Point((int) (originX * 1.6666666666666667 + .5), (int) (originY * 1.6666666666666667 + .5)));
		resetAngle(0);
		exactPosition = new Point2D.Double(originX, originY);
		travelled = 0;
		lastUpdateNanos = System.nanoTime();
		worker = new Thread(new BulletMover(this));
		worker.setPriority(Thread.MAX_PRIORITY);
		worker.start();
	}

	@Override
	public final void stopThread() {
		if (worker != null) {
			// Setting the flag and interrupting lets the loop end either at its check or inside a
			// sleep. The join then waits at most 2 s, and an interrupt during that wait is
			// swallowed.
			stopRequested = true;
			worker.interrupt();
			try {
				worker.join(2000);
			}
			catch (InterruptedException ex) {
			}
		}
	}

	@Override
	public final void stop() {
		if (disposed)
			return;
		disposed = true;
		stopThread();
	}

	@Override
	public final boolean isStopped() {
		return disposed;
	}

	/**
	 * Cập nhật vị trí bullet
	 */
	@Override
	public final void update() {
		if (disposed)
			return;
		long now = System.nanoTime();
        double elapsedSecond = (now - lastUpdateNanos) * 1e-9;
        // tính quãng đừng duy chuyển
		double distance = length - (travelled);
		// tính xem mất bao lâu
		double movingSeconds = (distance / speed);
		if (movingSeconds < 0) movingSeconds = 0;
        // Arrival means the remaining time is zero or less than one unit of distance is left.
        // stopRequested ends the worker loop, and lastHitMillis starts the hit flash that draw
        // shows.
        if (movingSeconds == 0 || (travelled >= length - 1)) { // sai lệch tối thiểu 1 đơn vị
        	if (hit)
        		lastHitMillis = System.currentTimeMillis();  // đánh dấu thời điểm bắn trúng đối thủ
        	stopRequested = true;
        }
        else {
	        // The step is capped at the remaining distance. With speed 300, length 100 and nothing
	        // travelled, movingSeconds is 0.333, so a 0.03 s tick moves 9 units, and a long stall
	        // cannot carry the bullet past length.
	        if (elapsedSecond > movingSeconds)
	        	elapsedSecond = movingSeconds;
	        // tính xem đã đi được bao nhiêu
	        double d = speed * elapsedSecond;
	        // tính tọa độ mới
	        double theta = angle * Math.PI / 180;
	        exactPosition.x += d * Math.cos(theta);
	        exactPosition.y += d * Math.sin(theta);
	        travelled += d;
	        // thời điểm tính toán
	        lastUpdateNanos = now;
	    	// tính tọa độ để vẽ
	        double u = exactPosition.x * 1.6666666666666667;
			// Rounds half away from zero so negative coordinates are handled the same way as
			// positive ones: 2.5 becomes 3 and -2.5 becomes -3, where adding .5 alone would give
			// -2.
			if (u >= 0)
				position.x = (int) (u + .5);
			else
				position.x = (int) (u - .5);
	        u = exactPosition.y * 1.6666666666666667;
			if (u >= 0)
				position.y = (int) (u + .5);
			else
				position.y = (int) (u - .5);
        }
        // tính toán viên đạn tiếp theo sau bước di chuyển này
        bulletIndex++;
		// The position is recorded even after arrival, into a ring of 500 trail points whose index
		// wraps to 0. The newest point becomes what draw and getShape show.
		if (bulletIndex >= bulletCount)
			bulletIndex = 0;
		bullets[bulletIndex].setPixelX(position.x);
		bullets[bulletIndex].setPixelY(position.y);
		bullets[bulletIndex].setPositionX(exactPosition.x);
		bullets[bulletIndex].setPositionY(exactPosition.y);
		currentBullet = bullets[bulletIndex];
	}

	@Override
	public final String draw(GC gc) {
		if (!disposed) {
			gc.setBackground(org.eclipse.wb.swt.SWTResourceManager.getColor(org.eclipse.swt.SWT.COLOR_DARK_RED));
			gc.fillOval(currentBullet.getPixelX() - radius, currentBullet.getPixelY() - radius, radius << 1, radius << 1);
			long curmls = System.currentTimeMillis();
			if (lastFireMillis + flashMillis > curmls)
				gc.drawImage(SimulatedBullet.fireImage, (int) (originX * 1.6666666666666667) - SimulatedBullet.fireImage.getBounds().width / 2, (int) (originY * 1.6666666666666667) - SimulatedBullet.fireImage.getBounds().height / 2);
			if (hit) {
				if (lastHitMillis + flashMillis > curmls)
					gc.drawImage(SimulatedBullet.hitImage, (int) (targetX * 1.6666666666666667) - SimulatedBullet.hitImage.getBounds().width / 2, (int) (targetY * 1.6666666666666667) - SimulatedBullet.hitImage.getBounds().height / 2);
			}
			// The bullet disposes itself only after arrival, once the fire flash (and, for a hit,
			// the hit flash) is older than flashMillis, 1000 ms.
			if (stopRequested && (lastFireMillis + flashMillis < curmls) && (!hit || (lastHitMillis + flashMillis < curmls)))
				stop();
		}
		return null;
	}
	
	/**
	 * Lấy hình dạng viên đạn
	 */
	@Override
	public final TrailPoint getShape() {
		return currentBullet;
	}

	/**
	 * Vòng lặp của luồng đạn: phát âm thanh bắn, cập nhật vị trí theo chu kỳ rồi tự hủy
	 */
	final void runWorker() {
		// Starts the fire flash shown by draw().
		lastFireMillis = System.currentTimeMillis();
		try {
			startSound: {
				if (fireSound != null && !disposed) {
					synchronized (lock) {
						// giới hạn số luồng phát âm thanh cùng lúc
						if (threadCount >= 10)
							break startSound;
						threadCount++;
					}
					new Thread(new ClipPlayer(this)).start();
				}
			}
			while (!Thread.interrupted() && !stopRequested) {
				long start = System.nanoTime();
				update();
				long end = System.nanoTime();
				totalRunNanos += end - start;
				runCount++;
				if (end - start > warnThresholdNanos)
					System.err.println("Warning - SBullet Thread duration is small. - Thread duration: " + warnThresholdNanos + " - Running time: " + (end - start));
				// ngủ cho đủ chu kỳ
				while (end - start < warnThresholdNanos) {
					long sleepStart = System.nanoTime();
					long sleepMillis = (warnThresholdNanos - (end - start)) / 1000000L - 5L;
					if (sleepMillis < 5L)
						sleepMillis = 1L;
					Thread.sleep(sleepMillis);
					end += System.nanoTime() - sleepStart;
				}
			}
		}
		catch (InterruptedException ex) {
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		// This runs after the loop whether it ended by flag, interruption or exception, so the
		// bullet is disposed and the active slot taken in reset is released.
		stop();
		synchronized (countLock) {
			activeCount--;
		}
		// runCount is the divisor, so if no update ran the average prints as NaN.
		System.err.println("SBullet Thread - Runtime avarage (ms): " + 1e-06 * totalRunNanos / runCount + " - #Bullets: " + activeCount);
	}
}
