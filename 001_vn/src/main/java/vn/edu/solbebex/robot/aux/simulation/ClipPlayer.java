package vn.edu.solbebex.robot.aux.simulation;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

/**
 * Plays the shared fire sound buffer once on a fresh Clip; each run opens its own Clip.
 */
final class ClipPlayer implements Runnable {
   private SimulatedBullet bullet;

   ClipPlayer(SimulatedBullet bullet) {
      this.bullet = bullet;
   }

   @Override
   public final void run() {
      Clip clip = null;
      try {
         (clip = AudioSystem.getClip()).addLineListener(new ClipStopListener(this, clip));
         clip.open(SimulatedBullet.fireFormat, SimulatedBullet.fireSound, 0, SimulatedBullet.fireSound.length);
         FloatControl control;
         float gain = (control = (FloatControl)clip.getControl(FloatControl.Type.MASTER_GAIN)).getMaximum();
         float minimum;
         // play 15 dB quieter unless full volume is set, but not below the control's minimum
         if(!this.bullet.hit && (gain = gain - 15.0F) < (minimum = control.getMinimum())) {
            gain = minimum;
         }

         control.setValue(gain);
         clip.start();
      } catch (Exception e) {
         e.printStackTrace();
         // never started, so no STOP event frees the clip and its slot
         if(clip != null) {
            clip.close();
         }
         synchronized(SimulatedBullet.lock) {
            SimulatedBullet.threadCount -= 1;
         }
      }
   }
}
