/*
 * Simulates a sound sensor by sharing one microphone line among all instances: the first sensor
 * opens the line and starts a LevelReader thread, later ones only add to a user count, and the
 * last one to stop ends the thread and closes the line. Readings come from the static level field,
 * and all count and line changes happen under the shared lock.
 */
package vn.edu.solbebex.robot.aux.simulation;

import java.awt.Point;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

import vn.edu.solbebex.robot.model.ISoundSensor;

public final class SoundSensor extends RobotPart implements ISoundSensor {
   /**
    * Number of sensors holding the shared recorder; it stays 0 if opening failed.
    */
   private static int users;
   static int level;
   static boolean running;
   private static Thread recordThread;
   private static Object lock;
   static TargetDataLine recorder;
   private boolean released;

   public SoundSensor(RobotPart parent, int port, RobotType robotType, int position) {
      super(parent, port, new Point(robotType.getAnchorX(position), robotType.getAnchorY(position)), RobotType.getSensorAngle(position));
      this.released = false;
      this.openRecorder();
   }

   // the recorder line and its reader thread are shared by all sound sensors
   private boolean openRecorder() {
      synchronized(lock) {
         if(users > 0) {
            ++users;
            return true;
         } else {
            // 8-bit signed mono PCM at 20 kHz, one byte per frame.
            AudioFormat format = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 20000.0F, 8, 1, 1, 20000.0F, false);
            DataLine.Info info = new DataLine.Info(TargetDataLine.class, format);
            recorder = null;

            try {
               (recorder = (TargetDataLine)AudioSystem.getLine(info)).open(format);
            } catch (LineUnavailableException e) {
               System.err.println("Cannot open the sound recorder.");
               // users is not raised on failure, so the next constructor retries and stop leaves
               // the null recorder alone.
               return false;
            }

            (recordThread = new Thread(new LevelReader(this))).start();
            ++users;
            return true;
         }
      }
   }

   @Override
   public final int getValue() {
      return level;
   }

   @Override
   public final void setDBA(boolean dba) {
   }

   public final void close() {
   }

   @Override
   public final void update() {
   }

   @Override
   public final void stop() {
      // released makes each sensor give up its share once, so repeated stop calls cannot drive
      // users below the number of sensors still open.
      if(!this.released) {
         this.released = true;
         synchronized(lock) {
            if(users > 0 && --users == 0) {
               running = false;
               recordThread.interrupt();
               recorder.stop();
               recorder.close();
            }
         }
      }
   }

   static void setRecording(boolean value) {
      running = true;
   }

   static {
      level = 0;
      users = 0;
      recordThread = null;
      running = false;
      lock = new Object();
   }
}
