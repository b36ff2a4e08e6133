/*
 * A draw2d layer that paints one shape straight through Graphics instead of through a stored
 * raster. Callers choose the shape with setMode, set the geometry in the public fields x1, y1, x2,
 * y2 or points, and configure the stroke with setBorderWidth, setLineColor, setLinePattern and
 * setFillEnabled. paint reads all of these on each repaint, so changing a field takes effect the
 * next time the layer is painted. The layer owns its line colour copy and the image passed to
 * setImage, and dispose releases both.
 */
package vn.edu.solbebex.robot.view.gui.layer;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.apache.commons.math3.linear.RealMatrix;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Pattern;

public final class ShapeLayer extends Layer implements TerrainLayer
{
	/**
	 * Mode read by paint: 1 image, 2 rectangle, 3 raw rectangle, 4 line, 5 rounded rectangle, 6 to
	 * 8 polyline, 9 oval; 0 and other values draw nothing.
	 */
	private int shapeType;
	/**
	 * Corners are set directly by callers; modes 2, 5 and 9 accept them in any order because paint
	 * uses min and abs.
	 */
	public int x1;
	public int y1;
	public int x2;
	public int y2;
	private Image image = null;
	private int lineWidth;
	private Color color;
	private Pattern pattern;
	private boolean useColor = true;
	/**
	 * Vertex list used only by modes 6, 7 and 8.
	 */
	public PointList points = new PointList();
	
	public ShapeLayer()
	{
		shapeType = 0; // no shape
	}
	
	@Override
	public final int getType()
	{
		return 1;
	}
	
	@Override
	public final void writeTo(DataOutputStream output)
	{
	}
	
	@Override
	public final void readFrom(DataInputStream input)
	{
	}

	@Override
	public final TerrainLayer copy()
	{
		return null;
	}
	
	@Override
	public final void setCenter(double centerX, double centerY)
	{
	}
	
	@Override
	public final void scale(double kx, double ky)
	{
	}
	
	@Override
	public final void shear(double kx, double ky)
	{
	}

	@Override
	public final void rotate(double theta)
	{
	}

	public final void setMode(int shapeType)
	{
		this.shapeType = shapeType;
	}
	
	public final void setImage(Image image)
	{
		// The layer takes ownership of the new image and releases the previous one.
		if (this.image != null)
			this.image.dispose();
		this.image = image;
	}

	public final void setBorderWidth(int lineWidth)
	{
		this.lineWidth = lineWidth;
	}
	
	public final void setLineColor(Color color)
	{
		if (this.color != null)
			this.color.dispose();
		
		// The colour is copied so the layer owns what it disposes; null clears it, and paint then
		// keeps the current foreground.
		if (color != null)
			this.color = new Color(color.getDevice(), color.getRGB());
		else
			this.color = null;
	}

	public final void setFillEnabled(boolean useColor)
	{
		// Selects whether paint uses the colour or the pattern, for both stroke and solid fill.
		this.useColor = useColor;
	}
	
	public final void setLinePattern(Pattern pattern)
	{
		// Stored by reference and never disposed here, so the caller keeps ownership of the
		// pattern.
		this.pattern = pattern;
	}

