/*
 * Draws a polygon, given as a flat array of x,y pairs, into an image layer. The constructor finds
 * the bounding box and shifts the points so that the box starts at strokeWidth. It then calls
 * render, which fills the polygon with the outline color or pattern, strokes its edge with the
 * fill color or pattern, turns white pixels transparent and passes the result to
 * World.cropTransparency. That image sets the layer size, center, figure and mask, and a transform
 * placed at the box midpoint. setFill and setOutline swap one style and re-render; writeTo,
 * readFrom and copy carry the style, the shifted points and the original bounds.
 */
package vn.edu.solbebex.robot.view.gui.layer;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import lombok.SneakyThrows;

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

public final class PolygonLayer extends AbstractLayer {
	
	private int strokeWidth; // Do Day Net
	private boolean fillWithColor = true; // - Ve Bang Mau Hoac Hinh
	private Color fillColor = null; // - Mau To
	private Image fillImage = null; // - Hinh To
	private boolean outlineWithColor = true; // - Ve Bang Mau Hoac Hinh
	private Color outlineColor = null; // - Mau Khung
	private Image outlineImage = null; // - Hinh Khung
	/**
	 * Flat x,y pairs; after construction they are shifted so the smallest x and the smallest y
	 * both equal strokeWidth, which puts them in image coordinates.
	 */
	private int[] points; // Chu Vi Da Giac
	/**
	 * minX to maxY keep the bounding box in the caller's original coordinates; render uses their
	 * differences for the image size and the constructor uses their midpoint for the transform.
	 */
	private int minX; // Canh Ngang Trai Nho Nhat
	private int minY; // Canh Doc Tren Nho Nhat
	private int maxX; // Canh Ngang Phai Lon Nhat
	private int maxY; // Canh Doc Duoi Lon Nhat
	
	// Khoi tao mac dinh
	public PolygonLayer() {
		setLayoutManager(new XYLayout());
	}
	
	// Khoi tao
	@SneakyThrows
	public PolygonLayer(int[] points, int strokeWidth, boolean fillWithColor, Color color, Image image) {
		super();
		// The white check that follows runs before anything is built: render makes every white
		// pixel transparent, so a white fill would vanish along with the background.
		setLayoutManager(new XYLayout());

		//kiem tra
		if (fillWithColor && color.getRGB().equals(WHITE))
			throw new Exception("Cannot create Polygon Layer");

		// The caller's array is stored without copying, so the shift below rewrites that array in
		// place.
		this.points = points;
		// Fewer than four values means fewer than two points; the loops below read the values in
		// x,y pairs.
		if (this.points.length < 4)
			throw new Exception("Cannot create Polygon Layer");

		this.strokeWidth = strokeWidth;
		this.fillWithColor = fillWithColor;

		//kiem tra
		if (this.fillWithColor) {
			// Only one of fillColor and fillImage is set and the other stays null; both are new
			// objects, so the caller still owns the argument.
			this.fillColor = new Color(color.getDevice(), color.getRGB());
		} else {
			this.fillImage = new Image(image.getDevice(), image.getImageData());
		}
		this.borderColor = new Color(Display.getDefault(), GRAY);

		// Starts the box at the first point; the else-if is enough because a value below the
		// current minimum cannot also be above the current maximum.
		this.minX = this.maxX = this.points[0];
		this.minY = this.maxY = this.points[1];
		for (int idx = 2; idx < this.points.length; idx += 2) {
			if (this.points[idx] < this.minX)
				this.minX = this.points[idx];
			else if (this.points[idx] > this.maxX)
				this.maxX = this.points[idx];
			if (this.points[idx + 1] < this.minY)
				this.minY = this.points[idx + 1];
			else if (this.points[idx + 1] > this.maxY)
				this.maxY = this.points[idx + 1];
		}

		// Example: points {10,20, 30,50} with stroke 2 give minX 10, maxX 30, minY 20, maxY 50,
		// and the shift turns them into {2,2, 22,32}.
		for (int idx = 0; idx < this.points.length; idx += 2) {
			this.points[idx] = this.points[idx] - this.minX + this.strokeWidth;
			this.points[idx + 1] = this.points[idx + 1] - this.minY + this.strokeWidth;
		}

		// render paints the polygon interior with this outline color; because white becomes
		// transparent, a new layer shows only the stroked edge until setOutline picks another
		// color.
		this.outlineWithColor = true;
		this.outlineColor = new Color(Display.getDefault(), WHITE);

		// render reads the shifted points and strokeWidth, so it has to run after they are set.
		image = render();

		this.image = image;
		if (this.image == null)
			throw new Exception("Cannot create Rectangle Layer");

		this.imageData = this.image.getImageData();

		// Size and center come from the returned image, not from the bounding box.
		this.width = this.image.getBounds().width;
		this.height = this.image.getBounds().height;

		this.centerX = this.width / 2d;
		this.centerY = this.height / 2d;

		Rectangle bounds = new Rectangle(0, 0, 0, 0);
		bounds.width = this.image.getBounds().width;
		bounds.height = this.image.getBounds().height;

		this.figure = new ImageFigure(this.image);
		this.figure.setBounds(bounds);
		this.add(this.figure);

		// For the example above, the transform is moved to ((10+30)/2, (20+50)/2) = (20, 35), the
		// middle of the original box.
		this.transform = new Transform(this.centerX, this.centerY);
		this.transform.translate(((double) this.minX + (double) this.maxX) / 2d, ((double) this.minY + (double) this.maxY) / 2d);

		// xac dinh mask
		this.mask = new byte[this.height][this.width];
		// The mask is indexed [row][column], matching height by width of the rendered image, and
		// starts all zero.
		for (int r = 0; r < this.height; r++)
			for (int c = 0; c < this.width; c++)
				this.mask[r][c] = (byte) 0;

	}

