/*
 * Paints a RulerCanvas with labeled major ticks every 20 units from 0, one shorter unlabeled tick
 * 10 units after each, and a "cm" caption past the last number. A tick's position is the origin
 * plus its value times the scale, rounded. Drawing stops once a position passes origin plus
 * length. Type 0 puts the ticks along the bottom edge with numbers above them; any other type puts
 * them along the right edge with numbers to their left.
 */
package vn.edu.solbebex.robot.view.gui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

final class RulerPainter implements PaintListener {

  private RulerCanvas ruler;

  RulerPainter(RulerCanvas ruler) {
    this.ruler = ruler;
  }

  public final void paintControl(PaintEvent e) {
    ruler.getSize();
    Rectangle rect = ruler.getBounds();
    GC gc = e.gc;
    gc.setForeground(org.eclipse.wb.swt.SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
    int mark = 0;
    int partMark = 10;
    int partMarkCount = 1;
    // With length 500, maxCount is 300, but 300 lands at origin+502, past maxPos at origin+500, so
    // the labels run 0 through 280.
    int maxCount = (int) (ruler.length / ruler.scale + 0.5);
    int maxPos = ruler.origin + ruler.length;
    if (ruler.rulerType == 0) {
      // horizontal ruler: marks along the bottom edge
      int edge = rect.height;
      while (mark <= maxCount) {
        // Major ticks are 6 pixels long and sit 2 pixels further along than the minor-tick
        // formula; minor ticks are 4 pixels long.
        int pos = (int) (ruler.origin + mark * ruler.scale + 0.5 + 2.0);
        if (pos > maxPos) {
          break;
        }
        /*
         * draw number
         */
        String s = String.valueOf(mark);
        Point p = gc.textExtent(s);
        gc.drawString(s, pos - p.x / 2, edge - 10 - p.y + 2, true);

        /*
         * draw mark
         */
        gc.drawLine(pos, edge - 6, pos, edge);

        double dmark = mark;
        // partMark/partMarkCount is 10/1 and the loop runs once, so one minor tick falls at
        // mark+10, for example at 30 after the label 20.
        for (int j = 1; j <= 1; j++) {
          dmark += ((double) partMark) / partMarkCount;
          pos = (int) (ruler.origin + dmark * ruler.scale + 0.5);
          if (pos > maxPos) {
            break;
          }
          gc.drawLine(pos, edge - 4, pos, edge);
        }
        mark += 20;
      }
      // The caption sits 10 units beyond maxCount and is drawn without the maxPos check.
      mark = maxCount + 10;
      int pos = (int) (ruler.origin + mark * ruler.scale + 0.5);
      String s = "cm";
      Point p = gc.textExtent(s);
      gc.drawString(s, pos - p.x / 2, edge - 10 - p.y + 2, true);
    } else {
      // vertical ruler: marks along the right edge
      int edge = rect.width;
      while (mark <= maxCount) {
        int pos = (int) (ruler.origin + mark * ruler.scale + 0.5 + 2.0);
        if (pos > maxPos) {
          break;
        }
        /*
         * draw number
         */
        String s = String.valueOf(mark);
        Point p = gc.textExtent(s);
        gc.drawString(s, edge - 10 - p.x, pos - p.y / 2, true);

        /*
         * draw mark
         */
        gc.drawLine(edge - 6, pos, edge, pos);

        double dmark = mark;
        for (int j = 1; j <= 1; j++) {
          dmark += ((double) partMark) / partMarkCount;
          pos = (int) (ruler.origin + dmark * ruler.scale + 0.5);
          if (pos > maxPos) {
            break;
          }
          gc.drawLine(edge - 4, pos, edge, pos);
        }
        mark += 20;
      }
      mark = maxCount + 10;
      int pos = (int) (ruler.origin + mark * ruler.scale + 0.5);
      String s = "cm";
      Point p = gc.textExtent(s);
      gc.drawString(s, edge - 10 - p.x, pos - p.y, true);
    }
  }
}
