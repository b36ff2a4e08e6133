/*
 * Gives the robot's compass reading in whole degrees: the parent SimulatedRobot's heading plus
 * this part's mount angle, measured from a stored zero. getAngle works the value out on each call,
 * so update has nothing to do. setZeroAngle records the current direction, so a later getAngle at
 * the same heading returns 0. Until setZeroAngle runs, the zero is 0.
 */
package vn.edu.solbebex.robot.aux.simulation;

import java.awt.Point;

import vn.edu.solbebex.robot.model.ICompassSensor;

public final class CompassSensor extends RobotPart implements ICompassSensor {
   private double zeroAngle;
   private boolean released;

   /**
    * The position picks both the anchor point and the mount angle from RobotType, for example 0
    * for front positions and 270 for left ones.
    */
   public CompassSensor(RobotPart parent, int port, RobotType robotType, int position) {
      super(parent, port, new Point(robotType.getAnchorX(position), robotType.getAnchorY(position)), RobotType.getSensorAngle(position));
      this.zeroAngle = 0.0D;
      this.released = false;
   }

   @Override
   public final void update() {
   }

   @Override
   public final int getAngle() {
      // Heading plus mount angle, less the zero, wrapped into 0-359.
      double heading = ((SimulatedRobot)this.parent).getHeading();
      double angle = heading + this.getMountAngle();
      int result;
      // Example: angle -10 with zero 0 gives -10, then 350; angle 440 with zero 80 gives 0.
      if((result = (int)Math.round(angle - this.zeroAngle) % 360) < 0) {
         result += 360;
      }

      return result;
   }

   @Override
   public final void setZeroAngle() {
      double heading = ((SimulatedRobot)this.parent).getHeading();
      double angle = heading + this.getMountAngle();
      // The zero is stored normalised to [0, 360).
      double zero = angle % 360.0D;
      if(zero < 0.0D) {
         zero += 360.0D;
      }

      this.zeroAngle = zero;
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
