/*
 * Provides the shared behaviour of an image-backed terrain layer: a raster (image and imageData)
 * plus a per-pixel mask, shown through a draw2d ImageFigure child and placed on screen by a
 * Transform whose 3x3 homogeneous matrix maps layer pixels to display coordinates. Forward mapping
 * (toPoint, getCoordinates, paint) multiplies by that matrix directly. Hit-testing, obstacle
 * rasterising and erasing invert it with an LU decomposition and map display pixels back into the
 * image. Selecting a layer starts an SWT timer that reruns run every second to swap the dash
 * pattern of a gray border. Subclasses build the fields in their constructors or through copyFrom
 * and readFrom, and once dispose has run most methods return early.
 */
package vn.edu.solbebex.robot.view.gui.layer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Subclasses must set width, height, imageData, image, mask, transform and figure before painting
 * or hit-testing, because only copyFrom and readFrom create them here.
 */
public abstract class AbstractLayer extends Layer implements Runnable, TerrainLayer {

	/**
	 * GRAY is the selection border colour; WHITE is the key colour that subclasses such as
	 * PolyLineLayer turn transparent.
	 */
	public static final RGB GRAY = new RGB(128,   128,	128);
	public static final RGB WHITE= new RGB(255, 255, 255);

	/**
	 * Pixel size of imageData; mask has height rows of width bytes, and every bounds check in this
	 * class uses these two values.
	 */
	protected int		width;
	protected int		height;
	/**
	 * Centre of the image in its own pixel coordinates; getCoordinates maps it to the display.
	 */
	protected double		centerX;
	protected double		centerY;

	/**
	 * image is built from imageData and shown by figure, so whenever imageData is edited a new
	 * Image must be made and set on the figure, as eraseRect does.
	 */
	protected Image		image = null;
	protected ImageData	imageData = null;
	private boolean		obstacle = false;
	/**
	 * Indexed [y][x]; eraseRect sets a cell to 1 for each pixel it clears, and the other cells
	 * keep whatever the subclass put there.
	 */
	protected byte[][]		mask = null;

	protected ImageFigure	figure = null;

	protected Transform	transform;
	private boolean		highlighted = false;
	protected Color		borderColor = null;
	private boolean		disposed = false;

	/**
	 * run flips dashPhase between 1 and -1 each second, and paint picks dashOn for 1 and dashOff
	 * otherwise, so the border pattern alternates.
	 */
	private int[]		dashOn = new int[] { 10,  8, 10,  8};
	private int[]		dashOff = new int[] {  5,  8,  5,  8};
	private int	dashPhase = 1;

	/**
	 * Set only by invertTransform and read only through getInverseTransform; the other methods
	 * compute their own local inverse.
	 */
	private RealMatrix	inverseTransform;

