package vn.edu.solbebex.robot.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The small utilities of 002_robot on input made here. */
class UtilsTest {

	@Test
	void propertiesReaderReadsAClasspathResourceAsMainWindowDoes() {
		PropertiesReader props = new PropertiesReader("/srobot-test.properties");
		assertEquals("2.5", props.get("version"));
		assertNull(props.get("name"));
		// a missing file leaves the reader empty (the title then shows "null")
		assertNull(new PropertiesReader("/no-such-file.properties").get("version"));
	}

	@Test
	void manifestUtilReadsAnAttributeOfAJarsManifest() throws Exception {
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		mf.getMainAttributes().putValue("Implementation-Version", "3.1");
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		try (JarOutputStream out = new JarOutputStream(jar, mf)) {
			out.putNextEntry(new JarEntry("a.txt"));
			out.write('a');
		}
		assertEquals("3.1", ManifestUtil.read(new ByteArrayInputStream(jar.toByteArray()), "Implementation-Version"));
		assertNull(ManifestUtil.read(new ByteArrayInputStream(jar.toByteArray()), "Main-Class"));
		// a jar without a manifest has no such attribute either
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		try (JarOutputStream out = new JarOutputStream(plain)) {
			out.putNextEntry(new JarEntry("a.txt"));
		}
		assertNull(ManifestUtil.read(new ByteArrayInputStream(plain.toByteArray()), "Implementation-Version"));
	}

	@Test
	void fileHashUtilGivesTheMd5OfAFile(@TempDir Path dir) throws Exception {
		Path file = Files.write(dir.resolve("abc.txt"), "abc".getBytes(StandardCharsets.US_ASCII));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", FileHashUtil.getMD5Hash(file));
		// a missing file has no hash: not the MD5 of no data (d41d8cd9...)
		assertNull(FileHashUtil.getMD5Hash(dir.resolve("missing.txt")));
	}
}
