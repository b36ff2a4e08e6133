package vn.edu.solbebex.robot.Aux.simulation;

final class BulletMover implements Runnable {
	private Bullet bullet;

	BulletMover(Bullet bullet) {
		this.bullet = bullet;
	}

	/**
	 * Each run performs one updatePosition step of its bullet.
	 */
	public final void run() {
		this.bullet.updatePosition();
	}
}
