package vn.edu.solbebex.robot.Aux.simulation;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

/**
 * Plays the shared Sound buffer once on a fresh Clip; each run opens its own Clip.
 */
final class ClipPlayer implements Runnable {
   private Sound sound;

   ClipPlayer(Sound sound) {
      this.sound = sound;
   }

   @Override
   public final void run() {
      try {
         Clip clip;
         (clip = AudioSystem.getClip()).addLineListener(new ClipStopListener(this, clip));
         clip.open(Sound.format, Sound.data, 0, Sound.data.length);
         FloatControl control;
         float gain = (control = (FloatControl)clip.getControl(FloatControl.Type.MASTER_GAIN)).getMaximum();
         float minimum;
         // play 15 dB quieter unless full volume is set, but not below the control's minimum
         if(!this.sound.fullVolume && (gain = gain - 15.0F) < (minimum = control.getMinimum())) {
            gain = minimum;
         }

         control.setValue(gain);
         clip.start();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
