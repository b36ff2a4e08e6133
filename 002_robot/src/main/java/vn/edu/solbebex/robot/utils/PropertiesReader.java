/*
 * Loads a properties resource once in the constructor and answers key lookups from it.
 */
package vn.edu.solbebex.robot.utils;

import java.io.InputStream;
import java.util.Properties;

public class PropertiesReader {
	Properties prop = new Properties();

	/**
	 * Class.getResourceAsStream resolves the name relative to this class's package unless it
	 * starts with "/"; when the file is missing, prop stays empty and get returns null for every
	 * key.
	 */
	public PropertiesReader(String fileName) {		
		try {						
			InputStream inputStream = getClass().getResourceAsStream(fileName);

			if (inputStream == null) {
				System.out.println("The file " + fileName  + " is not found.");				
			} else {
				prop.load(inputStream); //IOException
			}
		} catch (Exception e) {
			System.out.println("The file " + fileName  + " can not be read.");
		}
	}

	public String get(String key) {
		return prop.getProperty(key);
	}
}
