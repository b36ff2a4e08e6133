/*
 * Objects drawn on an SWT GC that can also be stopped and reset.
 */
package vn.edu.solbebex.robot.aux.simulation;

import org.eclipse.swt.graphics.GC;

public interface Drawable {
   TrailPoint getShape();

   String draw(GC gc);

   void stopThread();

   void reset();

   void stop();

   boolean isStopped();
}