	/**
	 * Stream order is width, height, centerX, centerY, the image as PNG, the obstacle flag, height
	 * mask rows of width bytes, then the transform. readFrom must read exactly this order, and
	 * subclasses append their own fields after it.
	 */
	public void writeTo(DataOutputStream dataStream) {
		try {
			dataStream.writeInt(this.width);
			dataStream.writeInt(this.height);
			dataStream.writeDouble(this.centerX);
			dataStream.writeDouble(this.centerY);

			// The PNG is written with no length prefix; readFrom finds where it ends by walking
			// its chunks in readPng.
			ImageLoader loader = new ImageLoader();
			loader.data = new ImageData[] { this.imageData };
			loader.save(dataStream, SWT.IMAGE_PNG);

			dataStream.writeBoolean(this.obstacle);

			// Only the first width bytes of each row are written, so the reader must learn width
			// and height first, which is why they lead the stream.
			for (int y=0; y<this.height; y++) {
				dataStream.write(this.mask[y], 0, this.width);
			}

			this.transform.writeTo(dataStream);
		} catch (Throwable e) {
			// Checked exceptions such as IOException are rethrown unchecked through sneakyThrow,
			// so callers receive them without a throws clause.
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Rebuilds the whole layer from a stream written by writeTo, creating a new Image, border
	 * colour and ImageFigure and adding the figure as a child on each call.
	 */
	public void readFrom(DataInputStream dataStream) {
		try {
			this.width = dataStream.readInt();
			this.height = dataStream.readInt();
			this.centerX = dataStream.readDouble();
			this.centerY = dataStream.readDouble();

			ImageLoader loader = new ImageLoader();
			// readPng isolates the PNG bytes so the decoder cannot consume the obstacle flag, mask
			// and transform that follow.
			ImageData[] imageDataArray = loader.load(readPng(dataStream));
			this.imageData = imageDataArray[0];
			this.image = new Image(Display.getDefault(), this.imageData);

			this.obstacle = dataStream.readBoolean();

			this.mask = new byte[height][width];
			for (int y=0; y<this.height; y++) {
				dataStream.readFully(this.mask[y], 0, this.width);
			}

			this.transform = new Transform(0, 0);
			this.transform.readFrom(dataStream);

			this.borderColor = new Color(Display.getDefault(), AbstractLayer.GRAY);

			// The figure sits at (0, 0) with the image's size; placement on screen comes from the
			// transform applied in paint, not from the figure bounds.
			Rectangle figureBounds = new Rectangle(0, 0, 0, 0);
			figureBounds.width = this.image.getBounds().width;
			figureBounds.height = this.image.getBounds().height;

			this.figure = new ImageFigure(this.image);
			this.figure.setBounds(figureBounds);
			this.add(this.figure);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Deep-copies the base state of source into a freshly constructed layer: a new Image from
	 * source's image data, an element-by-element copy of the mask, and transform.copy(). source
	 * must not be disposed, since its image, mask and transform are dereferenced. Subclasses call
	 * it from copy and then copy their own fields.
	 */
	protected final void copyFrom(AbstractLayer source) {
		this.width = source.width;
		this.height = source.height;
		this.centerX = source.centerX;
		this.centerY = source.centerY;

		this.imageData = source.image.getImageData();
		this.image = new Image(Display.getDefault(), this.imageData);

		this.obstacle = source.obstacle;

		this.mask = new byte[this.height][this.width];
		for (int y=0; y<this.height; y++) {
			for (int x=0; x<this.width; x++) {
				this.mask[y][x] = source.mask[y][x];
			}
		}

		this.transform = source.transform.copy();

		this.borderColor = new Color(Display.getDefault(), AbstractLayer.GRAY);

		Rectangle figureBounds = new Rectangle(0, 0, 0, 0);
		figureBounds.width = this.image.getBounds().width;
		figureBounds.height = this.image.getBounds().height;

		this.figure = new ImageFigure(this.image);
		this.figure.setBounds(figureBounds);
		this.add(this.figure);
	}
	
	public TerrainLayer copy() {
		return null;
	}
	
	public void setFill(boolean fill, Color foregroundColor, Image foregroundImage) {}

	public int getType() { return 0; }
	
	/**
	 * The disposed flag makes repeated calls no-ops and makes paint, toPoint, the transform
	 * setters, containsPoint, setSelected, getCoordinates, drawObstacleInto and eraseRect return
	 * early afterwards. imageData is not cleared, so getImageData still answers after disposal.
	 */
	public void dispose() {
		if (!this.disposed) {
			this.disposed = true;

			// The figure is detached from this layer before the image it displays is disposed.
			this.removeAll();

			if (this.figure != null) {
				this.figure.removeAll();
				this.figure = null;
			}

			if (this.image != null) {
				this.image.dispose();
				this.image = null;
			}
			
			if (this.mask != null) {
				this.mask = null;
			}

			this.transform = null;

			if (this.borderColor != null) {
				this.borderColor.dispose();
				this.borderColor = null;
			}
		}
	}

	public final int getWidth()
	{ return this.width; }

	public final int getHeight()
	{ return this.height; }

	/**
	 * Children, which is the image figure, are drawn under the layer transform inside a pushed
	 * graphics state, so the transform is gone again before the border is drawn; the border uses
	 * corners already mapped by toPoint.
	 */
	public void paint(Graphics graphics) {
		if (this.disposed)
			return;

		Rectangle clientArea = this.getClientArea();
		clientArea.width = 2 * clientArea.width;
		clientArea.height = 2 * clientArea.height;

		graphics.pushState();
		this.transform.apply(graphics, clientArea);
		super.paint(graphics);
		graphics.popState();

		if (this.highlighted) {
			Point	p1, p2, p3, p4;

			// The border joins the image's four corners mapped to the display, so it stays on the
			// image outline under rotation or shear.
			p1 = this.toPoint(0, 0);
			p2 = this.toPoint(this.width, 0);
			p3 = this.toPoint(this.width, this.height);
			p4 = this.toPoint(0, this.height);

			graphics.pushState();
			graphics.setForegroundColor(this.borderColor);
			graphics.setLineWidth(2);
			graphics.setLineCap(SWT.CAP_SQUARE);
			graphics.setLineJoin(SWT.JOIN_ROUND);
			if (this.dashPhase == 1)
				graphics.setLineDash(this.dashOn);
			else
				graphics.setLineDash(this.dashOff);
			graphics.drawLine(p1, p2);
			graphics.drawLine(p2, p3);
			graphics.drawLine(p3, p4);
			graphics.drawLine(p4, p1);
			graphics.popState();
		}
	}

	/**
	 * Timer callback started by setSelected. timerExec with -1 cancels any pending run of this
	 * runnable, which ends the loop once the layer is disposed or deselected; while highlighted it
	 * schedules itself one second ahead, flips dashPhase and repaints.
	 */
	public void run() {
		if (this.disposed) {
			Display.getDefault().timerExec(-1, this);
			return;
		}

		if (this.highlighted) {
			Display.getDefault().timerExec(1000, this);
			this.dashPhase = -this.dashPhase;
		} else
			Display.getDefault().timerExec(-1, this);

		this.repaint();
	}

	/**
	 * Maps a layer pixel to display coordinates as the column (x, y, 1) times the transform
	 * matrix, then rounds by adding 0.5 and truncating. A pure translation by (5, 3) maps (10, 4)
	 * to (15, 7). Negative results truncate toward zero, so -0.7 becomes 0 rather than -1.
	 */
	public final Point toPoint(int x, int y) {
		if (this.disposed)
			return null;

		RealMatrix transform = this.transform.getMatrix();
		RealMatrix pointMatrix = new Array2DRowRealMatrix(3, 1);
		RealMatrix newPointMatrix;

		pointMatrix.setEntry(0, 0, (double) x);
		pointMatrix.setEntry(1, 0, (double) y);
		pointMatrix.setEntry(2, 0, 1.0);

		newPointMatrix = transform.multiply(pointMatrix);
		x = (int) (newPointMatrix.getEntry(0, 0) + 0.5);
		y = (int) (newPointMatrix.getEntry(1, 0) + 0.5);

		return new Point(x, y);
	}

	/**
	 * The four transform setters change only the transform; image and mask are untouched and
	 * nothing is repainted here, so the change shows at the next paint.
	 */
	public final void setCenter(double dx, double dy) {
		if (this.disposed)
			return;

		this.transform.translate(dx, dy);
	}

	public final void scale(double kx, double ky) {
		if (this.disposed)
			return;

		this.transform.scale(kx, ky);
	}

	public final void shear(double kx, double ky) {
		if (this.disposed)
			return;

		this.transform.shear(kx, ky);
	}

	public final void rotate(double theta) {
		if (this.disposed)
			return;

		this.transform.rotate(theta);
	}

	/**
	 * Hit-tests a display point: the matrix is inverted, (x, y) is mapped back to a layer pixel
	 * with the same add-0.5 rounding as toPoint, and the answer is true only for a pixel inside
	 * the image that isTransparent does not report as clear. A singular matrix prints a warning
	 * and answers false.
	 */
	public boolean containsPoint(int x, int y) {
		if (this.disposed)
			return false;

		RealMatrix	transform = this.transform.getMatrix();
		RealMatrix	invTransform;
		RealMatrix	pointMatrix = new Array2DRowRealMatrix(3, 1);
		RealMatrix	newPointMatrix;
		int			width = this.width;
		int			height = this.height;

		try {
			invTransform = new LUDecomposition(transform).getSolver().getInverse();
		} catch (Exception e) {
			System.out.println("Warning: containsPoint - Matrix is singular.");
			return false;
		}

		pointMatrix.setEntry(0, 0, (double) x);
		pointMatrix.setEntry(1, 0, (double) y);
		pointMatrix.setEntry(2, 0, 1.0);

		newPointMatrix = invTransform.multiply(pointMatrix);
		x = (int) (newPointMatrix.getEntry(0, 0) + 0.5);
		y = (int) (newPointMatrix.getEntry(1, 0) + 0.5);

		if (x < 0 || x >= width || y < 0 || y >= height)
			return false;
		else 
			if (isTransparent(this.imageData, x, y))
				return false;

		return true;
	}

	/**
	 * Acts only when the state changes. Selecting schedules run after 1 ms, which repaints and
	 * keeps the one-second dash loop going; deselecting cancels the timer and repaints once so the
	 * border is removed.
	 */
	public final void setSelected(boolean selected) {
		if (this.disposed)
			return;

		if (this.highlighted != selected) {
			this.highlighted = selected;
			if (this.highlighted)
				Display.getDefault().timerExec(1, this);
			else {
				Display.getDefault().timerExec(-1, this);
				this.repaint();
			}
		}
	}

	public final boolean isSelected()
	{ return this.highlighted; }

	/**
	 * Returns the unrounded display position of the image centre as {x, y}, or null once disposed.
	 */
	public final double[] getCoordinates() {
		if (this.disposed)
			return null;

		RealMatrix	transform = this.transform.getMatrix();
		RealMatrix	pointMatrix = new Array2DRowRealMatrix(3, 1);
		RealMatrix	newPointMatrix;

		pointMatrix.setEntry(0, 0, this.centerX);
		pointMatrix.setEntry(1, 0, this.centerY);
		pointMatrix.setEntry(2, 0, 1.0);

		newPointMatrix = transform.multiply(pointMatrix);

		return new double[] { newPointMatrix.getEntry(0, 0), newPointMatrix.getEntry(1, 0) };
	}

	/**
	 * drawObstacleInto only acts while the obstacle flag is set.
	 */
	public final boolean isObstacle()
	{ return this.obstacle; }

	public final void setObstacle(boolean obstacle)
	{ this.obstacle = obstacle; }

	/**
	 * Rasterises this layer into targetImage by inverse mapping: each target pixel is mapped back
	 * into the layer, and when it lands on an opaque source pixel the raw pixel value is written,
	 * so it is read in the target's own palette and depth. Target pixels that map outside the
	 * image or onto transparent pixels keep their value, so several layers can be drawn into one
	 * target in turn. Cost is one matrix multiply per target pixel.
	 */
	public final void drawObstacleInto(ImageData targetImage) {
		if (this.disposed)
			return;

		if (!this.obstacle)
			return;

		RealMatrix	transform = this.transform.getMatrix();
		RealMatrix	invTransform;
		RealMatrix	pointMatrix = new Array2DRowRealMatrix(3, 1);
		RealMatrix	newPointMatrix;
		int			srcWidth = this.width;
		int			srcHeight = this.height;
		int			dstWidth = targetImage.width;
		int			dstHeight = targetImage.height;
		int			x, y, xs, ys, pixel;

		try {
			invTransform = new LUDecomposition(transform).getSolver().getInverse();
		} catch (Exception e) {
			System.out.println("Warning: containsPoint - Matrix is singular.");
			return;
		}

		for (y=0; y<dstHeight; y++) {
			for (x=0; x<dstWidth; x++) {
				pointMatrix.setEntry(0, 0, (double) x);
				pointMatrix.setEntry(1, 0, (double) y);
				pointMatrix.setEntry(2, 0, 1.0);

				newPointMatrix = invTransform.multiply(pointMatrix);
				xs = (int) (newPointMatrix.getEntry(0, 0) + 0.5);
				ys = (int) (newPointMatrix.getEntry(1, 0) + 0.5);

				if (xs < 0 || xs >= srcWidth || ys < 0 || ys >= srcHeight)
					continue;

				pixel = this.imageData.getPixel(xs, ys);

				if (!isTransparent(this.imageData, xs, ys))
					targetImage.setPixel(x, y, pixel);
			}
		}

		return;
	}

	/**
	 * Caches the inverse for getInverseTransform and reports whether the matrix could be inverted;
	 * on failure the previously cached inverse stays. It reads the transform, so it must run
	 * before dispose clears it.
	 */
	public final boolean invertTransform() {
		RealMatrix	transform = this.transform.getMatrix();

		try {
			this.inverseTransform = new LUDecomposition(transform).getSolver().getInverse();
			return  true;
		} catch (Exception e) {
			System.err.println("Warning: containsPoint - Matrix is singular.");
			return false;
		}
	}

	/**
	 * Null until invertTransform succeeds once. After that it holds the inverse from the last
	 * successful invertTransform call.
	 */
	public final RealMatrix getInverseTransform() {
		return this.inverseTransform;
	}

	public final ImageData getImageData() {
		return this.imageData;
	}

	/**
	 * Erases the part of the display rectangle x1..x2 by y1..y2, bounds inclusive and x1 <= x2, y1
	 * <= y2 expected, that covers this layer, marking mask cells and clearing pixels. Returns true
	 * only when the erase leaves no opaque pixel in the layer; it returns false when nothing was
	 * erased or some opaque pixels remain.
	 */
	public final boolean eraseRect(int x1, int y1, int x2, int y2) {
		if (this.disposed)
			return false;

		RealMatrix	transform = this.transform.getMatrix();
		RealMatrix	invTransform;
		RealMatrix	pointMatrix = new Array2DRowRealMatrix(3, 1);
		RealMatrix	newPointMatrix;
		int			transPixel;
		int			i, j, k, p, q, r, s, u, v;
		int			minX, minY, maxX, maxY;
		boolean		empty = false;

		try {
			invTransform = new LUDecomposition(transform).getSolver().getInverse();
		} catch (Exception e) {
			System.out.println("Warning: containsPoint - Matrix is singular.");
			return false;
		}

		// Get rectangle allignment bounds for top [P1] corner.
		pointMatrix.setEntry(0, 0, (double) x1);
		pointMatrix.setEntry(1, 0, (double) y1);
		pointMatrix.setEntry(2, 0, 1.0);

		newPointMatrix = invTransform.multiply(pointMatrix);
		p = (int) (newPointMatrix.getEntry(0, 0) + 0.5);
		q = (int) (newPointMatrix.getEntry(1, 0) + 0.5);

		// All four corners are mapped back because under rotation or shear the rectangle becomes a
		// quadrilateral in layer pixels; the min and max of the four bound the search area.
		minX = maxX = p;
		minY = maxY = q;

		// Get rectangle allignment bounds for top [P2] corner.
		pointMatrix.setEntry(0, 0, (double) x2);
		pointMatrix.setEntry(1, 0, (double) y1);
		pointMatrix.setEntry(2, 0, 1.0);

		newPointMatrix = invTransform.multiply(pointMatrix);
		r = (int) (newPointMatrix.getEntry(0, 0) + 0.5);
		s = (int) (newPointMatrix.getEntry(1, 0) + 0.5);

		if (minX > r)	minX = r;
		if (maxX < r)	maxX = r;
		if (minY > s)	minY = s;
		if (maxY < s)	maxY = s;

		// Get rectangle allignment bounds for top [P3] corner.
		pointMatrix.setEntry(0, 0, (double) x2);
		pointMatrix.setEntry(1, 0, (double) y2);
		pointMatrix.setEntry(2, 0, 1.0);

		newPointMatrix = invTransform.multiply(pointMatrix);
		u = (int) (newPointMatrix.getEntry(0, 0) + 0.5);
		v = (int) (newPointMatrix.getEntry(1, 0) + 0.5);

		if (minX > u)	minX = u;
		if (maxX < u)	maxX = u;
		if (minY > v)	minY = v;
		if (maxY < v)	maxY = v;

		// Get rectangle allignment bounds for top [P4] corner.
		pointMatrix.setEntry(0, 0, (double) x1);
		pointMatrix.setEntry(1, 0, (double) y2);
		pointMatrix.setEntry(2, 0, 1.0);

		newPointMatrix = invTransform.multiply(pointMatrix);
		i = (int) (newPointMatrix.getEntry(0, 0) + 0.5);
		j = (int) (newPointMatrix.getEntry(1, 0) + 0.5);

		if (minX > i)	minX = i;
		if (maxX < i)	maxX = i;
		if (minY > j)	minY = j;
		if (maxY < j)	maxY = j;

		// Store the src image tranparent pixel.
		transPixel = this.imageData.transparentPixel;

		// Clip rectangle bounds.
		if (minX < 0)					minX = 0;
		if (maxX > this.width-1)	maxX = this.width-1;
		if (minY < 0)					minY = 0;
		if (maxY > this.height-1)	maxY = this.height-1;

		// Determine if the resulted rectangle has something to erase and
		// erase it.
		for (j=minY; j<=maxY; j++) {
			for (i=minX; i<=maxX; i++) {
				pointMatrix.setEntry(0, 0, (double) i);
				pointMatrix.setEntry(1, 0, (double) j);
				pointMatrix.setEntry(2, 0, 1.0);

				newPointMatrix = transform.multiply(pointMatrix);
				k = (int) (newPointMatrix.getEntry(0, 0) + 0.5);
				p = (int) (newPointMatrix.getEntry(1, 0) + 0.5);

				// The bounding box can contain pixels outside the rectangle, so each one is mapped
				// forward and kept only if it lands inside. With an identity transform and
				// rectangle (2, 3) to (4, 5), the box is columns 2 to 4 and rows 3 to 5 and all 9
				// pixels pass.
				if (k>=x1 && k<=x2 && p>=y1 && p<=y2) {
					// Mark the pixel in the image mask.
					this.mask[j][i] = 1;
					// Erase the pixel from the current figure.
					this.imageData.setPixel(i, j, transPixel);
					// Alpha is zeroed as well because isTransparent decides by alpha whenever
					// alphaData exists.
					if (this.imageData.alphaData != null)
						this.imageData.setAlpha(i, j, 0);
					empty = true;
				}
			}
		}

		// If we erased something redraw the background image to this figure.
		if (empty) {
			// From here empty means the layer has no opaque pixel left.
			empty = true; 
			for (j=0; j<this.height; j++) {
				for (i=0; i<this.width; i++) {
					if (!isTransparent(this.imageData, i, j)) {
						empty = false;
						// Setting i and j to their limits leaves both loops at the first opaque
						// pixel: the inner test fails, and after j++ the outer one fails too.
						i = this.width;
						j = this.height;
					}
				}
			}
	
			// The displayed Image is rebuilt from the edited imageData only when something is
			// still visible; a fully erased layer keeps its old Image and the caller learns of it
			// from the true result.
			if (!empty) {
				Image	image;

				image = new Image(this.image.getDevice(), this.imageData);
				this.image.dispose();
				this.image = image;
				this.figure.setImage(this.image);
			}

			return empty;
		} else
			return false;
	}

	/**
	 * Returns whatever copy returns, so a subclass controls cloning by overriding copy.
	 */
	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * Where SWT hands back alpha data (GTK) the white key has become alpha 0 and transparentPixel
	 * is -1, so alpha decides there; otherwise the transparent pixel value does.
	 */
	public static boolean isTransparent(ImageData data, int x, int y) {
		if (data.alphaData != null)
			return data.getAlpha(x, y) == 0;
		return data.getPixel(x, y) == data.transparentPixel;
	}

	/**
	 * Reads one PNG (signature, then chunks up to IEND) off the stream and hands back just those
	 * bytes. SWT on GTK reads a PNG stream to its end, which would swallow the fields after it.
	 */
	static ByteArrayInputStream readPng(DataInputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream png = new DataOutputStream(bytes);
		byte[] signature = new byte[8];
		in.readFully(signature);
		png.write(signature);
		int type;
		do {
			// Length and type are read as big-endian ints, the byte order PNG uses, and written
			// back unchanged so the buffer is a complete PNG for ImageLoader.
			int length = in.readInt();
			type = in.readInt();
			byte[] data = new byte[length + 4];	// chunk data and CRC
			in.readFully(data);
			png.writeInt(length);
			png.writeInt(type);
			png.write(data);
		} while (type != 0x49454E44);	// "IEND"
		return new ByteArrayInputStream(bytes.toByteArray());
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
