package vn.edu.solbebex.robot.aux.simulation;

import org.eclipse.swt.graphics.GC;

/**
 * Contract for objects that are drawn on the field and can be started and stopped.
 */
public interface Drawable {
   Pastry getShape();

   String getLabel(GC gc);

   void start2();

   void reset();

   void stop();

   boolean isActive();
}
