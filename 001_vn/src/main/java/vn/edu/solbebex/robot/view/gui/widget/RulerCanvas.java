/*
 * Canvas whose ruler is drawn by RulerPainter, which reads the type, scale, length and origin
 * fields directly. configure picks type 0 or 1 and fixes the scale. setLength then measures text
 * with a temporary GC to recompute the origin and margins, so configure must run first or the
 * scale is still 0.
 */
package vn.edu.solbebex.robot.view.gui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public final class RulerCanvas extends Canvas {

	int rulerType;
	
	double scale = 0;
	int length;
	
	private int leftMargin;
	int origin;
	private int topMargin;
	private int bottomMargin;
	
	public RulerCanvas(Composite parent, int style) {
		super(parent, SWT.NONE);
		
		this.rulerType = 0;
		this.length = super.getSize().x;

		this.origin = 10; 
	    this.leftMargin = 20;
	    this.topMargin = 35;
	    this.bottomMargin = 35; 

		addPaintListener(new RulerPainter(this));
	}

	// The scale argument is not used; the scale is fixed.
	public final void configure(int rulerType, double scale) {
		// Any type other than 0 or 1 prints an error and ends the process with status 1.
		if (rulerType == 0 || rulerType == 1) {
			this.rulerType = rulerType;
		} else {
			System.err.println("Wrong ruler type.");
			System.exit(1);
		}
		this.scale = 1.6666666666666667;
	}
	
	public final void setLength(int length) {
		this.length = length;
		GC gc = new GC(this);
	    // For a length of 500 and the fixed scale, 500/1.6667+0.5 truncates to 300; adding 20
	    // gives 320. The text size of that number sets one of the margins.
	    int maxNumber = (int) (this.length / scale + 0.5) + 20;
	    int pos = (int) (origin + maxNumber * scale + 0.5);
	    if (rulerType == 0) {
	      origin = gc.textExtent("0").x / 2;
	      gc.textExtent("cm");
	      leftMargin = pos - origin - this.length; 
	      bottomMargin = 10 + gc.textExtent(String.valueOf(maxNumber)).y + 10;
	      topMargin = origin + this.length + leftMargin;
	    } else {
	      origin = gc.textExtent("0").y / 2;
	      gc.textExtent("cm");
	      leftMargin = pos - origin - this.length; 
	      topMargin = 10 + gc.textExtent(String.valueOf(maxNumber)).x + 10;
	      bottomMargin = origin + this.length + leftMargin;
	    }
	    gc.dispose();
  }

	public final int getOrigin() {
		return this.origin;
	}

	public final  int getLeftMargin() {
		return this.leftMargin;
	}

	public final int getBottomMargin() {
		return this.bottomMargin;
	}

	public final int getTopMargin() {
		return this.topMargin;
	}
}
