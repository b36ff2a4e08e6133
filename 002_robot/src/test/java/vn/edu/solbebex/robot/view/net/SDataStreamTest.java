package vn.edu.solbebex.robot.view.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.time.Duration;

import org.junit.jupiter.api.Test;

/** The one-byte-length string framing of the proxy protocol, written and read back. */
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
		// a peer that closes after two of four string bytes ends the read instead of hanging it
		SDataInputStream cut = new SDataInputStream(new ByteArrayInputStream(java.util.Arrays.copyOf(wire, 3)));
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertThrows(EOFException.class, cut::readString));
	}
}
