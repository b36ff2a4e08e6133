/*
 * Renders a straight line segment as a draw2d image figure for a terrain layer, and saves, loads
 * and clones its settings. The constructor stores the endpoints, the width and the line paint.
 * createImage then draws the line onto a white-filled image, makes white transparent and crops it.
 * The result sets the figure image, the size and centre fields and a zeroed mask. writeTo and
 * readFrom share one field order after the superclass data, copy recreates every color and image,
 * and setFill swaps the line paint and redraws.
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

public final class LineLayer extends AbstractLayer
{
  /**
   * Segment endpoints. createImage uses only their offsets from the top-left corner of their
   * bounding box, and the constructor's transform uses their midpoint.
   */
  private int startX, startY, endX, endY;
  /**
   * Stroke width in pixels. It also pads the image on each side so the round caps fit inside it.
   */
  private int lineWidth;
  
  /**
   * Builds a bare layer for copy, which sets the fields afterwards; no image or figure is made
   * here.
   */
  public LineLayer()
  {
    super();
    setLayoutManager(new XYLayout());
  }
  
  public LineLayer(int startX, int startY, int endX, int endY, int lineWidth, boolean borderUsesColor, Color borderColor, Image borderImage)
  {
    super();
    
    try
    {
      setLayoutManager(new XYLayout());
      
      // A white line is rejected because createImage makes every white pixel transparent, so the
      // line would vanish.
      if (borderUsesColor && borderColor.getRGB().equals(WHITE)) throw new Exception("Cannot create Line Layer");
      
      this.startX = startX;
      this.startY = startY;
      this.endX   = endX;
      this.endY   = endY;
      
      this.lineWidth = lineWidth;
      this.borderUsesColor = borderUsesColor;
      // The paint is copied into new resources, so this layer can dispose them without touching
      // the caller's color or image.
      if (this.borderUsesColor) this.borderColor3 = new Color(borderColor.getDevice(), borderColor.getRGB());
      else this.borderImage = new Image(borderImage.getDevice(), borderImage.getImageData());
      // The inherited borderColor is set to gray and is separate from borderColor3, which is what
      // createImage paints the line with.
      this.borderColor = new Color(Display.getDefault(), GRAY);
      
      // The background starts white, so once white is made transparent only the line stays
      // visible.
      fillUsesColor = true;
      fillColor = new Color(Display.getDefault(), WHITE);
      
      image = createImage();
      if (image == null) throw new Exception("Cannot create Rectangle Layer");
      imageData = image.getImageData();
      
      width = image.getBounds().width;
      height = image.getBounds().height;
      // Centre of the cropped image; for example, 38 by 23 gives (19.0, 11.5). The Transform is
      // built around it.
      centerX = width / 2.0;
      centerY = height / 2.0;
      
      Rectangle bounds = new Rectangle(0, 0, 0, 0);
      bounds.width = image.getBounds().width;
      bounds.height = image.getBounds().height;
    
      figure = new ImageFigure(image);
      figure.setBounds(bounds);
      
      add(figure);
      
      transform = new Transform(centerX, centerY);
      // Moves the layer to the segment midpoint: start (10, 20) and end (40, 5) give (25.0, 12.5).
      transform.translate((double)(startX + endX) / 2.0, (double)(startY + endY) / 2.0);
      
      imageData = image.getImageData();
      
      // The mask holds one byte per image pixel, rows first, and all of them are zero at
      // construction.
      mask = new byte[height][width];
      for (int y = 0; y < height; y++)
        for (int x = 0; x < width; x++)
          mask[y][x] = 0;
    }
    catch (Throwable ex)
    {
      // Any failure, including the exceptions thrown above, is rethrown unchanged, so the
      // constructor needs no throws clause.
      throw sneakyThrow(ex);
    }
  }
  
  @Override
  public final void writeTo(DataOutputStream stream)
  {
    try
    {
      // Superclass data comes first, then the endpoints, the width and the two paints; readFrom
      // must read them in exactly this order.
      super.writeTo(stream);
      
      stream.writeInt(startX);
      stream.writeInt(startY);
      stream.writeInt(endX);
      stream.writeInt(endY);
      
      stream.writeInt(lineWidth);
      stream.writeBoolean(borderUsesColor);
      // The flag tells readFrom whether three RGB ints or an embedded PNG follow.
      if (borderUsesColor)
      {
        RGB rgb = borderColor3.getRGB();
        stream.writeInt(rgb.red);
        stream.writeInt(rgb.green);
        stream.writeInt(rgb.blue);
      }
      else
      {
        ImageLoader il = new ImageLoader();
        il.data = new ImageData[] { borderImage.getImageData() };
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
      // Reads fields back in writeTo's order, creating new Color and Image resources on the
      // default display.
      super.readFrom(stream);
      
      startX = stream.readInt();
      startY = stream.readInt();
      endX   = stream.readInt();
      endY   = stream.readInt();
      
      lineWidth = stream.readInt();
      borderUsesColor = stream.readBoolean();
      if (borderUsesColor)
      {
        int r = stream.readInt();
        int g = stream.readInt();
        int b = stream.readInt();
        borderColor3 = new Color(Display.getDefault(), new RGB(r, g, b));
      }
      else
      {
        ImageLoader il = new ImageLoader();      
        // Decodes the bytes from readPng and keeps only the first image frame.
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
    // copyFrom takes the superclass state. The fields below are set directly, and each color and
    // image is recreated so the copy owns its resources.
    LineLayer line = new LineLayer();
    line.copyFrom(this);
    
    line.startX = startX;
    line.startY = startY;
    line.endX   = endX;
    line.endY   = endY;
    
    line.lineWidth = lineWidth;
    line.borderUsesColor = borderUsesColor;
    if (line.borderUsesColor) line.borderColor3 = new Color(Display.getDefault(), borderColor3.getRGB());
    else line.borderImage = new Image(Display.getDefault(), borderImage.getImageData());
    
    line.fillUsesColor = fillUsesColor;
    if (line.fillUsesColor) line.fillColor = new Color(Display.getDefault(), fillColor.getRGB());
    else line.fillImage = new Image(Display.getDefault(), fillImage.getImageData());
    
    return line;
  }
  
  @Override
  public final int getType()
  {
    return 3;
  }
  
  private boolean disposed = false;
  @Override
  public final void dispose()
  {
    // The flag releases resources only once, so repeated dispose calls do nothing.
    if (!disposed)
    {
      disposed = true;
      
      super.dispose();
      
      if (borderColor3 != null) borderColor3.dispose();
      if (borderImage != null) borderImage.dispose();
      if (fillColor != null) fillColor.dispose();
      if (fillImage != null) fillImage.dispose();
    }
  }
  
  private boolean borderUsesColor = true;
  private Color borderColor3 = null;
  private Image borderImage = null;
  
  private boolean fillUsesColor = true;
  private Color fillColor = null;
  private Image fillImage = null;
  
  private Image createImage()
  {
    // The image is the bounding box padded by 2 plus twice lineWidth. For example, start (10, 20),
    // end (40, 5) and width 3 give 30 + 2 + 6 = 38 by 15 + 2 + 6 = 23.
    Image image = new Image(Display.getDefault(), Math.abs(endX - startX) + 2 + (lineWidth << 1), Math.abs(endY - startY) + 2 + (lineWidth << 1));
    
    int width = image.getBounds().width;
    int height = image.getBounds().height;
    
    int xMin = startX;
    if (endX < startX) xMin = endX;
    int yMin = startY;
    if (endY < startY) yMin = endY;
    
    Pattern borderPattern = null;
    // Patterns are made only for image paints, and they are disposed once drawing ends.
    if (!borderUsesColor) borderPattern = new Pattern(Display.getDefault(), borderImage);
    
    Pattern fillPattern = null;
    if (!fillUsesColor) fillPattern = new Pattern(Display.getDefault(), fillImage);
    
    GC gc = new GC(image);
    
    gc.setLineCap(SWT.CAP_ROUND);
    gc.setLineJoin(SWT.JOIN_ROUND);
    
    if (fillUsesColor) gc.setBackground(fillColor);
    else gc.setBackgroundPattern(fillPattern);
    gc.fillRectangle(0, 0, width, height);
    
    gc.setLineWidth(lineWidth);
    
    if (borderUsesColor) gc.setForeground(borderColor3);
    else gc.setForegroundPattern(borderPattern);
    
    // In the example, xMin 10 and yMin 5 map the line to (3, 18) through (33, 3), inset by
    // lineWidth from each edge.
    gc.drawLine(startX - xMin + lineWidth, startY - yMin + lineWidth, endX - xMin + lineWidth, endY - yMin + lineWidth);
    gc.dispose();
    
    if (borderPattern != null) borderPattern.dispose();
    if (fillPattern != null) fillPattern.dispose();
    
    ImageData imageData = image.getImageData();
    // White becomes the transparent pixel, and the image is rebuilt from this data so the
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
    // Changes the line paint, not a fill: the old border color or image is disposed, and a copy of
    // the new one is stored.
    borderUsesColor = usesColor;
    if (borderUsesColor)
    {
      if (borderColor3 != null) borderColor3.dispose();
      borderColor3 = new Color(Display.getDefault(), color.getRGB());
    }
    else
    {
      if (borderImage != null) borderImage.dispose();
      borderImage = new Image(image.getDevice(), image.getImageData());
    }
    
    // The old image is disposed only after a non-null replacement exists; the figure and imageData
    // then follow the new image.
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
  public final void setOutline(boolean usesColor, Color color, Image image) {}
  
  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast is unchecked, so the original throwable propagates as it is; the RuntimeException
    // return type only lets callers write throw.
    throw (T) thrown;
  }
}