	// Lay kieu doi tuong
	@Override
	public final int getType() {
		return 5;
	}

	// Ghi ra file
	@Override
	@SneakyThrows
	public final void writeTo(DataOutputStream out) {
		// The write order here is the file format: readFrom must read the same values in the same
		// order after the superclass data.
		super.writeTo(out); // ghi ra lop cha

		out.writeInt(this.strokeWidth); // ghi do day net
		out.writeBoolean(this.fillWithColor); // ghi to bang mau / hinh

		// ghi mau / hinh to
		if (this.fillWithColor) {
			RGB rgb = this.fillColor.getRGB();
			out.writeInt(rgb.red);
			out.writeInt(rgb.green);
			out.writeInt(rgb.blue);
		} else {
			// The PNG goes straight into the stream with no length in front, so readPng has to
			// consume exactly that image for the boolean that follows to line up.
			ImageLoader imageLoader = new ImageLoader();
			imageLoader.data = new ImageData[] { this.fillImage.getImageData() };
			imageLoader.save(out, SWT.IMAGE_PNG);
		}

		// ghi khung bang mau hoac hinh
		out.writeBoolean(this.outlineWithColor);
		// ghi mau / hinh khung
		if (this.outlineWithColor) {
			RGB rgb = this.outlineColor.getRGB();
			out.writeInt(rgb.red);
			out.writeInt(rgb.green);
			out.writeInt(rgb.blue);
		} else {
			ImageLoader imageLoader = new ImageLoader();
			imageLoader.data = new ImageData[] { this.outlineImage.getImageData() };
			imageLoader.save(out, SWT.IMAGE_PNG);
		}

		// Points are written shifted, in image coordinates; the min and max values that follow are
		// the only record of the original position.
		out.writeInt(this.points.length);
		for (int idx = 0; idx < this.points.length; idx++)
			out.writeInt(this.points[idx]);
		
		out.writeInt(this.minX);
		out.writeInt(this.minY);
		out.writeInt(this.maxX);
		out.writeInt(this.maxY);
	}

