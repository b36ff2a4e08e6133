/*
 * Wraps a supplied SWT image as a terrain layer whose picture is shown by a draw2d ImageFigure
 * placed at the origin. The constructor takes ownership of the input image and disposes it. It
 * keeps a processed copy, either from World.applyTransparency or, when smooth is set, from
 * World.cropTransparency with WHITE as the key colour. Size, center, transform, image data and a
 * zeroed per-pixel mask are all derived from that processed image. The smooth flag also controls
 * painting interpolation and is the only field this class adds to the serialized form.
 */
package vn.edu.solbebex.robot.view.gui.layer;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

import vn.edu.solbebex.robot.core.World;

public final class ImageLayer extends AbstractLayer
{
	/**
	 * Chosen at construction; false means the transparency-applied image painted with
	 * interpolation turned off, and true means the cropped image painted with default
	 * interpolation.
	 */
	private boolean smooth = false;

	/**
	 * Leaves image, figure and size unset; copy() uses it and then fills the state through
	 * copyFrom.
	 */
	public ImageLayer()
	{
		super();
		setLayoutManager(new XYLayout());
	}
	
	public ImageLayer(Image image) { this(false, image); }
	public ImageLayer(boolean smooth, Image image)
	{
		super();
		setLayoutManager(new XYLayout());

		this.smooth = smooth;

		// Created before the image is processed so both failure paths can release it before
		// throwing.
		this.borderColor = new Color(image.getDevice(), GRAY);
		
		if (!this.smooth)
		{
			this.image = World.applyTransparency(image, WHITE);
			// The caller's image is disposed whether or not processing succeeds, so callers must
			// not use it after this constructor.
			image.dispose();
			if (this.image == null)
			{
				this.borderColor.dispose();
				throw sneakyThrow(new Exception("Cannot create Image Layer"));
			}
			this.width = this.image.getBounds().width;
			this.height = this.image.getBounds().height;
			// The center sits at half the processed size, so a 101x50 image gives 50.5 and 25.0,
			// which the Transform below is built around.
			this.centerX = this.width/2.0;
			this.centerY = this.height/2.0;
		}
		else
		{
			this.image = World.cropTransparency(image, WHITE);
			image.dispose();
			if (this.image == null)
			{
				this.borderColor.dispose();
				throw sneakyThrow(new Exception("Cannot create Image Layer"));
			}
			this.width = this.image.getBounds().width;
			this.height = this.image.getBounds().height;
			this.centerX = this.width/2.0;
			this.centerY = this.height/2.0;
		}
		
		// create figure
		Rectangle r = new Rectangle(0, 0, 0, 0);
		r.width = this.image.getBounds().width;
		r.height = this.image.getBounds().height;
		this.figure = new ImageFigure(this.image);
		this.figure.setBounds(r);
		this.add(this.figure);
		
		// create transform
		this.transform = new Transform(centerX, centerY);

		// set image data
		this.imageData = this.image.getImageData();
		
		// create mask
		this.mask = new byte[this.height][this.width];
		// One mask byte per pixel, indexed [row][column], and every entry starts at zero.
		for (int i = 0; i < this.height; ++i)
		{
			for (int j = 0; j < this.width; ++j)
				this.mask[i][j] = 0;
		}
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
	public final void paint(Graphics graphics)
	{
		// The push/pop pair limits the interpolation change to this layer's painting.
		graphics.pushState();
		if (!smooth)
		{
			graphics.setInterpolation(SWT.NONE);
		}
		super.paint(graphics);
		graphics.popState();
	}
	
	@Override
	public final int getType()
	{
		return 2;
	}
	
	@Override
	public final void writeTo(DataOutputStream output)
	{
		// The base fields are written first and the flag last; readFrom must read in the same
		// order.
		super.writeTo(output);		
		try
		{
			output.writeBoolean(this.smooth);
		}
		catch (Throwable ex) { throw sneakyThrow(ex); }
	}
	
	@Override
	public final void readFrom(DataInputStream input)
	{	
		super.readFrom(input);		
		try
		{
			this.smooth = input.readBoolean();
		}
		catch (Throwable ex) { throw sneakyThrow(ex); }
	}

	@Override
	public final TerrainLayer copy()
	{
		ImageLayer newImg = new ImageLayer();
		newImg.copyFrom(this);

		// copy sets the flag explicitly after copyFrom.
		newImg.smooth = this.smooth;
		return newImg;
	}
	
	private boolean disposed = false;
	@Override
	public final void dispose()
	{
		// The guard makes repeated dispose calls harmless, so super.dispose runs once.
		if (disposed) return;
		disposed = true;
		
		super.dispose();
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
