/*
 * Holds a height-by-width grid of per-pixel colour planes, a list of Drawable agents, optional
 * action areas and a time limit, and also provides static SWT image helpers. The red, green and
 * blue planes start white; classifyPixels turns them into a colour category and a smoothed
 * lightness per pixel, then sets the three planes to null, so it can run only once and getRed,
 * getGreen and getBlue return null afterwards. The getters hand out the arrays themselves, so
 * callers read and write pixels in place. applyTransparency and cropTransparency copy an Image,
 * mark its transparent areas with one given colour, and cropTransparency also trims the copy to
 * its non-transparent pixels.
 */
package vn.edu.solbebex.robot.core;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;

import vn.edu.solbebex.robot.aux.simulation.Drawable;

public class World 
{
	//////////////////////////////
	private int width;
	private int height;
	/**
	 * All planes are indexed [y][x], height rows by width columns.
	 */
	private short[][] red;
	private short[][] green;
	private short[][] blue;
	private short[][] lightness;
	/**
	 * Filled by classifyPixels with a code from 0 to 7 per pixel.
	 */
	private short[][] category;
	private short[][] flag;
	/**
	 * Stays null until setActionAreas is called.
	 */
	private ArrayList actionAreas = null;
	private ArrayList agents = new ArrayList();
	private int timeLimit = 0;	
	//////////////////////////////
	public World(int width, int height)
	{
		super();
		this.width = width;
		this.height = height;
		// Java zeroes new arrays, so lightness and category start at 0; only the colour planes are
		// set to 255 below.
		lightness = new short[this.height][this.width];
		red = new short[this.height][this.width];
		green = new short[this.height][this.width];
		blue = new short[this.height][this.width];
		category = new short[this.height][this.width];
		flag = new short[this.height][this.width];
		for( int y = 0; y < height; y++ )
			for( int x = 0; x < width; x++ )
			{
				red[y][x] = 255;
				green[y][x] = 255;
				blue[y][x] = 255;
				flag[y][x] = 0;
			}
	}
	//////////////////////////////
	// Getter & Setter
	//////////////////////////////	
	public int getWidth() 
	{
		return width;
	}
	//////////////////////////////
	public int getHeight() {
		return height;
	}
	//////////////////////////////
	public short[][] getFlag() {
		return flag;
	}
	//////////////////////////////
	public short[][] getLightness() {
		return lightness;
	}
	//////////////////////////////
	public short[][] getRed() {
		return red;
	}
	//////////////////////////////
	public short[][] getGreen() {
		return green;
	}
	//////////////////////////////
	public short[][] getBlue() {
		return blue;
	}
	//////////////////////////////
	public short[][] getCategory() {
		return category;
	}
	//////////////////////////////
	public ArrayList getActionAreas() {
		return actionAreas;
	}
	//////////////////////////////
	public void setActionAreas(ArrayList actionAreas) {
		this.actionAreas = actionAreas;
	}
	//////////////////////////////
		public ArrayList getAgents() {
			return agents;
		}
	//////////////////////////////
	public void setAgents(ArrayList agents) 
	{
		// Copies the elements, so later changes to the passed list do not reach the world. Each
		// element must be a Drawable, or the cast throws after the old contents were cleared.
		if( !this.agents.isEmpty() ) this.agents.clear();
		for( Object o : agents ) this.agents.add((Drawable)o);
	}
	//////////////////////////////
	// keeps the agents not stopped and adds the given one if it was not in the list
	public synchronized void refreshAgents(Drawable agent)
	{
		// Matches by identity, not equals. A stopped agent already in the list is dropped with the
		// other stopped ones. The list object is replaced, so a list fetched earlier keeps the old
		// contents.
		boolean hasAgent = false;
		ArrayList t = new ArrayList(); 
		for( Object o : agents )
		{
			Drawable a = (Drawable)o;
			if( a == agent ) hasAgent = true;
			if( !a.isStopped() ) t.add(a);
		}
		if( !hasAgent )
			t.add(agent);
		// Replacing the field instead of editing it lets callers keep iterating a list they
		// fetched before this call.
		agents = t;
	}
	////////////////////////////
	public int getTimeLimit() {
		return timeLimit;
	}
	////////////////////////////
	public void setTimeLimit(int timeLimit) {
		this.timeLimit = timeLimit;
	}
	//////////////////////////////
	public void classifyPixels()
	{
		int x;
		int y;
		// classify each pixel into a colour category from its hue, saturation and lightness
		double R;
		double G;
		double B;
		double Cmax;
		double Cmin;
		double C;
		double L;
		double S;
		double h;
		for( y = 0; y < height; y++ )
		{
			for( x = 0; x < width; x++ )
			{
				// Get levels of red, green and blue in range of 1.0
				R = red[y][x] / 255.0;
				G = green[y][x] / 255.0;
				B = blue[y][x] / 255.0;
				// Get maximum and minimum levels
				Cmax = (R < G) ? G : R;
				Cmax = (Cmax < B) ? B : Cmax;
				Cmin = (R > G) ? G : R;
				Cmin = (Cmin > B) ? B : Cmin;
				// Get chroma, lightness and saturation
				C = Cmax - Cmin;
				L = (Cmax + Cmin) / 2.0;
				// HSL saturation; for (255, 0, 64) C = 1.0 and L = 0.5, so S = 1.0 / (1 - 0) =
				// 1.0.
				S = (C == 0) ? 0.0 : C / (1 - Math.abs(2 * L - 1) );
				// Stored as 0..255 with truncation, so L = 0.5 gives 127.
				lightness[y][x] = (short)(255 * L);
				// Pixels with low saturation count as grey and get code 1 when dark and 6 when
				// light, whatever their hue.
				if( S < 0.2 )
				{
					if( L <= 0.5 ) category[y][x] = 1;
					else category[y][x] = 6;
				}
				else if( L <= 0.1 ) category[y][x] = 1;				
				else if( L > 0.85 ) category[y][x] = 6;
				else
				{
					if( C == 0 ) category[y][x] = 0;
					else
					{
						if( Cmax == R ) h = ((G - B) / C) % 6.0;
						else if( Cmax == G ) h = 2.0 + (B - R) / C;
						else h = 4.0 + (R - G) / C;
						h *= 60.0;
						h = (h + 360.0) % 360.0;
						// Hue bands in degrees: 330 to 25 wrapping through 0 gives 5, up to 45
						// gives 7, up to 67 gives 4, up to 160 gives 3, up to 260 gives 2, the
						// rest gives 0; so 344.94 gives 5.
						if( (h >= 330.0) || (h <= 25.0) ) category[y][x] = 5;
						else if( (h > 25.0) && (h <= 45.0) ) category[y][x] = 7;
						else if( (h > 45.0) && (h <= 67.0) ) category[y][x] = 4;
						else if( (h > 67.0) && (h <= 160.0) ) category[y][x] = 3;
						else if( (h > 160.0) && (h <= 260.0) ) category[y][x] = 2;
						else category[y][x] = 0; 
					}
				}
			}
		}
		// smooth the lightness with the average of the 7*7 pixels around each pixel
		// inner pixels: average of all 49 pixels
		int m = 3;
		// Averages read from the unsmoothed old values and write to a separate array, so already
		// smoothed pixels never feed into their neighbours.
		short[][] old = lightness;
		short[][] smoothed = new short[height][width];
		double average = 49.0;
		int sum;
		// Inner pixels exist only when width and height are at least 7; a height below 3 makes the
		// border loops index past smoothed and throw.
		for( y = m; y < height - m; y++ )
		{
			for( x = m; x < width - m; x++ )
			{
				sum = 0; 
				for( int i = -m; i <= m; i++ ) 
					for( int j = -m; j <= m; j++ ) 
						sum += old[y+i][x+j];
				// Adding 0.5 before the cast rounds to nearest, e.g. sum 6200 / 49 = 126.53 gives
				// 127.
				smoothed[y][x] = (short)((double)sum / average + 0.5);
			}		
		}
		// border pixels: average of the neighbours inside the image
		// top side
		for( y = 0; y < m; y++ )
		{
			for( x = 0; x < width; x++ )
			{
				sum = 0; 
				int d = 0; 
				average = 0;
				for( int i = -m; i <= m; i++ ) 
					for( int j = -m; j <= m; j++ )
					{
						// Only neighbours inside the image are counted, so d shrinks at the edges:
						// the corner (0, 0) of a large image averages 4 * 4 = 16 pixels.
						if( ((y+i) >= 0) && ((y+i) < height) && ((x+j) >= 0) && ((x+j) < width) )
						{
							sum += old[y+i][x+j];
							d++;
						}
					}
				average = (double)d; 
				smoothed[y][x] = (short)(((double)sum / average) + 0.5);
			}		
		}
		// bottom side
		for( y = height - m; y < height; y++ )
		{
			for( x = 0; x < width; x++ )
			{
				sum = 0; 
				int d = 0; 
				average = 0;
				for( int i = -m; i <= m; i++ ) 
					for( int j = -m; j <= m; j++ )
					{
						if( ((y+i) >= 0) && ((y+i) < height) && ((x+j) >= 0) && ((x+j) < width) )
						{
							sum += old[y+i][x+j];
							d++;
						}
					}
				average = (double)d; 
				smoothed[y][x] = (short)(((double)sum / average) + 0.5);
			}		
		}
		// left side 
		for( y = m; y < height - m; y++ )
		{
			for( x = 0; x < m; x++ )
			{
				sum = 0; 
				int d = 0; 
				average = 0;
				for( int i = -m; i <= m; i++ ) 
					for( int j = -m; j <= m; j++ )
					{
						if( ((y+i) >= 0) && ((y+i) < height) && ((x+j) >= 0) && ((x+j) < width) )
						{
							sum += old[y+i][x+j];
							d++;
						}
					}
				average = (double)d;
				smoothed[y][x] = (short)(((double)sum / average) + 0.5);
			}		
		}
		// right side
		for( y = m; y < height - m; y++ )
		{
			for( x = width - m; x < width; x++ )
			{
				sum = 0; 
				int d = 0; 
				average = 0;
				for( int i = -m; i <= m; i++ ) 
					for( int j = -m; j <= m; j++ )
					{
						if( ((y+i) >= 0) && ((y+i) < height) && ((x+j) >= 0) && ((x+j) < width) )
						{
							sum += old[y+i][x+j];
							d++;
						}						
					}	
				average = (double)d; 
				smoothed[y][x] = (short)(((double)sum / average) + 0.5);
			}		
		}
		// The colour planes are released after classification, so a second call throws a
		// NullPointerException on red[y][x] for a non-empty grid.
		lightness = smoothed;
		red = null;
		green = null;
		blue = null;
	}
	//////////////////////////////
	public static String lastPathSegment(String path)
	{
		// The regex matches one backslash or slash; split drops trailing empty strings, so a
		// trailing separator yields the segment before it.
		String[] s = path.split("[\\\\/]");
		// "" gives [""] and so returns ""; a path made only of separators, such as "/", gives an
		// empty array and this index throws.
		return s[s.length - 1];
	}
	//////////////////////////////
	public static Image applyTransparency(Image image, RGB transparentColor)
	{		
		// Drawing onto a fresh Image gives ImageData in the device's own format, on which the
		// palette lookups below work; the temporary image is disposed once its data is taken.
		ImageData originalData = image.getImageData();
		Image img = new Image(image.getDevice(), originalData.width, originalData.height);
		GC gc = new GC(img);
		gc.drawImage(image, 0, 0);
		gc.dispose();
		ImageData data = img.getImageData();
		img.dispose();
		// The type is read from the original, because the redrawn copy carries no transparency
		// information.
		int transparencyType = originalData.getTransparencyType();
		if (transparencyType == SWT.TRANSPARENCY_NONE)
			data = setTransparentPixel(data, transparentColor);
		else if (transparencyType == SWT.TRANSPARENCY_ALPHA)
			data = maskByAlpha(data, originalData, transparentColor);
		else if (transparencyType == SWT.TRANSPARENCY_MASK)
			data = maskByTransparencyMask(data, originalData, transparentColor);
		else if (transparencyType == SWT.TRANSPARENCY_PIXEL)
			data = maskByTransparentPixel(data, originalData, transparentColor);
		else
			data = null;
		// Transparency types other than the four handled here end as null, and the caller gets
		// null.
		if (data == null)
			return null;
		return new Image(image.getDevice(), data);
	}
	//////////////////////////////
	public static Image cropTransparency(Image image, RGB transparentColor)
	{
		ImageData originalData = image.getImageData();
		Image img = new Image(image.getDevice(), originalData.width, originalData.height);
		GC gc = new GC(img);
		gc.drawImage(image, 0, 0);
		gc.dispose();
		ImageData data = img.getImageData();
		img.dispose();
		int transparencyType = originalData.getTransparencyType();
		if( transparencyType == SWT.TRANSPARENCY_NONE )
			data = setTransparentPixel(data, transparentColor);
		else if( transparencyType == SWT.TRANSPARENCY_ALPHA )
			data = maskByAlpha(data, originalData, transparentColor);
		else if( transparencyType == SWT.TRANSPARENCY_MASK )
			data = maskByTransparencyMask(data, originalData, transparentColor);
		else if( transparencyType == SWT.TRANSPARENCY_PIXEL )
			data = maskByTransparentPixel(data, originalData, transparentColor);
		else 
			data = null;
		if( data == null )
			return null;
		// cropToContent returns null when every pixel is transparent, and that null is passed
		// through.
		data = cropToContent(image.getDevice(), data, transparentColor);
		if( data == null )
			return null;
		return new Image(image.getDevice(), data);
	}
	//////////////////////////////
	private static ImageData setTransparentPixel(ImageData data, RGB transparentColor)
	{
		// With no transparency in the source, only pixels that already have exactly
		// transparentColor become transparent.
		data.transparentPixel = data.palette.getPixel(transparentColor);
		return data;
	}
	//////////////////////////////
	private static ImageData maskByAlpha(ImageData data, ImageData originalData, RGB transparentColor)
	{
		int transparentPixel = data.palette.getPixel(transparentColor);
		data.transparentPixel = transparentPixel;
		for (int x = 0, xEnd = data.width; x < xEnd; ++x)
		{
			for (int y = 0, yEnd = data.height; y < yEnd; ++y) 
			{
				int alpha = originalData.getAlpha(x, y);
				// Only fully transparent pixels are replaced; partly transparent ones stay opaque
				// in the result.
				if (alpha == 0)
					data.setPixel(x, y, transparentPixel);
			}
		}
		return data;
	}
	//////////////////////////////
	private static ImageData maskByTransparencyMask(ImageData data, ImageData originalData, RGB transparentColor)
	{
		int transparentPixel = data.palette.getPixel(transparentColor);
		data.transparentPixel = transparentPixel;
		ImageData mask = originalData.getTransparencyMask();
		for (int x = 0, xEnd = data.width; x < xEnd; ++x) 
		{
			for (int y = 0, yEnd = data.height; y < yEnd; ++y) 
			{
				// A mask value of 0 marks a transparent pixel in SWT's transparency mask.
				int alpha = mask.getPixel(x, y);
				if (alpha == 0)
					data.setPixel(x, y, transparentPixel);
			}
		}
		return data;
	}
	//////////////////////////////
	private static ImageData maskByTransparentPixel(ImageData data, ImageData originalData, RGB transparentColor)
	{
		int transparentPixel = data.palette.getPixel(transparentColor);
		data.transparentPixel = transparentPixel;
		int originalTransparentPixel = originalData.transparentPixel;
		for( int x = 0, xEnd = data.width; x < xEnd; ++x )
			for( int y = 0, yEnd = data.height; y < yEnd; ++y )
				if( originalData.getPixel(x, y) == originalTransparentPixel )
					data.setPixel(x, y, transparentPixel);
		return data;
	}
	//////////////////////////////
	private static ImageData cropToContent(Device device, ImageData data, RGB transparentColor)
	{
		// Each of the four scans stops at the first non-transparent pixel from its side; setting i
		// and j past their bounds breaks both loops at once.
		int transparentPixel = data.palette.getPixel(transparentColor);
		int w = data.width;
		int h = data.height;
		// from the left
		int left = -1;
		for( int i = 0; i < w; ++i )
			for( int j = 0; j < h; ++j )
				if( data.getPixel(i, j) != transparentPixel )
				{
					left = i;
					i = w;
					j = h;
				}
		// If the left scan finds a pixel, the other three scans find one too, so top, right and
		// bottom never stay -1 below.
		if( left == -1 )
			return null; // image is completly transparent 
		// from the top
		int top = -1;
		for( int j = 0; j < h; ++j )
			for( int i = 0; i < w; ++i )
				if( data.getPixel(i, j) != transparentPixel )
				{
					top = j;
					i = w;
					j = h;
				}															
		// from the right
		int right = -1;
		for( int i = w - 1; i >= 0; --i )
			for( int j = 0; j < h; ++j )
				if( data.getPixel(i, j) != transparentPixel )
				{
					right = i;
					i = -1;
					j = h;
				}															
		// from the bottom
		int bottom = -1;
		for( int j = h - 1; j >= 0; --j )
			for( int i = 0; i < w; ++i )
				if( data.getPixel(i, j) != transparentPixel )
				{
					bottom = j;
					i = w;
					j = -1;
				}															
		// Bounds are inclusive: content in columns 2..5 and rows 1..3 gives ww = 4 and hh = 3.
		int ww = right - left + 1;
		int hh = bottom - top + 1;
		// This Image only supplies ImageData of the right size and format and is disposed at the
		// end; the returned data does not depend on it.
		Image img = new Image(device, ww, hh);
		ImageData cropped = img.getImageData();
		cropped.transparentPixel = cropped.palette.getPixel(transparentColor);
		for( int y = 0; y < hh; ++y )
			for( int x = 0; x < ww; ++x )
				cropped.setPixel(x, y, data.getPixel(x + left, y + top));		
		img.dispose();
		return cropped;
	}
}
