package vn.edu.solbebex.robot.view.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import vn.edu.solbebex.robot.RobotConnection;
import vn.edu.solbebex.robot.TestApp;
import vn.edu.solbebex.robot.i18n.Messages;

/**
 * The EV3 tab against the brick stand-in (stubs/ev3-brick) on 127.0.0.1, listening on
 * the bundle's ev3.port with its ev3.user and ev3.passwd. The broadcast half of the search runs
 * only in network namespaces (stubs/ev3-brick/netns-test.sh).
 */
class Ev3TabTest {

	private static final String UPLOAD = "Nạp và Dịch";
	private static final String INSTALL = "Cài đặt Thư viện";

	@TempDir
	static Path dir;
	static Path brick;
	static AutoCloseable standIn;
	static MainWindow w;
	static ConnectionTabFolder tab;
	static int oldMode;

	@BeforeAll
	static void startBrick() throws Exception {
		w = TestApp.window();
		tab = w.ev3Panel;
		brick = dir.resolve("brick");
		// the stand-in is a test dependency; it is looked up by name so this file compiles without it
		standIn = (AutoCloseable) Class.forName("vn.edu.solbebex.ev3brick.Ev3Brick")
				.getMethod("start", String.class, int.class, String.class, String.class, Path.class)
				.invoke(null, "127.0.0.1", Integer.parseInt(Messages.localize("ev3.port")),
						Messages.localize("ev3.user"), Messages.localize("ev3.passwd"), brick);
		oldMode = TestApp.ui(() -> w.appModel.getSettings().getMode());
		TestApp.ui(() -> {
			w.appModel.getSettings().setMode(4); // the EV3 button
			return null;
		});
	}

	@AfterAll
	static void stopBrick() throws Exception {
		standIn.close();
		Files.deleteIfExists(Path.of("data.xml")); // written by RobotXmlWriter into the working folder
		if (oldMode >= 0) {
			TestApp.ui(() -> {
				w.appModel.getSettings().setMode(oldMode);
				return null;
			});
		}
	}

	/** The brick's answer is stored under its address; a double-click copies the address. */
	@Test
	void searchReplyAndDoubleClick() throws Exception {
		EV3Discovery discovery = new EV3Discovery();
		DatagramSocket socket = new DatagramSocket();
		socket.send(new DatagramPacket("ABC".getBytes(), 3, InetAddress.getLoopbackAddress(), 9999));
		Thread receiver = new Thread(new DiscoveryReceiver(discovery, socket));
		receiver.setDaemon(true);
		receiver.start();
		waitFor(() -> discovery.getDevices().containsKey("127.0.0.1"));
		String version = (String) discovery.getDevices().get("127.0.0.1");
		assertEquals(Class.forName("vn.edu.solbebex.ev3brick.Ev3Brick").getField("VERSION").get(null), version);

		TestApp.ui(() -> {
			tab.robotTable.removeAll();
			TableItem item = new TableItem(tab.robotTable, SWT.NONE);
			item.setText(new String[] {"1", "127.0.0.1", version});
			tab.robotTable.setSelection(0);
			tab.robotTable.notifyListeners(SWT.MouseDoubleClick, new Event());
			assertEquals("127.0.0.1", tab.compileAddressText.getText());
			assertEquals("127.0.0.1", tab.libraryAddressText.getText());
			return null;
		});
	}

	/** A Pascal program is uploaded, compiled on the brick and moved to programs with data.xml. */
	@Test
	void uploadCompilesOnTheBrick() throws Exception {
		Path source = dir.resolve("Hello.pas");
		Files.writeString(source, "program Hello;\nbegin\n  writeln('Hello');\nend.\n");
		press(UPLOAD, "127.0.0.1", source);

		Path binary = brick.resolve("programs/Hello");
		waitFor(() -> Files.isExecutable(binary));
		assertArrayEquals(Files.readAllBytes(Path.of("data.xml")), Files.readAllBytes(brick.resolve("programs/data.xml")));
		int robots = TestApp.ui(() -> w.appModel.getRobotStore().getRobots().size());
		assertEquals(robots, Files.readString(Path.of("data.xml")).split("<robot ").length - 1);
		String log = TestApp.ui(() -> w.legoPanel.log.getText());
		assertTrue(log.contains("Compiling Hello.pas") && log.contains("lines compiled"), log);
	}

