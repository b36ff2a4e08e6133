package vn.edu.solbebex.robot.view.net;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class SDataInputStream extends DataInputStream {

	public SDataInputStream(InputStream in) {
		super(in);
	}
	
	/**
	 * Reads a one-byte unsigned length from 0 to 255, then that many bytes. Length 0 gives null,
	 * not an empty string.
	 */
	public String readString() throws Exception {
		int len = this.readUnsignedByte();
		if (len == 0) return null;
		
		byte[] buf = new byte[len];
		
		int readLen = 0;
		while (readLen != len) {
			// read may return fewer bytes than asked, so the loop continues until len bytes are
			// in; a stream that ends first throws EOFException.
			int read = read(buf, readLen, len - readLen);
			if (read < 0) throw new EOFException();
			if (read > 0) {
				readLen+=read;
			}
		}
		// one char per byte, as SDataOutputStream.writeString writes them
		return new String(buf, StandardCharsets.ISO_8859_1);
	}


}
