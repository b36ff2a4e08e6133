package vn.edu.solbebex.robot.aux.simulation;

/**
 * Runs the robot at one update per robot.timeout nanoseconds until the thread is interrupted.
 */
final class RobotRunner implements Runnable {
   private SimulatedRobot robot;

   RobotRunner(SimulatedRobot robot) {
      this.robot = robot;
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
            this.robot.update();
            long end = System.nanoTime();
            // elapsed and counter cover only update time, not the sleeps.
            this.robot.elapsed += end - start;
            ++this.robot.counter;
            if(end - start > this.robot.timeout) {
               // An overrun skips sleeping entirely; the next step starts at once.
               System.err.println((new StringBuilder("Warning - Thread duration is small. - Thread duration: ")).append(this.robot.timeout).append(" - Running time: ").append(end - start).toString());
            }

            // wait out the rest of the step, in 1 ms sleeps close to the end
            while(end - start < this.robot.timeout) {
               sleepStart = System.nanoTime();
               long sleepMillis;
               // Example: 20 ms left sleeps 15 ms; once under 10 ms left, sleeps are 1 ms.
               if((sleepMillis = (this.robot.timeout - (end - start)) / 1000000L - 5L) < 5L) {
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