	// Doc tu file
	@Override
	@SneakyThrows
	public final void readFrom(DataInputStream in) {
		// Mirrors writeTo field by field; it only restores fields and does not call render.
		super.readFrom(in); // doc vao lop cha

		this.strokeWidth = in.readInt(); // doc do day net
		this.fillWithColor = in.readBoolean(); // doc to bang mau / hinh

		// doc mau / hinh
		if (this.fillWithColor) {
			this.fillColor = new Color(Display.getDefault(), new RGB(in.readInt(), in.readInt(), in.readInt()));
		} else {
			ImageLoader imageLoader = new ImageLoader();
			this.fillImage = new Image(Display.getDefault(), imageLoader.load(readPng(in))[0]);
		}

		// doc khung bang mau hoac hinh
		this.outlineWithColor = in.readBoolean();
		
		// doc khung mau hoac hinh
		if (this.outlineWithColor) {
			this.outlineColor = new Color(Display.getDefault(), new RGB(in.readInt(), in.readInt(), in.readInt()));
		} else {
			ImageLoader imageLoader = new ImageLoader();
			this.outlineImage = new Image(Display.getDefault(), imageLoader.load(readPng(in))[0]);
		}

		// The stored length sizes the new array before the values are read.
		int length = in.readInt();
		this.points = new int[length];
		for (int idx = 0; idx < length; idx++)
			this.points[idx] = in.readInt();
		
		this.minX = in.readInt();
		this.minY = in.readInt();
		this.maxX = in.readInt();
		this.maxY = in.readInt();
	}

	// Nhan doi
	@Override
	public final TerrainLayer copy() {
		// copyFrom brings over the superclass state; the colors and images below are new objects,
		// so disposing either layer leaves the other usable.
		PolygonLayer dole = new PolygonLayer();
		dole.copyFrom(this);

		dole.strokeWidth = this.strokeWidth;
		dole.fillWithColor = this.fillWithColor;

		if (dole.fillWithColor)
			dole.fillColor = new Color(Display.getDefault(), this.fillColor.getRGB());
		else
			dole.fillImage = new Image(Display.getDefault(), this.fillImage.getImageData());

		dole.outlineWithColor = this.outlineWithColor;

		if (dole.outlineWithColor)
			dole.outlineColor = new Color(Display.getDefault(), this.outlineColor.getRGB());
		else
			dole.outlineImage = new Image(Display.getDefault(), this.outlineImage.getImageData());

		// Copies the values one by one, so the two layers never share one array.
		int length = this.points.length;
		dole.points = new int[length];
		for (int idx = 0; idx < length; idx++)
			dole.points[idx] = this.points[idx];
		
		dole.minX = this.minX;
		dole.minY = this.minY;
		dole.maxX = this.maxX;
		dole.maxY = this.maxY;

		return dole;
	}

	/**
	 * Once set, later dispose calls return at once, so super.dispose and each SWT disposal run
	 * only once.
	 */
	private boolean disposed3 = false;
	@Override
	public final void dispose() {
		if (disposed3) return;

		disposed3 = true;
		super.dispose(); // Huy lop cha
		if (this.fillColor != null)
			this.fillColor.dispose(); // Huy mau to
		if (this.fillImage != null)
			this.fillImage.dispose(); // Huy hinh to
		if (this.outlineColor != null)
			this.outlineColor.dispose(); // Huy mau khung
		if (this.outlineImage != null)
			this.outlineImage.dispose(); // Huy hinh khung
	}

