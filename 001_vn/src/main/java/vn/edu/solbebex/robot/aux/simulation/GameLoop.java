package vn.edu.solbebex.robot.aux.simulation;

/**
 * Runs the simulation at one update per game.timeout nanoseconds until the thread is interrupted.
 */
final class GameLoop implements Runnable {
   private SimulatedRobot game;

   GameLoop(SimulatedRobot game) {
      this.game = game;
   }

   @Override
   public final void run() {
      try {
         while(true) {
            long sleepStart;
            if(Thread.interrupted()) {
               return;
            }

            long start = System.nanoTime();
            this.game.update();
            long end = System.nanoTime();
            SimulatedRobot robot = this.game;
            // elapsed and counter cover only update time, not the sleeps.
            robot.elapsed += end - start;
            ++this.game.counter;
            if(end - start > this.game.timeout) {
               // An overrun skips sleeping entirely; the next step starts at once.
               System.err.println((new StringBuilder("Warning - Thread duration is small. - Thread duration: ")).append(this.game.timeout).append(" - Running time: ").append(end - start).toString());
            }

            // wait out the rest of the step, in 1 ms sleeps close to the end
            while(end - start < this.game.timeout) {
               sleepStart = System.nanoTime();
               long sleepMillis;
               // Example: 20 ms left sleeps 15 ms; once under 10 ms left, sleeps are 1 ms.
               if((sleepMillis = (this.game.timeout - (end - start)) / 1000000L - 5L) < 5L) {
                  sleepMillis = 1L;
               }

               Thread.sleep(sleepMillis);
               // Only measured sleep time is added, so the loop ends once update time plus sleeps
               // reach the timeout.
               end += System.nanoTime() - sleepStart;
            }
         }
      } catch (InterruptedException e) {
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
