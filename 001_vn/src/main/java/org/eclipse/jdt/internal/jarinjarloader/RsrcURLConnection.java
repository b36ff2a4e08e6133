/*
 * Reads rsrc URL content from a class loader: getInputStream decodes the URL's file part as UTF-8
 * and looks that path up with getResourceAsStream, while connect does nothing, so the stream can
 * be requested directly.
 */
package org.eclipse.jdt.internal.jarinjarloader;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;

public final class RsrcURLConnection extends URLConnection
{
	private ClassLoader classLoader;

	public RsrcURLConnection(URL url, ClassLoader classloader)
	{
		super(url);
		classLoader = classloader;
	}

	public final void connect()
	{
	}

	public final InputStream getInputStream()
		throws UnsupportedEncodingException, MalformedURLException
	{
		String file = URLDecoder.decode(url.getFile(), "UTF-8");
		InputStream inputstream;
		// A missing resource is reported as MalformedURLException naming the URL.
		if ((inputstream = classLoader.getResourceAsStream(file)) == null)
			throw new MalformedURLException((new StringBuffer()).append("Could not open InputStream for URL '").append(url).append("'").toString());
		else
			return inputstream;
	}
}
