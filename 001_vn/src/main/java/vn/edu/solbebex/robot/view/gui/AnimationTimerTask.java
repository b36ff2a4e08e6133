/*
 * Timer callback that runs one canvas animation tick, but only while the canvas's running flag is
 * set.
 */
package vn.edu.solbebex.robot.view.gui;

final class AnimationTimerTask implements Runnable {

	private MapCanvas canvas;

	AnimationTimerTask(MapCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public final void run() {
		if (canvas.running) {
			MapCanvas.animationTick(canvas);
		}

	}
}
