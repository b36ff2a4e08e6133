package vn.edu.solbebex.robot.utils;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public class FileHashUtil {

	/**
	 * Returns the MD5 of the file as 32 lowercase hex characters, two per digest byte, or null
	 * when the file cannot be read.
	 */
	static String getMD5Hash(Path filePath) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
			InputStream inputStream = Files.newInputStream(filePath);
			try (DigestInputStream stream = new DigestInputStream(inputStream, md)) {
				// read the whole file so the digest is updated
				byte[] buffer = new byte[8192];
				// The loop body stays empty because DigestInputStream updates the digest on every
				// read.
				while (stream.read(buffer) != -1) {
				}
			}
		} catch (Exception e) {
			return null;
		}

		byte[] digest = md.digest();
		StringBuffer sb = new StringBuffer();
		for (byte b : digest) {
			// Masking with 0xff keeps bytes 0x80 to 0xff positive, so byte -1 prints as "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
