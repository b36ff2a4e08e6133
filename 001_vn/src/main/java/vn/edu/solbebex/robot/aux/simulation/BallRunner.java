package vn.edu.solbebex.robot.aux.simulation;

final class BallRunner implements Runnable {
   private SimulatedBall target;

   BallRunner(SimulatedBall ball) {
      this.target = ball;
   }

   @Override
   public final void run() {
      // Only forwards to SimulatedBall.runTimer with the target ball.
      SimulatedBall.runTimer(this.target);
   }
}
