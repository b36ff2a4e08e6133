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

// CLASS: Hinh Elipse
public final class OvalLayer extends AbstractLayer {
	
	/**
	 * width2 and height2 are the inclusive size of the dragged box. width and height later hold
	 * the size of the cropped image, which can differ.
	 */
	private int width2; // Rong Ban Dau
	private int height2; // Cao Ban Dau
	private int strokeWidth; // Do Day Net
	private boolean fillWithColor = true; // - Ve Bang Mau Hoac Hinh
	private Color fillColor = null; // - Mau To
	private Image fillImage = null; // - Hinh To
	private boolean outlineWithColor = true; // - Ve Bang Mau Hoac Hinh
	private Color outlineColor = null; // - Mau Khung
	private Image outlineImage = null; // - Hinh Khung

	// Khoi tao mac dinh
	public OvalLayer() {
		// Used by copy. Colors, images and the rendered picture are left unset.
		setLayoutManager(new XYLayout());
	}
	
	// Khoi tao
	@SneakyThrows
	public OvalLayer(int x1, int y1, int x2, int y2, int strokeWidth, boolean fillWithColor, Color color, Image image) {
		super();

		setLayoutManager(new XYLayout()); // dat lop manager

		// White is refused because render turns every white pixel transparent and crops it, so a
		// white fill would leave nothing visible.
		if (fillWithColor && color.getRGB().equals(WHITE)) 
			throw new Exception("Cannot create Oval Layer");

		int minX, maxX, minY, maxY;
		// Corners may come in either order and both ends count, so x1 = 10, x2 = 3 gives minX = 3
		// and width2 = 8.
		if (x2 >= x1) {
			minX = x1;
			maxX = x2;
			this.width2 = maxX - minX + 1;
		} else {
			minX = x2;
			maxX = x1;
			this.width2 = maxX - minX + 1;
		}
		if (y2 >= y1) {
			minY = y1;
			maxY = y2;
			this.height2 = maxY - minY + 1;
		} else {
			minY = y2;
			maxY = y1;
			this.height2 = maxY - minY + 1;
		}

		this.strokeWidth = strokeWidth;
		this.fillWithColor = fillWithColor;

		// kiem tra
		if (this.fillWithColor) {
			// A copy is taken so this layer owns and disposes its own color or image. Only the one
			// chosen by fillWithColor is set.
			this.fillColor = new Color(color.getDevice(), color.getRGB());
		} else {
			this.fillImage = new Image(image.getDevice(), image.getImageData());
		}
		this.borderColor = new Color(Display.getDefault(), GRAY);

		this.outlineWithColor = true;
		// render paints the interior with outlineColor and strokes the ring with fillColor.
		// Starting white, the interior becomes transparent, so a new oval shows only its ring.
		this.outlineColor = new Color(Display.getDefault(), WHITE);

		image = render();
		this.image = image;

		// A null from render aborts construction.
		if (this.image == null) 
			throw new Exception("Cannot create Oval Layer");

		this.imageData = this.image.getImageData();

		this.width = this.image.getBounds().width;
		this.height = this.image.getBounds().height;

		// This center is in local image pixels. The translate below puts it at the middle of the
		// dragged box, e.g. minX = 3, width2 = 8 gives 7.0.
		this.centerX = this.width / 2d;
		this.centerY = this.height / 2d;
	
		Rectangle bounds = new Rectangle(0, 0, 0, 0);
		bounds.width = this.image.getBounds().width;
		bounds.height = this.image.getBounds().height;

		this.figure = new ImageFigure(this.image);
		this.figure.setBounds(bounds);
		this.add(figure);
	
		this.transform = new Transform(this.centerX, this.centerY);
		this.transform.translate((double) minX + ((double) this.width2 / 2d)
				,(double) minY + ((double) this.height2 / 2d));

		// xac dinh mask
		this.mask = new byte[this.height][this.width];
		for (int r = 0; r < this.height; r++)
			for (int c = 0; c < this.width; c++)
				this.mask[r][c] = (byte) 0;

	}

	// Lay kieu doi tuong
	@Override
	public final int getType() {
		// Type code 4; PolygonLayer uses 5.
		return 4;
	}

	// Ghi ra file
	@Override
	@SneakyThrows
	public final void writeTo(DataOutputStream out) {
		// Field order must match readFrom exactly: parent data, sizes, stroke, fill flag with
		// three RGB ints or a PNG, then outline flag with three RGB ints or a PNG.
		super.writeTo(out); // ghi ra lop cha

		out.writeInt(this.width2); // ghi rong ban dau
		out.writeInt(this.height2); // ghi cao ban dau
		out.writeInt(this.strokeWidth); // ghi do day net
		out.writeBoolean(this.fillWithColor); // ghi to bang mau / hinh

		// ghi mau / hinh to
		if (this.fillWithColor) {
			RGB rgb = this.fillColor.getRGB();
			out.writeInt(rgb.red); // ghi mau
			out.writeInt(rgb.green);
			out.writeInt(rgb.blue);
		} else {
			ImageLoader imageLoader = new ImageLoader();
			imageLoader.data = new ImageData[] { this.fillImage.getImageData() };
			imageLoader.save(out, SWT.IMAGE_PNG);
		}

		// ghi khung bang mau hoac hinh
		out.writeBoolean(this.outlineWithColor); // ghi mau hoac hinh

		// ghi mau / hinh khung
		if (this.outlineWithColor) {
			RGB rgb = this.outlineColor.getRGB();
			out.writeInt(rgb.red); // ghi mau
			out.writeInt(rgb.green);
			out.writeInt(rgb.blue);
		} else {
			ImageLoader imageLoader = new ImageLoader();
			imageLoader.data = new ImageData[] { this.outlineImage.getImageData() };
			imageLoader.save(out, SWT.IMAGE_PNG);
		}

	}

