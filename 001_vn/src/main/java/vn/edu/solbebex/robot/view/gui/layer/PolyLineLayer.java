/*
 * Turns a polyline, given as a flat array of x, y pairs, into a layer whose image holds only the
 * drawn stroke. The constructor shifts the points so their bounding box starts lineWidth pixels
 * from the origin, renders them on a white canvas, makes white transparent and crops to the
 * stroke, then sets the base fields and a transform translated to the midpoint of the original
 * bounding box. writeTo and readFrom append the line width, stroke and background settings, points
 * and bounds after the base stream; copy duplicates them, and setFill re-renders with a new stroke
 * colour or pattern image.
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

public final class PolyLineLayer extends AbstractLayer {

	/**
	 * This is the caller's array, shifted in place by the constructor, so its coordinates are
	 * relative to the canvas.
	 */
	private int[]	points;
	private int		lineWidth;
	/**
	 * True strokes with foregroundColor, false with a pattern from foregroundImage; only the one
	 * that matches is set.
	 */
	private	boolean	filled = true;
	private Color	foregroundColor = null;
	private Image	foregroundImage = null;
	/**
	 * The constructor always chooses a white solid background, which renderImage then makes
	 * transparent; a background image can only come from readFrom or copy.
	 */
	private	boolean	solidBackground = true;
	private Color	backgroundColor = null;
	private Image	backgroundImage = null;
	/**
	 * Bounds of the points before shifting; they size the canvas and place the transform.
	 */
	private int		minX, minY;
	private int		maxX, maxY;

	/**
	 * Leaves every field unset; copy fills them through copyFrom.
	 */
	public PolyLineLayer()
	{ this.setLayoutManager(new XYLayout()); }

	/**
	 * Throws, unchecked through sneakyThrow, when a filled stroke is white (it would vanish once
	 * white turns transparent), when fewer than two points are given, or when rendering yields no
	 * image. Only the colour or image matching filled is read, and it is copied, so the caller
	 * keeps its own resource.
	 */
	public PolyLineLayer(int[] points, int lineWidth, boolean filled, Color foregroundColor, Image foregroundImage) {
		try {
			this.setLayoutManager(new XYLayout());

			if (filled && foregroundColor.getRGB().equals(AbstractLayer.WHITE))
				throw new Exception("Cannot create PolyLine Layer");

			this.points = points;
			if (this.points.length < 4)
				throw new Exception("Cannot create PolyLine Layer");

			this.lineWidth = lineWidth;

			this.filled = filled;
			if (this.filled)
				this.foregroundColor = new Color(foregroundColor.getDevice(), foregroundColor.getRGB());
			else
				this.foregroundImage = new Image(foregroundImage.getDevice(), foregroundImage.getImageData());

			this.borderColor = new Color(Display.getDefault(), AbstractLayer.GRAY);

			// Remove blank space from rectangle and align drawing results to
			// take into account lineWidth.
			minX = maxX = this.points[0];
			minY = maxY = this.points[1];
			// Expects an even-length array; an odd length throws ArrayIndexOutOfBoundsException at
			// i+1. For {10,20, 30,5} this gives minX 10, maxX 30, minY 5 and maxY 20.
			for (int i=2; i<this.points.length; i+=2) {
				if (this.points[i] < minX)
					minX = this.points[i];
				else
					if (this.points[i] > maxX)
						maxX = this.points[i];

				if (this.points[i+1] < minY)
					minY = this.points[i+1];
				else
					if (this.points[i+1] > maxY)
						maxY = this.points[i+1];
			}

			// With lineWidth 2 the example becomes {2,17, 22,2}, leaving a margin of lineWidth on
			// every side of the canvas.
			for (int i=0; i<this.points.length; i+=2) {
				this.points[i] = (this.points[i]-minX)+this.lineWidth;
				this.points[i+1] = (this.points[i+1]-minY)+this.lineWidth;
			}

			this.solidBackground = true;
			backgroundColor = new Color(Display.getDefault(), AbstractLayer.WHITE);

			// Render polyline.
			this.image = this.renderImage();
			if (this.image == null)
				throw new Exception("Cannot create Rectangle Layer");

			this.imageData = this.image.getImageData();
			// Width and height come from the cropped image, so they can be smaller than the
			// canvas, and the centre is half of them.
			this.width = this.image.getBounds().width;
			this.height = this.image.getBounds().height;
			this.centerX = this.width/2.0;
			this.centerY = this.height/2.0;

			Rectangle	figureBounds = new Rectangle(0, 0, 0, 0);
			figureBounds.width = this.image.getBounds().width;
			figureBounds.height = this.image.getBounds().height;

			this.figure = new ImageFigure(this.image);
			this.figure.setBounds(figureBounds);
			this.add(this.figure);

			// For the example the translation is (20, 12.5), the midpoint of the original bounding
			// box.
			this.transform = new Transform(this.centerX, this.centerY);
			this.transform.translate((minX+maxX)/2.0, (minY+maxY)/2.0);

			// Initialize the mask to opaque.
			this.mask = new byte[this.height][this.width];
			for (int y=0; y<this.height; y++) {
				for (int x=0; x<this.width; x++) {
					this.mask[y][x] = 0;
				}
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public final int getType()
		{ return 6; }

	/**
	 * Appends after the base fields: lineWidth, the filled flag then three RGB ints or a PNG, the
	 * same pair for the background, the point count with the shifted points, and the four bounds.
	 * readFrom reads them back in exactly this order.
	 */
	public final void writeTo(DataOutputStream dataStream) {
		try {
			super.writeTo(dataStream);		

			dataStream.writeInt(this.lineWidth);

			dataStream.writeBoolean(this.filled);
			if (this.filled) {
				RGB	color = this.foregroundColor.getRGB();
				dataStream.writeInt(color.red);
				dataStream.writeInt(color.green);
				dataStream.writeInt(color.blue);
			} else {
				ImageLoader loader = new ImageLoader();
				loader.data = new ImageData[]{ this.foregroundImage.getImageData() };
				// The PNG is unframed; readFrom relies on readPng to stop at its end so the
				// background flag can be read next.
				loader.save(dataStream, SWT.IMAGE_PNG);
			}

			dataStream.writeBoolean(this.solidBackground);
			if (this.solidBackground) {
				RGB	color = this.backgroundColor.getRGB();
				dataStream.writeInt(color.red);
				dataStream.writeInt(color.green);
				dataStream.writeInt(color.blue);
			} else {
				ImageLoader loader = new ImageLoader();
				loader.data = new ImageData[] { this.backgroundImage.getImageData() };
				loader.save(dataStream, SWT.IMAGE_PNG);
			}

			dataStream.writeInt(this.points.length);
			for (int i=0; i<this.points.length; i++) {
				dataStream.writeInt(this.points[i]);
			}
			dataStream.writeInt(this.minX);
			dataStream.writeInt(this.minY);
			dataStream.writeInt(this.maxX);
			dataStream.writeInt(this.maxY);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Does not call renderImage; the image comes from the base stream, and points and bounds are
	 * restored for any later re-render by setFill.
	 */
	public final void readFrom(DataInputStream dataStream) {
		try {
			super.readFrom(dataStream);		

			this.lineWidth = dataStream.readInt();

			this.filled = dataStream.readBoolean();
			if (this.filled)
				this.foregroundColor = new Color(Display.getDefault(), new RGB(dataStream.readInt(), dataStream.readInt(), dataStream.readInt()));
			else {
				ImageLoader loader = new ImageLoader();
				ImageData[] imageDataArray = loader.load(readPng(dataStream));
				this.foregroundImage = new Image(Display.getDefault(), imageDataArray[0]);
			}

			this.solidBackground = dataStream.readBoolean();
			if (this.solidBackground)
				this.backgroundColor = new Color(Display.getDefault(), new RGB(dataStream.readInt(), dataStream.readInt(), dataStream.readInt()));
			else {
				ImageLoader loader = new ImageLoader();
				ImageData[] imageDataArray = loader.load(readPng(dataStream));
				this.backgroundImage = new Image(Display.getDefault(), imageDataArray[0]);
			}

			int length = dataStream.readInt();
			this.points = new int[length];
			for (int i=0; i<length; i++) {
				this.points[i] = dataStream.readInt();
			}

			this.minX = dataStream.readInt();
			this.minY = dataStream.readInt();
			this.maxX = dataStream.readInt();
			this.maxY = dataStream.readInt();
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Builds a blank layer with the no-argument constructor, lets copyFrom duplicate the base
	 * state, then creates new Color and Image objects and a new points array so the two layers
	 * share no SWT resource.
	 */
	public final TerrainLayer copy() {
		PolyLineLayer	layer = new PolyLineLayer();
		int				length;

		layer.copyFrom(this);

		layer.lineWidth = this.lineWidth;

		layer.filled = this.filled;
		if (layer.filled)
			layer.foregroundColor = new Color(Display.getDefault(), this.foregroundColor.getRGB());
		else
			layer.foregroundImage = new Image(Display.getDefault(), this.foregroundImage.getImageData());

		layer.solidBackground = this.solidBackground;
		if (layer.solidBackground)
			layer.backgroundColor = new Color(Display.getDefault(), this.backgroundColor.getRGB());
		else
			layer.backgroundImage = new Image(Display.getDefault(), this.backgroundImage.getImageData());

		length = this.points.length;
		layer.points = new int[length];
		for (int i=0; i<length; i++)
			layer.points[i] = this.points[i];
		layer.minX = this.minX;
		layer.minY = this.minY;
		layer.maxX = this.maxX;
		layer.maxY = this.maxY;

		return layer;
	}

	/**
	 * A separate guard is needed because the base class's disposed flag is private; it stops the
	 * colours and images here from being disposed twice.
	 */
	private boolean	disposed4 = false;

	public final void dispose() {
		if (!this.disposed4) {
			this.disposed4 = true;

			// The base class releases the figure, image and border colour before the stroke and
			// background resources are freed.
			super.dispose();
			if (this.foregroundColor != null)
				this.foregroundColor.dispose();
			if (this.foregroundImage != null)
				this.foregroundImage.dispose();
			if (this.backgroundColor != null)
				this.backgroundColor.dispose();
			if (this.backgroundImage != null)
				this.backgroundImage.dispose();
		}
	}

	/**
	 * The canvas is the bounding box plus lineWidth on each side (lineWidth << 1 doubles it), 24
	 * by 19 for the constructor example. It is filled with the background, the stroke is drawn
	 * with round caps and joins, then the pixel value of white becomes transparentPixel and
	 * World.cropTransparency trims the clear margin. Any white inside the stroke turns transparent
	 * too.
	 */
	private Image renderImage() {
		Image		canvas = new Image(Display.getDefault(), this.maxX-this.minX+(this.lineWidth<<1), this.maxY-this.minY+(this.lineWidth<<1));;
		int			canvasWidth = canvas.getBounds().width;
		int			canvasHeight = canvas.getBounds().height;
		GC			gc;

		Pattern	foregroundPattern = null;
		Pattern	backgroundPattern = null;
		
		if (!this.filled)
			foregroundPattern = new Pattern(Display.getDefault(), this.foregroundImage);

		if (!this.solidBackground)
			backgroundPattern = new Pattern(Display.getDefault(), this.backgroundImage);

		gc = new GC(canvas);
		gc.setLineCap(SWT.CAP_ROUND);
		gc.setLineJoin(SWT.JOIN_ROUND);

		// Clear canvas.
		if (this.solidBackground)
			gc.setBackground(this.backgroundColor);
		else
			gc.setBackgroundPattern(backgroundPattern);

		gc.fillRectangle(0, 0, canvasWidth, canvasHeight);

		// Draw polyline.
		gc.setLineWidth(this.lineWidth);
		if (this.filled)
			gc.setForeground(this.foregroundColor);
		else
			gc.setForegroundPattern(foregroundPattern);
		gc.drawPolyline(this.points);

		// Cleanup.
		gc.dispose();
		// The patterns are released only after the GC that drew with them is disposed.
		if (foregroundPattern!=null)
			foregroundPattern.dispose();
		if (backgroundPattern!=null)
			backgroundPattern.dispose();

		ImageData	canvasData = canvas.getImageData();
		// getImageData returns a copy, so the key takes effect only in the new Image built from
		// canvasData.
		canvasData.transparentPixel = canvasData.palette.getPixel(AbstractLayer.WHITE);
		canvas.dispose();
		canvas = new Image(Display.getDefault(), canvasData);
		Image	cropped = World.cropTransparency(canvas, AbstractLayer.WHITE);
		canvas.dispose();

		return cropped;
	}

	/**
	 * Replaces the stroke source with a copy of the given colour or image and redraws with the
	 * current points and background. If rendering returns null the old image stays shown;
	 * otherwise imageData and the figure follow the new image, while width, height and mask keep
	 * their earlier values.
	 */
	public final void setFill(boolean filled, Color foregroundColor, Image foregroundImage) {
		Image	image;

		this.filled = filled;
		if (this.filled) {
			if (this.foregroundColor != null)
				this.foregroundColor.dispose();
			this.foregroundColor = new Color(Display.getDefault(), foregroundColor.getRGB());
		} else {
			if (this.foregroundImage != null)
				this.foregroundImage.dispose();
			this.foregroundImage = new Image(foregroundImage.getDevice(), foregroundImage.getImageData());
		}

		if ((image = this.renderImage()) != null) {
			if (this.image != null)
				this.image.dispose();
			this.image = image;
			this.imageData = this.image.getImageData();
			this.figure.setImage(this.image);
		}
	}

	public final void setOutline(boolean solid, Color backgroundColor, Image backgroundImage) {}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
