/*
 * Creates SWT colours, images and fonts on the current Display and caches each in a static HashMap
 * keyed by its parameters, so repeated calls return the same object. The getters rely on
 * Display.getCurrent(), so they are meant for a thread that owns a Display. System colours come
 * straight from the display and are not cached.
 */
package org.eclipse.wb.swt;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class SWTResourceManager {

	public static Color getColor(int id)
	{
		Display display;
		display = Display.getCurrent();
		return display.getSystemColor(id);
	}

	/**
	 * Keyed by RGB, whose equals compares all three components, so each distinct triple creates
	 * one Color.
	 */
	private static Map m_colorMap = new HashMap();	
	
	public static Color getColor(int red, int green, int blue) {
		RGB rgb;
		Color color;
		
		rgb = new RGB(red, green, blue);
		if ((color = (Color)m_colorMap.get(rgb)) == null) {
			Display display;
			
			display = Display.getCurrent();
			color = new Color(display, rgb);
			m_colorMap.put(rgb, color); 
		}
		return color;
	} 

   	private static Map m_imageMap= new HashMap();
	
	/**
	 * The finally closes the stream on success and failure alike; a transparentPixel above 0 adds
	 * a mask built from it, so index 0 and the no-transparency value -1 both give a plain image.
	 */
	private static Image getImage(InputStream inputstream) throws IOException {
		try {
			Display display;
			ImageData imagedata;
			
			display = Display.getCurrent();
			imagedata = new ImageData(inputstream);
			
			if (imagedata.transparentPixel > 0) {
				
				return new Image(display, imagedata, imagedata.getTransparencyMask());
			}
			return new Image(display, imagedata);
				
		} finally {
			inputstream.close();
		}
	}
	
	public static Image getImage(Class clazz, String path) {
		Image image;
		String key;
		
		// Class name and path joined by '|', e.g. 'a.B|icons/x.png', so one path under two classes
		// is cached twice.
		key = new StringBuilder(clazz.getName()).append('|').append(path).toString();
		if ((image = (Image)m_imageMap.get(key)) == null) {
			try {
				// A missing resource gives a null stream, and that or unreadable image data throws
				// into the catch below.
				image = getImage(clazz.getResourceAsStream(path));
				m_imageMap.put(key, image);
			} catch (Exception e) {
				GC gc;
				Image placeholder;
				// fall back to a small filled square when the resource cannot be loaded
				image = placeholder = new Image(Display.getCurrent(), 10, 10);
				gc = new GC(placeholder);
				gc.setBackground(getColor(SWT.COLOR_RED));
				gc.fillRectangle(0, 0, 10, 10);
				gc.dispose();
				// The placeholder is cached too, so a failing key is not retried on later calls.
				m_imageMap.put(key, image);
			}
		}
		return image;
	}	
		   		
   	private static Map m_fontMap = new HashMap();

   	/**
   	 * The key joins family, size, style and two false flags, e.g. "Arial|10|1|false|false". Each
   	 * distinct key gets one cached Font.
   	 */
   	public static Font getFont(String family, int size,
   			int style) {
   		Font font;
   		String fontKey;
   		
   		fontKey = new StringBuilder(family).append('|').append(size).append('|').append(style).append('|')
   				.append(false).append('|').append(false).toString();
   		if ((font = (Font)m_fontMap.get(fontKey)) == null) {
   			FontData fontdata;
   			
   			fontdata = new FontData(family, size, style);
   			font = new Font(Display.getCurrent(), fontdata);
  			m_fontMap.put(fontKey, font);
   		}
   		return font;
   	}
}
