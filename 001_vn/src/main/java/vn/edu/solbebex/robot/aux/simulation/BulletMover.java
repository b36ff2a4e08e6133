package vn.edu.solbebex.robot.aux.simulation;

final class BulletMover implements Runnable {
	private SimulatedBullet bullet;

	BulletMover(SimulatedBullet bullet) {
		this.bullet = bullet;
	}

	/**
	 * Runs the worker loop of its bullet.
	 */
	public final void run() {
		this.bullet.runWorker();
	}
}
