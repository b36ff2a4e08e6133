package org.eclipse.jdt.internal.jarinjarloader;

final class This
{

	String a;
	String b[];

	private This()
	{
	}

	/**
	 * The marker is ignored and only selects this package-visible constructor.
	 */
	This(byte marker)
	{
		this();
	}
}