	// Doc tu file
	@Override
	@SneakyThrows
	public final void readFrom(DataInputStream in) {
		// Fields are restored only; render is not called here.
		super.readFrom(in); // doc vao lop cha

		this.width2 = in.readInt(); // doc rong ban dau
		this.height2 = in.readInt(); // doc cao ban dau
		this.strokeWidth = in.readInt(); // doc do day net
		this.fillWithColor = in.readBoolean(); // doc to bang mau / hinh

		// doc mau hoac hinh
		if (fillWithColor) {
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

	}

	// Nhan doi
	@Override
	public final TerrainLayer copy() {
		// Colors and images are recreated, not shared, so the copy and the original can be
		// disposed independently.
		OvalLayer dole = new OvalLayer();
		dole.copyFrom(this);

		dole.width2 = this.width2;
		dole.height2 = this.height2;
		dole.strokeWidth = this.strokeWidth;
		dole.fillWithColor = this.fillWithColor;

		if (dole.fillWithColor) {
			dole.fillColor = new Color(Display.getDefault(), this.fillColor.getRGB());
		} else {
			dole.fillImage = new Image(Display.getDefault(), this.fillImage.getImageData());
		}

		dole.outlineWithColor = this.outlineWithColor;

		if (dole.outlineWithColor) {
			dole.outlineColor = new Color(Display.getDefault(), this.outlineColor.getRGB());
		} else {
			dole.outlineImage = new Image(Display.getDefault(), this.outlineImage.getImageData());
		}

		return dole;
	}

	private boolean disposed2 = false;
	@Override
	public final void dispose() {
		// The flag makes a second call a no-op, so no resource is disposed twice.
		if (disposed2)
			return;

		disposed2 = true;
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
		Image image = new Image(Display.getDefault(), this.width2 + this.strokeWidth, this.height2 + this.strokeWidth);

		// The canvas is the box plus one stroke width, e.g. 100 x 60 with stroke 10 gives 110 x
		// 70. White margin is cropped at the end. Patterns live only while drawing.
		Pattern fillPattern = null;
		if (!this.fillWithColor)
			fillPattern = new Pattern(Display.getDefault(), this.fillImage);

		Pattern outlinePattern = null;
		if (!this.outlineWithColor)
			outlinePattern = new Pattern(Display.getDefault(), this.outlineImage);

		// ve vao hinh
		GC gc = new GC(image);

		if (this.outlineWithColor)
			gc.setBackground(this.outlineColor);
		else
			gc.setBackgroundPattern(outlinePattern);

		// The oval box is inset by half a stroke, so width2 = 100 with stroke 10 gives a box from
		// 5, 90 wide.
		gc.fillOval(this.strokeWidth / 2, this.strokeWidth / 2, this.width2 - this.strokeWidth, this.height2 - this.strokeWidth);
		gc.setLineWidth(this.strokeWidth);

		if (this.fillWithColor)
			gc.setForeground(this.fillColor);
		else
			gc.setForegroundPattern(fillPattern);

		// When the stroke is at least half the box, e.g. width2 = 15 with stroke 8, no ring fits.
		// The whole box is filled solid with the fill color or pattern instead.
		if (this.width2 - 2 * this.strokeWidth <= 0 || this.height2 - 2 * this.strokeWidth <= 0) {
			if (this.fillWithColor)
				gc.setBackground(this.fillColor);
			else
				gc.setBackgroundPattern(fillPattern);
			gc.fillOval(0, 0, this.width2, this.height2);
		} else
			gc.drawOval(this.strokeWidth / 2, this.strokeWidth / 2, this.width2 - this.strokeWidth, this.height2 - this.strokeWidth);
		// The GC is released before the pixels are read back. Patterns are disposed only after the
		// GC stops using them.
		gc.dispose();

		if (fillPattern != null)
			fillPattern.dispose();
		if (outlinePattern != null)
			outlinePattern.dispose();

		// xoa phan tran nen trang
		ImageData imageData = image.getImageData();
		// White becomes the transparent pixel. A new Image is built from the edited data so it
		// takes effect, then white margins are cropped.
		imageData.transparentPixel = imageData.palette.getPixel(WHITE);

		image.dispose(); // xoa anh
		image = new Image(Display.getDefault(), imageData); // tao anh moi
		// The uncropped intermediate is disposed; only the cropped image is returned.
		Image image2 = World.cropTransparency(image, WHITE); // xen ke
		image.dispose(); // xoa anh

		return image2; // tra ve
	}

	// Dat to/hinh cho doi tuong
	@Override
	public final void setFill(boolean fillWithColor, Color color, Image image) {
		// Only the resource of the chosen kind is replaced; the other stays until dispose.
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

		image = render(); // tao hinh
		// If render returns null the old picture stays. Otherwise the old image is disposed only
		// after the new one exists.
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
		// Same steps as setFill, applied to the outline resource.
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
