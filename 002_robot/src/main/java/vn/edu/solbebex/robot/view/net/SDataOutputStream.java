/*
 * Writes strings as a one-byte length followed by one byte per char, the format that
 * SDataInputStream.readString reads back.
 */
package vn.edu.solbebex.robot.view.net;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SDataOutputStream extends DataOutputStream {

	public SDataOutputStream(OutputStream out) {
		super(out);
	}
	
	public void writeString(String str) throws IOException {
		// Null is sent as length 0, which readString turns back into null.
		if (str == null) str = "";
		
		int len = str.length();
		//allocate memory
		byte[] buf = new byte[1+len];
		//set the string length
		buf[0] = (byte)len;
		//set the string's characters
		for (int i = 0; i < len; i++) {
			buf[1+i] = (byte)str.charAt(i);
		}
		write(buf);
	}
}
