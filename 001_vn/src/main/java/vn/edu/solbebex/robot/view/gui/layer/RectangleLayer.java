/*
 * Rasterises an axis-aligned rectangle outline into an SWT image and shows it through an
 * ImageFigure. The constructor normalises two corner points into a left/top corner and an
 * inclusive size. createImage paints the background and then the stroke, in a colour or a pattern,
 * onto a canvas. It then makes WHITE transparent and crops the result through
 * World.cropTransparency, which sets the layer's image, size and center. The transform is moved so
 * the image center lands on the rectangle's center. setFill and setOutline swap a colour or
 * pattern resource and rebuild the image. writeTo and readFrom stream the shape fields in a fixed
 * order, and readFrom restores those fields without rebuilding the image.
 */
package vn.edu.solbebex.robot.view.gui.layer;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

import vn.edu.solbebex.robot.core.World;

public final class RectangleLayer extends AbstractLayer
{
	/**
	 * Inclusive pixel extent between the two corners, so it is always at least 1; the layer's
	 * width and height come from the cropped image and may differ.
	 */
	private int width3;  // rectangle size
	private int height3; // rectangle size
	private int lineWidth;
	
	/**
	 * For each pair, useColor selects the colour, otherwise the image is used as a pattern, and
	 * the other field stays null.
	 */
	private boolean useColor = true;
	private Color color = null;
	private Image patternImage = null;

	/**
	 * Background settings; setOutline writes these fields.
	 */
	private boolean useBackgroundColor = true;
	private Color backgroundColor = null;
	private Image backgroundImage = null;
	
	public RectangleLayer()
	{
		super();
		setLayoutManager(new XYLayout());
	}
	
	public RectangleLayer(int x1, int y1, int x2, int y2, int lineWidth, boolean useColor, Color color, Image image)
	{
		super();
		setLayoutManager(new XYLayout());
		// check params
		if ((useColor) && (color.getRGB().equals(WHITE)))
			throw sneakyThrow(new Exception("Cannot create Rectangle Layer"));

		int left;
		int top;
		int width1;
		int height1;
		// Corners may come in either order; for x1=10 and x2=4, width1 is 7 and left is 4.
		if (x2 >= x1) { width1 = x2 - x1 + 1; left = x1; }
		else { width1 = x1 - x2 + 1; left = x2; }
		if (y2 >= y1) { height1 = y2 - y1 + 1; top = y1; }
		else { height1 = y1 - y2 + 1; top = y2; }
		this.width3 = width1;
		this.height3 = height1;
		this.lineWidth = lineWidth;
		
		this.useColor = useColor;
		if (this.useColor)
			this.color = new Color(color.getDevice(), color.getRGB());
		else
			this.patternImage = new Image(image.getDevice(), image.getImageData());
		this.borderColor = new Color(Display.getDefault(), GRAY);

		this.useBackgroundColor = true;
		// The initial background is white, which createImage turns transparent, so only the stroke
		// stays visible.
		this.backgroundColor = new Color(Display.getDefault(), WHITE);
		
		this.image = createImage();
		if (this.image == null)
		{
			System.out.println("Cannot create Rectangle Layer");
			throw sneakyThrow(new Exception("Cannot create Rectangle Layer"));
		}
		this.imageData = this.image.getImageData();
		this.width = this.image.getBounds().width;
		this.height = this.image.getBounds().height;
		this.centerX = this.width/2.0;
		this.centerY = this.height/2.0;
		
		// create figure
		Rectangle r = new Rectangle(0, 0, 0, 0);
		r.width = this.image.getBounds().width;
		r.height = this.image.getBounds().height;
		this.figure = new ImageFigure(this.image);
		this.figure.setBounds(r);
		this.add(this.figure);

		// create transform
		this.transform = new Transform(centerX, centerY);
		// Moves the image center to the rectangle's center; for left=4 and width3=7 that x is 7.5.
		this.transform.translate(left + this.width3/2.0, top + this.height3/2.0);

		// create mask
		this.mask = new byte[this.height][this.width];
		for (int i = 0; i < this.height; ++i)
		{
			for (int j = 0; j < this.width; ++j)
				this.mask[i][j] = 0;
		}
	}
	
