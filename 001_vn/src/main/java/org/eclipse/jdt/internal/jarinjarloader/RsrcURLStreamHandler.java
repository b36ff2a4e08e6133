/*
 * Handles rsrc URLs: connections go to RsrcURLConnection with the stored class loader, and parsing
 * keeps only a file path, with empty host and no port.
 */
package org.eclipse.jdt.internal.jarinjarloader;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class RsrcURLStreamHandler extends URLStreamHandler
{
	
	private ClassLoader classLoader;


	public RsrcURLStreamHandler(ClassLoader classloader)
	{
		classLoader = classloader;
	}

	protected final URLConnection openConnection(URL url)
	{
		return new RsrcURLConnection(url, classLoader);
	}

	protected final void parseURL(URL url, String spec, int start, int limit)
	{
		String file;
		
		// The 5-character prefix is dropped, e.g. 'rsrc:lib/a.jar' becomes 'lib/a.jar'.
		if (spec.startsWith("rsrc:"))
		{
			file = spec.substring(5);
		}
		else
		if (!url.getFile().equals("./") && url.getFile().endsWith("/"))
			file = (new StringBuffer()).append(url.getFile()).append(spec).toString();
		else
			file = spec;
		setURL(url, "rsrc", "", -1, null, null, file, null, null);
	}

}
