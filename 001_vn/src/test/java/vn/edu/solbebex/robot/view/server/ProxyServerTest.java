package vn.edu.solbebex.robot.view.server;

import static org.junit.jupiter.api.Assertions.*;
import static vn.edu.solbebex.robot.view.net.CmdConstants.*;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.Socket;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import vn.edu.solbebex.robot.TestApp;
import vn.edu.solbebex.robot.model.IRobot;
import vn.edu.solbebex.robot.view.gui.MainWindow;
import vn.edu.solbebex.robot.view.gui.config.RobotConfig;
import vn.edu.solbebex.robot.view.gui.terrane.Terrane;
import vn.edu.solbebex.robot.view.net.SDataInputStream;
import vn.edu.solbebex.robot.view.net.SDataOutputStream;

/** Robot programs in another process drive robots through the proxy server on port 9999. */
class ProxyServerTest {

	/** A robot program's end of the socket, speaking the protocol with 002_robot's streams. */
	static final class Client implements AutoCloseable {
		final Socket socket;
		final SDataOutputStream out;
		final SDataInputStream in;

		Client() throws Exception {
			Socket s = null;
			// the server's accept loop starts on its own thread with the program
			for (int i = 0; s == null; i++) {
				try {
					s = new Socket("127.0.0.1", 9999);
				} catch (ConnectException e) {
					if (i == 50)
						throw e;
					Thread.sleep(200);
				}
			}
			socket = s;
			socket.setSoTimeout(30000);
			out = new SDataOutputStream(new BufferedOutputStream(s.getOutputStream()));
			in = new SDataInputStream(s.getInputStream());
		}

		/** Code and port of a command of groups 2-13; its arguments follow on out. */
		SDataOutputStream cmd(short code, int port) throws IOException {
			out.writeShort(code);
			out.writeShort(port);
			return out;
		}

		short status() throws Exception {
			out.flush();
			return in.readShort();
		}

		/** Expects status 1; the payload is then read from in. */
		void ok() throws Exception {
			short s = status();
			assertEquals(1, s, s == -1 ? in.readString() : "");
		}

		@Override
		public void close() throws IOException {
			socket.close();
		}
	}