	@Override
	public final int getType()
	{
		return 7;
	}
	
	@Override
	public final void writeTo(DataOutputStream output)
	{
		super.writeTo(output);		
		try
		{
			// Field order here must match readFrom exactly; only the colour or the image of each
			// pair is written, depending on its flag.
			output.writeInt(this.width3);
			output.writeInt(this.height3);
			output.writeInt(this.lineWidth);
			output.writeBoolean(this.useColor);
			if (useColor)
			{
				RGB rgb = this.color.getRGB();
				output.writeInt(rgb.red);
				output.writeInt(rgb.green);
				output.writeInt(rgb.blue);
			}
			else
			{
				ImageLoader loader = new ImageLoader();
				loader.data = new ImageData[] { this.patternImage.getImageData() };
				// A pattern image is written inline as PNG, and readFrom reads it back through
				// readPng.
				loader.save(output, SWT.IMAGE_PNG);
			}
			output.writeBoolean(this.useBackgroundColor);
			if (useBackgroundColor)
			{
				RGB rgb = this.backgroundColor.getRGB();
				output.writeInt(rgb.red);
				output.writeInt(rgb.green);
				output.writeInt(rgb.blue);
			}
			else
			{
				ImageLoader loader = new ImageLoader();
				loader.data = new ImageData[] { this.backgroundImage.getImageData() };
				loader.save(output, SWT.IMAGE_PNG);
			}
		}
		catch (Throwable ex) { throw sneakyThrow(ex); }
	}
	
	@Override
	public final void readFrom(DataInputStream input)
	{	
		super.readFrom(input);		
		try
		{
			this.width3 = input.readInt();
			this.height3 = input.readInt();
			this.lineWidth = input.readInt();
			this.useColor = input.readBoolean();
			if (this.useColor)
			{
				// Java evaluates constructor arguments left to right, so the three reads take red,
				// green and blue in the order writeTo wrote them.
				this.color = new Color(Display.getDefault(), new RGB(input.readInt(), input.readInt(), input.readInt()));
			}
			else
			{
				ImageLoader loader = new ImageLoader();
				this.patternImage = new Image(Display.getDefault(), loader.load(readPng(input))[0]);
			}
			this.useBackgroundColor = input.readBoolean();
			if (this.useBackgroundColor)
			{
				this.backgroundColor = new Color(Display.getDefault(), new RGB(input.readInt(), input.readInt(), input.readInt()));
			}
			else
			{
				ImageLoader loader = new ImageLoader();
				this.backgroundImage = new Image(Display.getDefault(), loader.load(readPng(input))[0]);
			}
		}
		catch (Throwable ex) { throw sneakyThrow(ex); }
	}

	@Override
	public final TerrainLayer copy()
	{
		// The copy gets fresh Color and Image objects on the default display, so disposing either
		// layer leaves the other's resources intact.
		RectangleLayer newRect = new RectangleLayer();
		newRect.copyFrom(this);

		newRect.width3 = this.width3;
		newRect.height3 = this.height3;
		newRect.lineWidth = this.lineWidth;
		newRect.useColor = this.useColor;
		if (newRect.useColor)
			newRect.color = new Color(Display.getDefault(), this.color.getRGB());
		else
			newRect.patternImage = new Image(Display.getDefault(), this.patternImage.getImageData());
		newRect.useBackgroundColor = this.useBackgroundColor;
		if (newRect.useBackgroundColor)
			newRect.backgroundColor = new Color(Display.getDefault(), this.backgroundColor.getRGB());
		else
			newRect.backgroundImage = new Image(Display.getDefault(), this.backgroundImage.getImageData());
		return newRect;
	}
	
	private boolean disposed = false;
	@Override
	public final void dispose()
	{
		// The guard makes dispose idempotent; the four owned resources are released after the base
		// class releases its own.
		if (disposed) return;
		disposed = true;
		
		super.dispose();
		if (this.color != null) this.color.dispose();
		if (this.patternImage != null) this.patternImage.dispose();
		if (this.backgroundColor != null) this.backgroundColor.dispose();
		if (this.backgroundImage != null) this.backgroundImage.dispose();
	}

