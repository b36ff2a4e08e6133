/*
 * Supplies an RsrcURLStreamHandler bound to the given class loader for the "rsrc" protocol only;
 * returning null for other protocols leaves them to Java's default handlers.
 */
package org.eclipse.jdt.internal.jarinjarloader;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public final class RsrcURLStreamHandlerFactory
	implements URLStreamHandlerFactory
{

	private ClassLoader classLoader;

	public RsrcURLStreamHandlerFactory(ClassLoader classloader)
	{
		classLoader = classloader;
	}

	public final URLStreamHandler createURLStreamHandler(String s)
	{
		if ("rsrc".equals(s))
			return new RsrcURLStreamHandler(classLoader);
		else
			return null;
	}
}
