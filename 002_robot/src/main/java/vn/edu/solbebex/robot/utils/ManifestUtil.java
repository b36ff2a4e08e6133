package vn.edu.solbebex.robot.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

public class ManifestUtil {

	/**
	 * Reads from the main manifest section. On IOException it logs and returns an empty string,
	 * and it returns null when the attribute or the whole manifest is absent.
	 */
	public static String read(InputStream jarFileInputStream, String attribute) {
		String value = "";
		try {
			JarInputStream jarStream = new JarInputStream(jarFileInputStream);
			Manifest mf = jarStream.getManifest();
			if (mf == null) return null;

			Attributes atts = mf.getMainAttributes();
			value = atts.getValue(attribute);
			
		} catch (IOException e) {
			System.out.println("Can not read the manifest value of " + attribute);
		}
		return value;
	}
}
