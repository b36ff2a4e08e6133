package vn.edu.solbebex.robot.aux.simulation;

import java.awt.Point;

import vn.edu.solbebex.robot.model.IGyroSensor;

/**
 * Turn of the robot in degrees since the last recalibration, and its rate in degrees per second,
 * both taken from the robot's heading on each update.
 */
public final class GyroSensor extends RobotPart implements IGyroSensor {
   private double lastHeading;
   private long lastTime;
   private double angle;
   private double rate;
   private boolean released;

   public GyroSensor(RobotPart parent, int port, RobotType robotType, int position) {
      super(parent, port, new Point(robotType.getAnchorX(position), robotType.getAnchorY(position)), RobotType.getSensorAngle(position));
      this.lastHeading = ((SimulatedRobot)parent).getHeading();
      this.lastTime = System.nanoTime();
      this.angle = 0.0D;
      this.rate = 0.0D;
      this.released = false;
   }

   @Override
   public final void update() {
      double heading = ((SimulatedRobot)this.parent).getHeading();
      long time = System.nanoTime();
      // The change since the last update, taken the short way round: 350 to 10 is +20.
      double delta = (heading - this.lastHeading) % 360.0D;
      if(delta > 180.0D) {
         delta -= 360.0D;
      } else if(delta <= -180.0D) {
         delta += 360.0D;
      }

      this.angle += delta;
      this.rate = delta / ((double)(time - this.lastTime) * 1.0E-9D);
      this.lastHeading = heading;
      this.lastTime = time;
   }

   @Override
   public final void recalibrateOffset() {
      this.angle = 0.0D;
   }

   @Override
   public final int getAngle() {
      return (int)Math.round(this.angle);
   }

   @Override
   public final int getAngularVelocity() {
      return (int)Math.round(this.rate);
   }

   public final void close() {
   }

   @Override
   public final void stop() {
      if(!this.released) {
         this.released = true;
      }
   }
}
