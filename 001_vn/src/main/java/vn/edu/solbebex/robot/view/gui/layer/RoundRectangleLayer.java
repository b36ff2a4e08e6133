/*
 * Renders a rounded rectangle as a draw2d image figure for a terrain layer, and saves, loads and
 * clones its settings. The constructor turns two corners in any order into a size and a top-left
 * point, and stores the border width and paint. createImage paints the filled shape and its border
 * onto a padded image, makes white transparent and crops it. That image sets the figure, size,
 * centre and zeroed mask, and the transform is moved to the rectangle's centre. writeTo and
 * readFrom share one field order, copy recreates each color and image, and setFill and setOutline
 * repaint after swapping the border and fill paints.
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

public final class RoundRectangleLayer extends AbstractLayer
{
  /**
   * Rectangle size in pixels, counting both corner pixels. The top-left position is used only
   * inside the constructor and is not stored.
   */
  private int width4, height4;
  /**
   * Border stroke width; it is also added to the image size in createImage.
   */
  private int borderWidth;
  
  /**
   * Builds a bare layer for copy, which fills in every field afterwards.
   */
  public RoundRectangleLayer()
  {
    super();
    setLayoutManager(new XYLayout());
  }
  
  public RoundRectangleLayer(int x1, int y1, int x2, int y2, int borderWidth, boolean borderUsesColor, Color borderColor, Image borderImage)
  {
    super();
    
    try
    {
      setLayoutManager(new XYLayout());
      
      int width, height;
      int left, top;
      
      // A white border is rejected because createImage makes all white pixels transparent.
      if (borderUsesColor && borderColor.getRGB().equals(WHITE)) throw new Exception("Cannot create Round Rectangle Layer");
      
      // Corners may come in either order: x1 60 and x2 10 give width 51 and left 10.
      if (x2 >= x1) { width = x2 - x1 + 1; left = x1; }
      else { width = x1 - x2 + 1; left = x2; }
      if (y2 >= y1) { height = y2 - y1 + 1; top = y1; }
      else { height = y1 - y2 + 1; top = y2; }
      width4 = width;
      height4 = height;
      
      this.borderWidth = borderWidth;
      this.borderUsesColor = borderUsesColor;
      // The paint is copied into new resources, so disposing this layer leaves the caller's color
      // or image alone.
      if (this.borderUsesColor) this.borderColor2 = new Color(borderColor.getDevice(), borderColor.getRGB());
      else this.borderImage = new Image(borderImage.getDevice(), borderImage.getImageData());
      this.borderColor = new Color(Display.getDefault(), GRAY);
      
      fillUsesColor = true;
      // The interior starts white, so after the transparency step only the border shows until
      // setOutline sets another fill.
      fillColor = new Color(Display.getDefault(), WHITE);
      
      image = createImage();
      if (image == null) throw new Exception("Cannot create Round Rectangle Layer");
      imageData = image.getImageData();
      
      this.width = image.getBounds().width;
      this.height = image.getBounds().height;
      centerX = this.width / 2.0;
      centerY = this.height / 2.0;
      
      Rectangle bounds = new Rectangle(0, 0, 0, 0);
      bounds.width = image.getBounds().width;
      bounds.height = image.getBounds().height;
    
      figure = new ImageFigure(image);
      figure.setBounds(bounds);
      
      add(figure);
      
      transform = new Transform(centerX, centerY);
      // Places the image centre at the rectangle centre; for example, left 10 and width 51 give
      // 35.5 horizontally.
      transform.translate((double)left + (double)width4 / 2.0, (double)top + (double)height4 / 2.0);
      
      // One zero byte for each pixel of the cropped image, rows first.
      mask = new byte[this.height][this.width];
      for (int y = 0; y < this.height; y++)
        for (int x = 0; x < this.width; x++)
          mask[y][x] = 0;
    }
    catch (Throwable ex)
    {
      // Any failure is rethrown unchanged, so the constructor declares no checked exceptions.
      throw sneakyThrow(ex);
    }
  }
  
  @Override
  public final int getType()
  {
    return 8;
  }
  
  @Override
  public final void writeTo(DataOutputStream stream)
  {
    try
    {
      // After the superclass data come the size, the border width, and then a flag plus RGB ints
      // or a PNG for each paint; readFrom mirrors this order.
      super.writeTo(stream);
      
      stream.writeInt(width4);
      stream.writeInt(height4);
      stream.writeInt(borderWidth);
      
      stream.writeBoolean(borderUsesColor);
      if (borderUsesColor)
      {
        RGB rgb = borderColor2.getRGB();
        stream.writeInt(rgb.red);
        stream.writeInt(rgb.green);
        stream.writeInt(rgb.blue);
      }
      else
      {
        ImageLoader il = new ImageLoader();
        il.data = new ImageData[] { borderImage.getImageData() };
        // The border pattern image is embedded as a PNG right after its flag.
        il.save(stream, SWT.IMAGE_PNG);
      }
      
      stream.writeBoolean(fillUsesColor);
      if (fillUsesColor)
      {
        RGB rgb = fillColor.getRGB();
        stream.writeInt(rgb.red);
        stream.writeInt(rgb.green);
        stream.writeInt(rgb.blue);
      }
      else
      {
        ImageLoader il = new ImageLoader();
        il.data = new ImageData[] { fillImage.getImageData() };
        il.save(stream, SWT.IMAGE_PNG);
      }
    }
    catch (Throwable ex)
    {
      throw sneakyThrow(ex);
    }
  }
  
  @Override
  public final void readFrom(DataInputStream stream)
  {
    try
    {
      super.readFrom(stream);
      
      // Fields come back in writeTo's order. Only a size is read, because no corner position was
      // written.
      width4 = stream.readInt();
      height4 = stream.readInt();
      borderWidth = stream.readInt();
      
      borderUsesColor = stream.readBoolean();
      if (borderUsesColor)
      {
        int r = stream.readInt();
        int g = stream.readInt();
        int b = stream.readInt();
        borderColor2 = new Color(Display.getDefault(), new RGB(r, g, b));
      }
      else
      {
        ImageLoader il = new ImageLoader();      
        // Decodes the bytes returned by readPng and uses the first frame.
        borderImage = new Image(Display.getDefault(), il.load(readPng(stream))[0]);
      }
      
      fillUsesColor = stream.readBoolean();
      if (fillUsesColor)
      {
        int r = stream.readInt();
        int g = stream.readInt();
        int b = stream.readInt();
        fillColor = new Color(Display.getDefault(), new RGB(r, g, b));
      }
      else
      {
        ImageLoader il = new ImageLoader();      
        fillImage = new Image(Display.getDefault(), il.load(readPng(stream))[0]);
      }
    }
    catch (Throwable ex)
    {
      throw sneakyThrow(ex);
    }
  }

  @Override
  public final TerrainLayer copy()
  {
    RoundRectangleLayer rect = new RoundRectangleLayer();
    // copyFrom takes the superclass state. Each color and image below is recreated so the two
    // layers never dispose the same resource.
    rect.copyFrom(this);
    rect.width4 = width4;
    rect.height4 = height4;
    rect.borderWidth = borderWidth;
    
    rect.borderUsesColor = borderUsesColor;
    if (rect.borderUsesColor) rect.borderColor2 = new Color(Display.getDefault(), borderColor2.getRGB());
    else rect.borderImage = new Image(Display.getDefault(), borderImage.getImageData());
    
    rect.fillUsesColor = fillUsesColor;
    if (rect.fillUsesColor) rect.fillColor = new Color(Display.getDefault(), fillColor.getRGB());
    else rect.fillImage = new Image(Display.getDefault(), fillImage.getImageData());
    
    return rect;
  }
  
  private boolean disposed = false;
  @Override
  public final void dispose()
  {
    // The flag makes repeated dispose calls harmless.
    if (!disposed)
    {
      disposed = true;
      
      super.dispose();
      
      if (borderColor2 != null) borderColor2.dispose();
      if (borderImage != null) borderImage.dispose();
      if (fillColor != null) fillColor.dispose();
      if (fillImage != null) fillImage.dispose();
    }
  }
  
  private boolean borderUsesColor = true;
  private Color borderColor2 = null;
  private Image borderImage = null;
  
  private boolean fillUsesColor = true;
  private Color fillColor = null;
  private Image fillImage = null;
  
  private Image createImage()
  {
    // The image is the rectangle plus borderWidth: width4 51 with borderWidth 4 gives 55 pixels.
    Image image = new Image(Display.getDefault(), width4 + borderWidth, height4 + borderWidth);
    
    Pattern borderPattern = null;
    if (!borderUsesColor) borderPattern = new Pattern(Display.getDefault(), borderImage);
    
    Pattern fillPattern = null;
    if (!fillUsesColor) fillPattern = new Pattern(Display.getDefault(), fillImage);
    
    GC gc = new GC(image);
    
    if (fillUsesColor) gc.setBackground(fillColor);
    else gc.setBackgroundPattern(fillPattern);
    // Fill and border share a path inset by half the border. With 51 and 4 it spans 2 to 49, and
    // the 4-pixel stroke centred on it covers 0 to 51. The corner arcs are 15 pixels.
    gc.fillRoundRectangle(borderWidth / 2, borderWidth / 2, width4 - borderWidth, height4 - borderWidth, 15, 15);
    
    gc.setLineWidth(borderWidth);
    
    if (borderUsesColor) gc.setForeground(borderColor2);
    else gc.setForegroundPattern(borderPattern);
    
    // An outline is drawn only when both sides exceed two border widths: 51 - 8 = 43 passes, while
    // borderWidth 30 gives 51 - 60 < 0 and takes the solid branch.
    if ((width4 - borderWidth * 2 > 0) && (height4 - borderWidth * 2 > 0)) gc.drawRoundRectangle(borderWidth / 2, borderWidth / 2, width4 - borderWidth, height4 - borderWidth, 15, 15);
    else
    {
      // Too small for an outline: fill the whole shape with the border paint
      if (borderUsesColor) gc.setBackground(borderColor2);
      else gc.setBackgroundPattern(borderPattern);
      gc.fillRoundRectangle(0, 0, width4, height4, 15, 15);
    }
    
    gc.dispose();
    
    if (borderPattern != null) borderPattern.dispose();
    if (fillPattern != null) fillPattern.dispose();
    
    ImageData imageData = image.getImageData();
    // White is made the transparent pixel, and a new Image is built from the data so the
    // transparency takes effect.
    imageData.transparentPixel = imageData.palette.getPixel(WHITE);
    image.dispose();
    image = new Image(Display.getDefault(), imageData);
    
    // The image and WHITE are passed to World.cropTransparency. Its result is returned, and the
    // uncropped image is disposed.
    Image res = World.cropTransparency(image, WHITE);
    image.dispose();
    
    return res;
  }
  
  @Override
  public final void setFill(boolean usesColor, Color color, Image image)
  {
    // Changes the border paint: the old border color or image is disposed first, and a copy of the
    // argument is kept.
    borderUsesColor = usesColor;
    if (borderUsesColor)
    {
      if (borderColor2 != null) borderColor2.dispose();
      borderColor2 = new Color(Display.getDefault(), color.getRGB());
    }
    else
    {
      if (borderImage != null) borderImage.dispose();
      borderImage = new Image(image.getDevice(), image.getImageData());
    }
    
    // Swaps in the redrawn image only if it is non-null, disposing the old one and updating
    // imageData and the figure.
    Image image2 = createImage();
    if (image2 != null)
    {
      if (this.image != null) this.image.dispose();
      this.image = image2;
      imageData = this.image.getImageData();
      
      figure.setImage(this.image);
    }
  }
  
  @Override
  public final void setOutline(boolean usesColor, Color color, Image image)
  {
    // Changes the interior fill paint: the previous fill color or image is disposed, and a copy of
    // the argument is kept.
    fillUsesColor = usesColor;
    if (fillUsesColor)
    {
      if (fillColor != null) fillColor.dispose();
      fillColor = new Color(Display.getDefault(), color.getRGB());
    }
    else
    {
      if (fillImage != null) fillImage.dispose();
      fillImage = new Image(image.getDevice(), image.getImageData());
    }
    
    // The redraw follows the same swap as setFill, so the figure always shows the latest image.
    Image image2 = createImage();
    if (image2 != null)
    {
      if (this.image != null) this.image.dispose();
      this.image = image2;
      imageData = this.image.getImageData();
      
      figure.setImage(this.image);
    }
  }
  
  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The unchecked cast lets the original throwable escape unchanged; the return type only lets
    // callers write throw.
    throw (T) thrown;
  }
}
