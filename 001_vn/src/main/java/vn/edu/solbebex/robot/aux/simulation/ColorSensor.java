/*
 * Simulates a light and color sensor on a robot: each update maps the sensor's mounting offset
 * into field coordinates, clamps that point to the field, and caches the field's lightness and
 * category values there. The getters hand back those cached values, polling until the first update
 * has filled them.
 */
package vn.edu.solbebex.robot.aux.simulation;

import java.awt.Point;

import vn.edu.solbebex.robot.core.World;
import vn.edu.solbebex.robot.model.IColorSensor;

public final class ColorSensor extends RobotPart implements IColorSensor {
   private int color;
   private int lightValue;
   private int sensorX;
   private int sensorY;
   /**
    * Volatile so that a getter spinning on another thread sees the write made by update.
    */
   private volatile boolean ready;
   private boolean released;

   public ColorSensor(RobotPart parent, int port, RobotType robotType, int position) {
      super(parent, port, new Point(robotType.getAnchorX(position), robotType.getAnchorY(position)), RobotType.getSensorAngle(position));
      this.ready = false;
      this.released = false;
      this.sensorY = robotType.getLightSensorY();
      this.sensorX = robotType.getLightSensorX();
   }

   @Override
   public final void update() {
      // The parent must be a SimulatedRobot; any other RobotPart makes this cast throw.
      World field = ((SimulatedRobot)this.parent).getField();
      int width = field.getWidth();
      int height = field.getHeight();
      short[][] lightness = field.getLightness();
      short[][] category = field.getCategory();
      Point point = this.localToWorld(this.sensorY, this.sensorX);
      int x = point.x;
      int y = point.y;
      // Points off the field are pulled to the nearest edge cell, so with width 100 an x of -3
      // reads column 0 and 104 reads column 99.
      if(x < 0) {
         x = 0;
      } else if(x >= width) {
         x = width - 1;
      }

      if(y < 0) {
         y = 0;
      } else if(y >= height) {
         y = height - 1;
      }

      // The field arrays are indexed row first, by y and then x.
      this.lightValue = lightness[y][x];
      this.color = category[y][x];
      this.ready = true;
   }

   public final void close() {
   }

   @Override
   public final void stop() {
      if(!this.released) {
         this.released = true;
      }
   }

   // the readers below wait until the first update has sampled the field
   @Override
   public final int getColor() {
      while(!this.ready) {
         try {
            // An interrupt is swallowed and the wait goes on until ready is set.
            Thread.sleep(100L);
         } catch (InterruptedException e) {
         }
      }

      return this.color;
   }

   public final String getColorName() {
      while(!this.ready) {
         try {
            Thread.sleep(100L);
         } catch (InterruptedException e) {
         }
      }

      return colors[this.color];
   }

   @Override
   public final int getLightValue(int mode) {
      while(!this.ready) {
         try {
            Thread.sleep(100L);
         } catch (InterruptedException e) {
         }
      }

      return this.lightValue;
   }

   public final int getLightValue() {
      while(!this.ready) {
         try {
            Thread.sleep(100L);
         } catch (InterruptedException e) {
         }
      }

      return this.lightValue;
   }
}
