package org.eclipse.jdt.internal.jarinjarloader;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public final class darkness
	implements URLStreamHandlerFactory
{

	private ClassLoader a;

	public darkness(ClassLoader classloader)
	{
		a = classloader;
	}

	/**
	 * Only "rsrc" is handled. Returning null leaves other protocols to the default handlers.
	 */
	public final URLStreamHandler createURLStreamHandler(String s)
	{
		if ("rsrc".equals(s))
			return new of(a);
		else
			return null;
	}
}
