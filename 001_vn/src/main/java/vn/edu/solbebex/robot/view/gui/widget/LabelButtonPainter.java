/*
 * Paints a LabelButton's stashed text and image. The text is centered horizontally 3 pixels above
 * the bottom edge, and the image is centered in the space above the text.
 */
package vn.edu.solbebex.robot.view.gui.widget;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

final class LabelButtonPainter implements PaintListener {
  
  private LabelButton button;

  LabelButtonPainter(LabelButton labelButton) {
    this.button = labelButton;
  }

  public final void paintControl(PaintEvent e)  {
    Point size = button.getSize();
    GC gc = e.gc;
    // Text and image are read from the button's fields, so stashLabel must have run before the
    // first paint.
    Point p = gc.textExtent(button.text);
    gc.drawImage(button.image,
        (size.x - button.image.getImageData().width) / 2,
        (size.y - p.y - button.image.getImageData().height) / 2);
    gc.drawText(button.text, (size.x - p.x) / 2, size.y - p.y - 3, true);
  }
}
