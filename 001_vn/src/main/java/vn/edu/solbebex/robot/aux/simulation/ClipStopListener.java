package vn.edu.solbebex.robot.aux.simulation;

import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * Closes the clip when it stops and frees its slot in SimulatedBullet.threadCount.
 */
final class ClipStopListener implements LineListener {
   private final Clip clip;

   ClipStopListener(ClipPlayer player, Clip clip) {
      this.clip = clip;
   }

   @Override
   public final void update(LineEvent event) {
      if(event.getType() == LineEvent.Type.STOP) {
         synchronized(SimulatedBullet.lock) {
            // Decremented under SimulatedBullet.lock, which guards the shared count.
            SimulatedBullet.threadCount -= 1;
         }

         this.clip.close();
      }

   }
}
