package vn.edu.solbebex.robot.view.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

/** J31: the one-byte-length string framing of the proxy protocol, written and read back. */
class SDataStreamTest {

	@Test
	void stringsRoundTripThroughTheTwoStreams() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		SDataOutputStream out = new SDataOutputStream(bytes);
		out.writeString("vàng");
		// longer than 127: the length byte is read unsigned
		String longText = "x".repeat(200);
		out.writeString(longText);
		out.writeString(null);
		out.flush();
		byte[] wire = bytes.toByteArray();
		// length byte, then one byte per character
		assertArrayEquals(new byte[] { 4, 'v', (byte) 0xE0, 'n', 'g' }, java.util.Arrays.copyOf(wire, 5));

		SDataInputStream in = new SDataInputStream(new ByteArrayInputStream(wire));
		assertEquals("vàng", in.readString());
		assertEquals(longText, in.readString());
		assertNull(in.readString());
	}
}
