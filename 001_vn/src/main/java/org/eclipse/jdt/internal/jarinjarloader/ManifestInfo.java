/*
 * Holds a main class name and a class path array; nothing here fills them.
 */
package org.eclipse.jdt.internal.jarinjarloader;

final class ManifestInfo
{

	String rsrcMainClass;
	String rsrcClassPath[];

	private ManifestInfo()
	{
	}

	ManifestInfo(byte marker)
	{
		this();
	}
}