	// Tao anh
	private Image render() {
		// tao anh
		Image image = new Image(Display.getDefault(), this.maxX - this.minX + this.strokeWidth + this.strokeWidth, this.maxY - this.minY + this.strokeWidth + this.strokeWidth);

		// The canvas is the box plus strokeWidth on each side: a 20 by 30 box with stroke 2 gives
		// 24 by 34, which holds points from 2 to 22 and 2 to 32. Patterns are made only for the
		// modes that use an image.
		Pattern fillPattern = null;
		if (!this.fillWithColor)
			fillPattern = new Pattern(Display.getDefault(), this.fillImage);

		Pattern outlinePattern = null;
		if (!this.outlineWithColor)
			outlinePattern = new Pattern(Display.getDefault(), this.outlineImage);

		// ve vao hinh
		GC gc = new GC(image);
		gc.setLineCap(SWT.CAP_ROUND);
		gc.setLineJoin(SWT.JOIN_ROUND);
		// fillPolygon paints with the background, so the interior takes the outline color or
		// pattern.
		if (this.outlineWithColor)
			gc.setBackground(this.outlineColor);
		else
			gc.setBackgroundPattern(outlinePattern);
		gc.fillPolygon(this.points);
		
		// The line width is set after the fill, so it applies only to the edge, which is drawn in
		// the foreground, that is, the fill color or pattern.
		gc.setLineWidth(this.strokeWidth);
		if (this.fillWithColor)
			gc.setForeground(this.fillColor);
		else
			gc.setForegroundPattern(fillPattern);
		// drawPolyline does not join the last point back to the first; the edge is closed only
		// when the array repeats its first point at the end.
		gc.drawPolyline(this.points);

		gc.dispose();

		if (fillPattern != null)
			fillPattern.dispose();
		if (outlinePattern != null)
			outlinePattern.dispose();

		// xoa phan tran nen trang
		ImageData imageData = image.getImageData();
		// Transparency is a property of ImageData, so a new Image is built from the edited data.
		imageData.transparentPixel = imageData.palette.getPixel(WHITE);

		image.dispose(); // xoa anh
		image = new Image(Display.getDefault(), imageData); // tao anh moi
		// Both intermediate images are disposed here; the caller owns the returned image.
		Image image2 = World.cropTransparency(image, WHITE); // xen ke
		image.dispose(); // xoa anh

		return image2; // tra ve
	}

	// Dat to/hinh cho doi tuong
	@Override
	public final void setFill(boolean fillWithColor, Color color, Image image) {
		// Replaces only the resource of the chosen mode, disposing the old one first; the resource
		// of the other mode is kept.
		this.fillWithColor = fillWithColor;
		if (this.fillWithColor) {
			if (this.fillColor != null)
				this.fillColor.dispose();
			this.fillColor = new Color(Display.getDefault(), color.getRGB());
		} else {
			if (this.fillImage != null)
				this.fillImage.dispose();
			this.fillImage = new Image(image.getDevice(), image.getImageData());
		}

		// The old image is swapped out only when render returns one; width, height, center, mask
		// and transform are not recomputed here.
		image = render(); // tao hinh
		if (image != null) {
			if (this.image != null) {
				this.image.dispose(); // xoa anh cu
			}
			this.image = image; // dat hinh moi
			this.imageData = this.image.getImageData();
			this.figure.setImage(this.image); // ve
		}
	}

	// Dat khung cho oi tuong
	@Override
	public final void setOutline(boolean outlineWithColor, Color color, Image image) {
		// Same steps as setFill; a color other than white here fills the polygon interior.
		this.outlineWithColor = outlineWithColor;
		if (this.outlineWithColor) {
			if (this.outlineColor != null)
				this.outlineColor.dispose();
			this.outlineColor = new Color(Display.getDefault(), color.getRGB());
		} else {
			if (this.outlineImage != null)
				this.outlineImage.dispose();
			this.outlineImage = new Image(image.getDevice(), image.getImageData());
		}

		image = render(); // tao hinh
		if (image != null) {
			if (this.image != null) {
				this.image.dispose(); // xoa anh cu
			}
			this.image = image; // dat hinh moi
			this.imageData = this.image.getImageData();
			this.figure.setImage(this.image); // ve
		}
	}

}
