/*
 * Extends the SWT resource caches with image descriptors located relative to a given class.
 */
package org.eclipse.wb.swt;

import org.eclipse.jface.resource.ImageDescriptor;

public final class ResourceManager extends SWTResourceManager{

	public static ImageDescriptor getImageDescriptor(Class clazz, String path)
	{
		return ImageDescriptor.createFromFile(clazz, path);
	}
}