	@Override
	public final void paint(Graphics graphics)
	{
		// Every state change below is undone by popState, so line width, colours, caps and joins
		// do not leak to later figures.
		graphics.pushState();
		graphics.setAntialias(SWT.ON);
		graphics.setLineWidth(lineWidth);
		
		// set line color or pattern
		if (useColor)
		{
			if (color != null)
				graphics.setForegroundColor(color);
		}
		else
		{
			if (pattern != null)
				graphics.setForegroundPattern(pattern);
		}
		
		if (shapeType == 2)
		{
			// Inclusive extent minus both stroke widths; for x1=0, x2=6 and lineWidth=4 this is
			// 7-8+1=0, so a solid rectangle is drawn instead of an outline.
			if ((Math.abs(x2 - x1) - 2*lineWidth + 1 <= 0) || (Math.abs(y2 - y1) - 2*lineWidth + 1 <= 0))
			{
				// draw filled rectangle
				if (useColor)
				{
					if (color != null)
						graphics.setBackgroundColor(color);
				}
				else
				{
					if (pattern != null)
						graphics.setBackgroundPattern(pattern);
				}
				// The solid-fill branch covers the inclusive extent, so equal corners still fill
				// one pixel.
				graphics.fillRectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1);
			}
			else
			{
				// draw rectangle
				graphics.drawRectangle(Math.min(x1, x2) + lineWidth/2, Math.min(y1, y2) + lineWidth/2, Math.abs(x2 - x1) - lineWidth + 1, Math.abs(y2 - y1) - lineWidth + 1);
			}
		}
		else if (shapeType == 5)
		{
			if ((Math.abs(x2 - x1) - 2*lineWidth + 1 <= 0) || (Math.abs(y2 - y1) - 2*lineWidth + 1 <= 0))
			{
				// draw filled rectangle
				if (useColor)
				{
					if (color != null)
						graphics.setBackgroundColor(color);
				}
				else
				{
					if (pattern != null)
						graphics.setBackgroundPattern(pattern);
				}
				// Same thickness test and geometry as mode 2, with 15-pixel corner arcs.
				graphics.fillRoundRectangle(new Rectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1), 15, 15);
			}
			else
			{
				// draw rectangle
				graphics.drawRoundRectangle(new Rectangle(Math.min(x1, x2) + lineWidth/2, Math.min(y1, y2) + lineWidth/2, Math.abs(x2 - x1) - lineWidth + 1, Math.abs(y2 - y1) - lineWidth + 1), 15, 15);
			}
		}
		else if (shapeType == 4)
		{
			graphics.setLineCap(SWT.CAP_ROUND);
			graphics.drawLine(x1, y1, x2, y2);
		}
		else if (shapeType == 3)
		{
			// Uses the signed difference without normalising, so corners in reverse order give a
			// negative size.
			graphics.drawRectangle(x1, y1, x2 - x1, y2 - y1);
		}
		else if (shapeType == 6)
		{
			graphics.setLineCap(SWT.CAP_ROUND);
			graphics.setLineJoin(SWT.JOIN_ROUND);
			// Round caps and joins smooth the vertices of the polyline.
			graphics.drawPolyline(points);
		}
		else if (shapeType == 7)
		{
			graphics.setLineCap(SWT.CAP_ROUND);
			graphics.setLineJoin(SWT.JOIN_ROUND);
			graphics.drawPolyline(points);
		}
		else if (shapeType == 8)
		{
			graphics.setLineCap(SWT.CAP_ROUND);
			graphics.setLineJoin(SWT.JOIN_ROUND);
			graphics.drawPolyline(points);
		}
		else if (shapeType == 9)
		{
			// Same thickness test as the rectangles, with a filled or stroked ellipse inside the
			// same box.
			if ((Math.abs(x2 - x1) - 2*lineWidth + 1 <= 0) || (Math.abs(y2 - y1) - 2*lineWidth + 1 <= 0))
			{
				// draw filled oval
				if (useColor)
				{
					if (color != null)
						graphics.setBackgroundColor(color);
				}
				else
				{
					if (pattern != null)
						graphics.setBackgroundPattern(pattern);
				}
				graphics.fillOval(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1);
			}
			else
			{
				// draw oval
				graphics.drawOval(Math.min(x1, x2) + lineWidth/2, Math.min(y1, y2) + lineWidth/2, Math.abs(x2 - x1) - lineWidth + 1, Math.abs(y2 - y1) - lineWidth + 1);
			}
		}

		graphics.popState();
		
		// draw image
		if ((shapeType == 1) && (image != null))
		{
			// The image is drawn after popState, at the layer origin, and only in mode 1.
			graphics.drawImage(image, 0, 0);
		}
	}
	
	@Override
	public final boolean containsPoint(int x, int y)
	{
		return false;
	}

	@Override
	public final boolean eraseRect(int x1, int y1, int x2, int y2)
	{
		return false;
	}
	
	@Override
	public final void setSelected(boolean selected)
	{
		
	}

	@Override
	public final boolean isSelected()
	{
		return false;
	}
	
	@Override
	public final Point toPoint(int x, int y)
	{
		return null;
	}
	
	@Override
	public final boolean invertTransform()
	{
		return false;
	}
	
	@Override
	public final RealMatrix getInverseTransform()
	{
		return null;
	}

	@Override
	public final int getWidth()
	{
		return 0;
	}
	
	@Override
	public final int getHeight()
	{
		return 0;
	}

	@Override
	public final double[] getCoordinates()
	{
		return null;
	}
	
	@Override
	public final boolean isObstacle()
	{
		return false;
	}

	@Override
	public final void setObstacle(boolean obstacle)
	{
	}
	
	@Override
	public final void drawObstacleInto(ImageData target)
	{
	}

	@Override
	public final ImageData getImageData()
	{
		return null;
	}

	private boolean disposed = false;
	@Override
	public final void dispose()
	{
		// Idempotent; releases the owned image and colour, and leaves the pattern to its caller.
		if (disposed) return;
		disposed = true;

		if (image != null)
			image.dispose();
		if (color != null)
			color.dispose();
	}
	
	@Override
	public final void setFill(boolean useColor, Color color, Image image)
	{
	}

	@Override
	public final void setOutline(boolean useColor, Color color, Image image)
	{
	}

	@Override
	public final Object clone()
	{
		return null;
	}
}