	@AfterAll
	static void neutral() {
		TestApp.stop();
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws ReflectiveOperationException {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	static IRobot robot(String name) {
		return (IRobot) TestApp.simulator().getRobots().stream().filter(r -> ((IRobot) r).getName().equals(name))
				.findFirst().orElse(null);
	}

	@Test
	void commandBeforeTheSimulationRunsIsRefusedAndEndsTheConnection() throws Exception {
		TestApp.window();
		TestApp.stop();
		try (Client c = new Client()) {
			c.cmd(Robot.GET_TRACK_WIDTH, 0);
			assertEquals(-1, c.status());
			assertEquals("SRobot khong o che do dieu khien robot.", c.in.readString());
			assertEquals(-1, c.in.read());
		}
	}

	@Test
	void robotProgramsDriveTheirRobotsOnTheMap() throws Exception {
		MainWindow w = TestApp.window();
		Terrane t = TestApp.terrain("proxy", 600, 400);
		RobotConfig named = TestApp.ui(() -> {
			// a wall across the field from 300 px (180 cm), an obstacle as the editor's flag makes it
			Display d = w.getShell().getDisplay();
			t.addRectangle(d, 300, 0, 320, 400, 1, true, d.getSystemColor(SWT.COLOR_BLACK), null);
			t.setSelectedLayerObstacle(true);
			return TestApp.model().getRobotStore().addRobot("proxy cfg", 5.6, 12, 170, "");
		});
		Text messages = field(field(w, "simulationPanel"), "messageText");
		TestApp.run(t);
		IRobot alpha;
		try (Client b = new Client()) {
			// robot "bêta" by the name of a configuration in the robot list; strings go as Latin-1
			b.out.writeShort(CreateRobot.CREATE_ROBOT);
			b.out.writeString("bêta");
			b.out.writeString("proxy cfg");
			b.out.writeDouble(60);
			b.out.writeDouble(200);
			b.out.writeDouble(0);
			b.ok();
			assertEquals(1, b.in.readShort());

			try (Client a = new Client()) {
				// robot "alpha" by full configuration: wheels on A (left) and B (right), an
				// ultrasonic sensor at S1 and a laser gun at S2, both in front
				a.out.writeShort(CreateRobot.CREATE_ROBOT_WITH_CONFIG);
				a.out.writeString("alpha");
				a.out.writeShort(1);
				for (double v : new double[] { 5.6, 12, 15, 170 })
					a.out.writeDouble(v);
				a.out.writeShort(3);
				for (int[] m : new int[][] { { 1, 0, 12 }, { 1, 0, 13 }, { 0, 0, 0 }, { 0, 0, 0 } })
					for (int v : m)
						a.out.writeShort(v);
				for (int s = 0; s < 12; s++) {
					a.out.writeShort(s < 2 ? 1 : 0);
					a.out.writeShort(s == 0 ? 4 : s == 1 ? 12 : 0);
					a.out.writeShort(s == 0 ? 1 : 0);
				}
				a.out.writeShort(0);
				// at 60 x 60 cm (100 x 100 px), heading along x towards the wall
				a.out.writeDouble(60);
				a.out.writeDouble(60);
				a.out.writeDouble(0);
				a.ok();
				assertEquals(1, a.in.readShort());
				assertNotNull(robot("bêta"));
				alpha = robot("alpha");
				assertFalse(alpha.isDisposed());

				a.cmd(Robot.GET_SONIC_SENSOR, 0);
				a.ok();
				assertEquals(0, a.in.readShort());
				a.cmd(UltrasonicSensor.GET_DISTANCE, 0);
				a.ok();
				double before = a.in.readDouble();
				// the wall is 120 cm ahead of the robot's centre, the sensor sits a little in front
				assertTrue(before > 100 && before < 120, "distance " + before);

				// 20 cm at 50 % power, waiting for the end of the move
				a.cmd(Pilot.FORWARD_BY_DISTANCE, 0).writeDouble(20);
				a.out.writeShort(0);
				a.out.writeDouble(50);
				a.out.writeShort(0);
				a.ok();
				assertEquals(1, a.in.readShort());
				a.cmd(Motor.GET_TACHO_COUNT, 0);
				a.ok();
				// 20 cm on wheels of 5.6 cm: 20 * 360 / (5.6 pi) = 409 degrees
				assertEquals(409, a.in.readInt(), 10);
				Thread.sleep(500);
				a.cmd(UltrasonicSensor.GET_DISTANCE, 0);
				a.ok();
				assertEquals(before - 20, a.in.readDouble(), 2);

				a.cmd(Robot.GET_LASER_GUN, 1);
				a.ok();
				assertEquals(1, a.in.readShort());
				a.cmd(LaserGun.FIRE, 1);
				a.ok();
				assertEquals(1, a.in.readShort());
				a.cmd(LaserGun.GET_FIRES, 1);
				a.ok();
				assertEquals(1, a.in.readShort());

				a.cmd(Robot.SEND_MESSAGE, 0).writeString("bêta");
				a.out.writeString("chào bêta");
				a.ok();
				assertEquals(1, a.in.readShort());
				b.cmd(Robot.RECEIVE_MESSAGE, 0);
				b.ok();
				assertEquals("chào bêta", b.in.readString());
			}
			// alpha's program has ended: its robot is removed and logged
			for (int i = 0; i < 50 && !alpha.isDisposed(); i++)
				Thread.sleep(100);
			assertTrue(alpha.isDisposed());
			b.cmd(Robot.SEND_MESSAGE, 0).writeString("gamma");
			b.out.writeString("hello gamma");
			assertEquals(-1, b.status());
			assertEquals("Error: robotSendMessage", b.in.readString());
			String log = TestApp.ui(messages::getText);
			assertTrue(log.contains("alpha: Tạo robot") && log.contains("alpha: Kết thúc"), log);
		} finally {
			TestApp.stop();
			TestApp.ui(() -> {
				TestApp.model().getTerraneStore().remove(t);
				TestApp.model().getRobotStore().removeRobot(named);
				return null;
			});
		}
	}
}