	// create image of the rectangle
	private Image createImage()
	{
		Image ret = null;
		
		// create image & pattern
		Image canvas = new Image(Display.getDefault(), this.width3 + this.lineWidth, this.height3 + this.lineWidth);
		Pattern pattern1 = null;
		Pattern pattern2 = null;
		if (!this.useColor) pattern1 = new Pattern(Display.getDefault(), this.patternImage);
		if (!this.useBackgroundColor) pattern2 = new Pattern(Display.getDefault(), this.backgroundImage);
		
		// create gc
		GC gc = new GC(canvas);

		// draw background
		if (this.useBackgroundColor)
			gc.setBackground(this.backgroundColor);
		else
			gc.setBackgroundPattern(pattern2);
		// Only the width3 x height3 area is filled; the extra lineWidth strip keeps the canvas's
		// initial pixels.
		gc.fillRectangle(0, 0, this.width3, this.height3);
		
		gc.setLineWidth(this.lineWidth);
		// set color
		if (this.useColor)
			gc.setForeground(this.color);
		else
			gc.setForegroundPattern(pattern1);
		// draw rectangle
		if (((this.width3 - 2*this.lineWidth) <= 0) || ((this.height3 - 2*this.lineWidth) <= 0))
		{
			// draw filled rectangle
			if (this.useColor)
				gc.setBackground(this.color);
			else
				gc.setBackgroundPattern(pattern1);
			gc.fillRectangle(0, 0, this.width3, this.height3);
		}
		else
		{
			// draw rectangle
			gc.drawRectangle(this.lineWidth/2, this.lineWidth/2, this.width3 - this.lineWidth, this.height3 - this.lineWidth);
		}
		
		// dispose stuff
		gc.dispose();
		if (pattern1 != null) pattern1.dispose();
		if (pattern2 != null) pattern2.dispose();

		// set transparent color for canvas
		ImageData mask = canvas.getImageData();
		// Looks up WHITE's pixel value in the palette and marks it transparent, so the background
		// and any white pixels drop out.
		mask.transparentPixel = mask.palette.getPixel(WHITE);
		canvas.dispose();
		
		// create image with transparency
		Image mask2 = new Image(Display.getDefault(), mask);
		// The result may be null; the constructor treats null as failure, while setFill and
		// setOutline keep the current image.
		ret = World.cropTransparency(mask2, WHITE);
		
		// dispose
		mask2.dispose();
		return ret;
	}
	
	@Override
	public final void setFill(boolean useColor, Color color, Image image)
	{
		// The fill fields change before the image is rebuilt, so if createImage returns null the
		// old picture stays but the fields already hold the new fill.
		this.useColor = useColor;

		if (this.useColor)
		{
			if (this.color != null) this.color.dispose();
			this.color = new Color(Display.getDefault(), color.getRGB());
		}
		else
		{
			if (this.patternImage != null) this.patternImage.dispose();
			this.patternImage = new Image(image.getDevice(), image.getImageData());
		}

		Image newImage = createImage();
		if (newImage != null)
		{
			// The old image is disposed only after a replacement exists; the image data and the
			// figure are then moved to the new one.
			if (this.image != null) this.image.dispose();
			this.image = newImage;
			this.imageData = this.image.getImageData();
			this.figure.setImage(this.image);
		}
	}
	
	@Override
	public final void setOutline(boolean useColor, Color color, Image image)
	{
		// These background fields are what createImage uses for the fill under the stroke.
		this.useBackgroundColor = useColor;

		if (this.useBackgroundColor)
		{
			if (this.backgroundColor != null) this.backgroundColor.dispose();
			this.backgroundColor = new Color(Display.getDefault(), color.getRGB());
		}
		else
		{
			if (this.backgroundImage != null) this.backgroundImage.dispose();
			this.backgroundImage = new Image(image.getDevice(), image.getImageData());
		}

		Image newImage = createImage();
		if (newImage != null)
		{
			if (this.image != null) this.image.dispose();
			this.image = newImage;
			this.imageData = this.image.getImageData();
			this.figure.setImage(this.image);
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