	/** The library zip is unzipped over a removed srobotlib folder and then deleted. */
	@Test
	void installPutsLibraryInPlace() throws Exception {
		Files.createDirectories(brick.resolve("lib/srobotlib"));
		Files.writeString(brick.resolve("lib/srobotlib/Old.pas"), "old");
		Files.createDirectories(brick.resolve("lib/SRobot"));
		Path zip = dir.resolve("SRobot Lib.zip"); // a space in the name reaches the brick's shell
		try (OutputStream out = Files.newOutputStream(zip); ZipOutputStream z = new ZipOutputStream(out)) {
			z.putNextEntry(new ZipEntry("srobotlib/SRobot.pas"));
			z.write("unit SRobot;\ninterface\nimplementation\nend.\n".getBytes());
			z.closeEntry();
		}
		press(INSTALL, "127.0.0.1", zip);

		waitFor(() -> Files.exists(brick.resolve("lib/srobotlib/SRobot.pas")) && !Files.exists(brick.resolve("lib/SRobot Lib.zip")));
		assertFalse(Files.exists(brick.resolve("lib/srobotlib/Old.pas")));
		assertTrue(Files.isDirectory(brick.resolve("lib/SRobot")));
	}

	/** Upload and library checks: an empty address or a wrong extension stops at a warning box; nothing is sent. */
	@Test
	void wrongInputIsRefused() throws Exception {
		Path text = dir.resolve("Notes.txt");
		Files.writeString(text, "no program");
		Path source = dir.resolve("Refused.pas");
		Files.writeString(source, "program Refused;\nbegin\nend.\n");
		refused(UPLOAD, "", source);
		refused(UPLOAD, "127.0.0.1", text);
		refused(INSTALL, "127.0.0.1", text);
		assertFalse(Files.exists(brick.resolve("src/Notes.txt")) || Files.exists(brick.resolve("src/Refused.pas"))
				|| Files.exists(brick.resolve("lib/Notes.txt")));
	}

	/** A connection error is marked red in the EV3 log, messages reach the box; Clear empties both. */
	@Test
	void logMarksErrorsAndClears() throws Exception {
		RobotConnection wrong = new RobotConnection("127.0.0.1", Integer.parseInt(Messages.localize("ev3.port")),
				Messages.localize("ev3.user"), "wrong password", w);
		assertFalse(wrong.connect());
		TestApp.ui(() -> {
			String log = w.legoPanel.log.getText();
			String line = "Không thể tạo kết nối tới robot";
			int at = log.lastIndexOf(line);
			assertTrue(at >= 0, log);
			StyleRange style = w.legoPanel.log.getStyleRangeAtOffset(at);
			assertEquals(220, style.foreground.getRed());
			assertEquals(20, style.foreground.getGreen());
			w.legoPanel.log.getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
			assertEquals("", w.legoPanel.log.getText());
			return null;
		});

		w.showMessage("robot A: 3 lần chạm");
		TestApp.ui(() -> {
			assertTrue(tab.messageText.getText().contains("robot A: 3 lần chạm"));
			tab.messageText.getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
			assertEquals("", tab.messageText.getText());
			return null;
		});
	}

	/** Fills the address and file fields of the button's sub-tab and selects the button. */
	private static void select(String button, String address, Path file) {
		boolean upload = UPLOAD.equals(button);
		(upload ? tab.compileAddressText : tab.libraryAddressText).setText(address);
		(upload ? tab.compileFileText : tab.libraryFileText).setText(file.toString());
		find(tab, button).notifyListeners(SWT.Selection, new Event());
	}

	private static void press(String button, String address, Path file) {
		TestApp.ui(() -> {
			select(button, address, file);
			return null;
		});
	}

	/** The selection must stop at the warning box (closed here with Enter) and log nothing. */
	private static void refused(String button, String address, Path file) throws Exception {
		String before = TestApp.ui(() -> w.legoPanel.log.getText());
		AtomicInteger state = new AtomicInteger();
		w.display.asyncExec(() -> {
			state.set(1);
			select(button, address, file);
			state.set(2);
		});
		waitFor(() -> state.get() > 0);
		Thread.sleep(1000);
		assertEquals(1, state.get(), "no warning box for " + address + " " + file);
		for (int i = 0; i < 20 && state.get() < 2; i++) {
			for (int type : new int[] {SWT.KeyDown, SWT.KeyUp}) {
				Event key = new Event();
				key.type = type;
				key.character = SWT.CR;
				key.keyCode = SWT.CR;
				w.display.post(key);
			}
			Thread.sleep(500);
		}
		assertEquals(2, state.get());
		Thread.sleep(1000);
		assertEquals(before, TestApp.ui(() -> w.legoPanel.log.getText()));
	}

	private static Button find(Composite parent, String text) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Button && text.equals(((Button) c).getText())) {
				return (Button) c;
			}
			if (c instanceof Composite) {
				Button b = find((Composite) c, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean(), "timed out");
	}
}
