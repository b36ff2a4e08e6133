/*
 * Tests that an rsrc: URL built with the factory's handler reads a file from a class loader's
 * folder and resolves relative references against a folder URL and a "./" URL. It also checks that
 * a missing resource fails with MalformedURLException and that any other protocol gets no handler.
 */
package org.eclipse.jdt.internal.jarinjarloader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A resource of a class loader read through an rsrc: URL (stream handler factory -> stream handler -> URL connection). */
class RsrcUrlTest {

	/**
	 * Decodes the whole stream as UTF-8; try-with-resources closes the stream even when reading
	 * fails.
	 */
	private static String read(URL url) throws Exception {
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void rsrcUrlOpensTheResourceFromTheClassLoader(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("res"));
		// The file name has a space, which the URLs below write as %20, so a read only succeeds if
		// the handler decodes it.
		Files.writeString(dir.resolve("res/a b.txt"), "rsrc data");
		// A null parent keeps the lookup out of the application class path, so only the file
		// written here can match.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { dir.toUri().toURL() }, null)) {
			RsrcURLStreamHandlerFactory factory = new RsrcURLStreamHandlerFactory(loader);
			// Null from a URLStreamHandlerFactory leaves the protocol to the JDK's default
			// handler.
			assertNull(factory.createURLStreamHandler("http"));
			URLStreamHandler handler = factory.createURLStreamHandler("rsrc");

			assertEquals("rsrc data", read(new URL(null, "rsrc:res/a%20b.txt", handler)));
			// relative to a folder URL, and to the "./" root that is not prepended
			assertEquals("rsrc data", read(new URL(new URL(null, "rsrc:res/", handler), "a%20b.txt")));
			assertEquals("rsrc data", read(new URL(new URL(null, "rsrc:./", handler), "res/a%20b.txt")));

			URL missing = new URL(null, "rsrc:res/none.txt", handler);
			// Building the URL succeeds; the failure only comes when the stream is opened.
			assertThrows(MalformedURLException.class, missing::openStream);
		}
	}
}
