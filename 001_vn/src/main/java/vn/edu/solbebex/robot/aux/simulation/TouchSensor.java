/*
 * Simulates a bumper as a rectangle of local cells from (minX, minY) to (maxX, maxY). Each update
 * first scans every cell of that rectangle for a nonzero field flag, then checks the rectangle's
 * four corners against the parent's other objects; the first hit sets pressed and returns, and no
 * hit clears it. isPressed returns the result of the last update.
 */
package vn.edu.solbebex.robot.aux.simulation;

import java.awt.Point;
import java.util.Iterator;

import vn.edu.solbebex.robot.core.World;
import vn.edu.solbebex.robot.model.ITouchSensor;

public final class TouchSensor extends RobotPart implements ITouchSensor {
   private boolean pressed;
   private int minX;
   private int minY;
   private int maxX;
   private int maxY;
   private boolean released;

   public TouchSensor(RobotPart parent, int port, RobotType robotType, int position) {
      super(parent, port, new Point(robotType.getAnchorX(position), robotType.getAnchorY(position)), RobotType.getSensorAngle(position));
      this.pressed = false;
      this.released = false;
      // The bounds come from the robot type's sound and touch sensor getters; with maxX below minX
      // or minY above maxY the scan covers no cells.
      this.minX = robotType.getSoundSensorX();
      this.minY = robotType.getSoundSensorY();
      this.maxX = robotType.getTouchSensorX();
      this.maxY = robotType.getTouchSensorY();
   }

   @Override
   public final boolean isPressed() {
      return this.pressed;
   }

   public final void close() {
   }

   @Override
   public final void update() {
      World field = ((SimulatedRobot)this.parent).getField();
      int width = field.getWidth();
      int height = field.getHeight();
      short[][] flag = field.getFlag();

      // first the field's obstacle cells under the bumper area
      for(int x = this.maxX; x >= this.minX; --x) {
         // With minX 2, maxX 4, minY 0 and maxY 1 this visits six cells, x from 4 down to 2 and y
         // from 0 to 1 at each x.
         for(int y = this.minY; y <= this.maxY; ++y) {
            Point point = this.localToWorld(x, y);
            int worldX = point.x;
            int worldY = point.y;
            // Cells mapped outside the field are skipped, not clamped.
            if(worldX >= 0 && worldX < width && worldY >= 0 && worldY < height && flag[worldY][worldX] != 0) {
               this.pressed = true;
               return;
            }
         }
      }

      // then the other objects, tested against the bumper's four corners
      Point corner1 = this.localToWorld(this.minX, this.minY);
      Point corner2 = this.localToWorld(this.maxX, this.minY);
      Point corner3 = this.localToWorld(this.minX, this.maxY);
      Point corner4 = this.localToWorld(this.maxX, this.maxY);
      Iterator iterator = ((SimulatedRobot)this.parent).getOthers().iterator();

      while(iterator.hasNext()) {
         RobotInfo other = (RobotInfo)iterator.next();
         if(other.isInside(corner1.x, corner1.y) || other.isInside(corner2.x, corner2.y) || other.isInside(corner3.x, corner3.y) || other.isInside(corner4.x, corner4.y)) {
            this.pressed = true;
            return;
         }
      }

      // Reached only when neither test hits, so pressed is recomputed on every update.
      this.pressed = false;
   }

   @Override
   public final void stop() {
      if(!this.released) {
         this.released = true;
      }
   }
}
