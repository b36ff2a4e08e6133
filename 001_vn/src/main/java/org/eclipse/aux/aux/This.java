package org.eclipse.aux.aux;

import java.util.HashMap;

import org.eclipse.jface.resource.ImageDescriptor;

public final class This extends of{
	
	static{
		
		new HashMap();
		new HashMap();
	}

	/**
	 * Loads the descriptor from a path resolved relative to the given class.
	 */
	public static ImageDescriptor a(Class clazz, String path)
	{
		return ImageDescriptor.createFromFile(clazz, path);
	}
}
