/*
 * Drives simulated sensors and laser guns through the RobotKit API on terrains drawn here and
 * checks their readings against the drawn geometry. Each test builds a terrain through TestApp,
 * starts the simulation and creates robots whose sensors are given to RobotKitTest.config as port,
 * kind, mount triples; readings are taken after RobotKitTest.info has slept for a few update
 * steps. A WAV generated here feeds the sound sensor through the srobot.microphone system
 * property.
 */
package vn.edu.solbebex.robot.aux.simulation;

import static org.junit.jupiter.api.Assertions.*;
import static vn.edu.solbebex.robot.aux.simulation.RobotKitTest.config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import vn.edu.solbebex.robot.TestApp;
import vn.edu.solbebex.robot.aux.RobotKit;
import vn.edu.solbebex.robot.model.IRobot;
import vn.edu.solbebex.robot.view.gui.terrane.Terrane;

/** Sensors and the laser gun on terrains drawn here (pixels; 1 cm = 5/3 px). */
class SensorTest {

	/**
	 * Runs once after all tests of the class, leaving the shared window with the simulation
	 * stopped.
	 */
	@AfterAll
	static void stop() {
		TestApp.stop();
	}

	/** A WAV the stand-in microphone plays: 0.5 s loud, 0.5 s quiet, 16-bit stereo 44.1 kHz. */
	static File soundFile() throws Exception {
		float rate = 44100;
		// Four bytes per frame (two channels of 16-bit samples) times 44100 frames gives 176400
		// bytes, one second of sound.
		byte[] data = new byte[(int) rate * 4];
		for (int i = 0; i < rate; i++) {
			// A 440 Hz sine with amplitude 30000 for the first 22050 frames and 3000 after, both
			// within a signed short.
			short s = (short) ((i < rate / 2 ? 30000 : 3000) * Math.sin(2 * Math.PI * 440 * i / rate));
			for (int c = 0; c < 4; c += 2) {
				// Little-endian, low byte first, matching the false bigEndian flag below; c takes
				// 0 and 2 so both channels get the same sample.
				data[4 * i + c] = (byte) s;
				data[4 * i + c + 1] = (byte) (s >> 8);
			}
		}
		Path file = Files.createTempFile("srobot-mic", ".wav");
		AudioFormat format = new AudioFormat(rate, 16, 2, true, false);
		// The length passed is in frames, 44100, not in bytes.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, (long) rate),
				AudioFileFormat.Type.WAVE, file.toFile());
		file.toFile().deleteOnExit();
		return file.toFile();
	}

	@Test
	void sensorsReadTheTerrain() throws Exception {
		// Set before the robot is created so the property is already in place when its sound
		// sensor exists.
		System.setProperty("srobot.microphone", soundFile().getPath());
		Terrane field = TestApp.terrain("sensors", 600, 400);
		TestApp.ui(() -> {
			field.addRectangle(null, 150, 150, 300, 250, 60, true, new Color(255, 0, 0), null); // red ground
			field.addRectangle(null, 400, 0, 430, 400, 30, true, new Color(0, 0, 0), null); // a wall
			field.setSelectedLayerObstacle(true);
			field.setBall(true, 120, 200, 0, 0, 360, 240, 60); // 80 cm to the robot's right
			return null;
		});
		TestApp.run(field);
		// ports: ultrasonic, touch, compass, gyro, light, colour, IR seeker, sound; all at the front
		IRobot robot = RobotKit.createRobot("sensing", config(0, 4, 1, 1, 2, 1, 2, 10, 1, 3, 8, 1, 4, 1, 1,
				5, 6, 1, 6, 11, 1, 7, 3, 1), 120, 120, 0); // centre at pixel (200, 200), heading 0
		assertNotNull(robot);
		RobotKitTest.info(robot);
		// With 1 cm = 5/3 px, the 192 px from 208 to 400 is 192 × 3 / 5 = 115.2 cm.
		assertEquals(115.2, robot.getUltrasonicSensor(0).getDistance(), 1.5); // from px 208 to 400
		assertFalse(robot.getTouchSensor(1).isPressed());
		assertEquals(0, robot.getCompassSensor(2).getAngle());
		assertEquals(5, robot.getColorSensor(5).getColor()); // red
		int red = robot.getLightSensor(4).getValue();
		// With heading 0, 90 degrees puts the ball square to the robot's side.
		assertEquals(90, robot.getIRSeekerSensor(6).getAngle());
		// Thirty samples 50 ms apart span about 1.5 s, longer than the one-second file, so both
		// the loud and the quiet half are read.
		int loud = 0, quiet = 100;
		for (int i = 0; i < 30; i++) {
			int level = robot.getSoundSensor(7).getValue();
			loud = Math.max(loud, level);
			quiet = Math.min(quiet, level);
			Thread.sleep(50);
		}
		assertTrue(loud > 80 && quiet < 20, "sound follows the file: " + loud + "/" + quiet);

		// 60 cm is 100 px, moving the front from about 208 to about 308 px, past the red
		// rectangle's right edge at 300.
		robot.getPilot().forwardByDistance(60, 0, 100); // onto white ground
		RobotKitTest.info(robot);
		assertEquals(6, robot.getColorSensor(5).getColor());
		assertTrue(robot.getLightSensor(4).getValue() > red);
		assertFalse(robot.getTouchSensor(1).isPressed());
		// Another 100 px would put the front near 408, inside the wall that starts at 400, so the
		// robot is stopped against it.
		robot.getPilot().forwardByDistance(60, 0, 100); // front into the wall
		RobotKitTest.info(robot);
		assertTrue(robot.getTouchSensor(1).isPressed());
		assertEquals(0, robot.getUltrasonicSensor(0).getDistance(), 2);
		assertTrue(((SimulatedRobot) robot).getCollisions() > 0);

		// Zeroing the gyro first makes its reading the turn alone, checked by magnitude so either
		// sign passes.
		robot.getGyroSensor(3).recalibrateOffset();
		robot.getPilot().turnRightByAngle(90, 0, 50);
		RobotKitTest.info(robot);
		int gyro = robot.getGyroSensor(3).getAngle();
		assertEquals(90, Math.abs(gyro), 1);
		// (gyro + 360) % 360 maps a signed angle into 0..359, for example -90 to 270, to compare
		// with the compass.
		assertEquals((gyro + 360) % 360, robot.getCompassSensor(2).getAngle(), 1);
		robot.getCompassSensor(2).setZeroAngle();
		assertEquals(0, robot.getCompassSensor(2).getAngle());
	}

	@Test
	void laserShotHitsTheOtherRobot() throws Exception {
		TestApp.run(TestApp.terrain("laser", 600, 400));
		IRobot shooter = RobotKit.createRobot("shooter", config(0, 12, 1), 60, 60, 0);
		// Same y and heading 0, so the target lies straight along the shooter's line of fire.
		IRobot target = RobotKit.createRobot("target", config(0, 12, 1), 180, 60, 0); // 200 px ahead
		RobotKitTest.info(shooter);
		assertEquals(0, shooter.getLaserGun(0).getTargetAngle());
		shooter.getLaserGun(0).fire();
		assertEquals(1, target.getLaserGun(0).getHits());
		assertEquals(1, shooter.getLaserGun(0).getFires());
		assertTrue(TestApp.simulator().getAgents().stream().anyMatch(o -> o instanceof SimulatedBullet),
				"the bullet flies on the map");
		// with no terrain chosen the armed robots are drawn without the terrain's overlay
		TestApp.ui(() -> {
			// The selection is cleared inside the UI task, and the text renderSimulations returns
			// must still name the shooter.
			TestApp.model().getTerraneStore().select(null);
			Image frame = new Image(Display.getCurrent(), 600, 400);
			GC gc = new GC(frame);
			assertTrue(TestApp.model().getSimulationStore().renderSimulations(gc).contains("shooter"));
			gc.dispose();
			frame.dispose();
			return null;
		});
		// Built outside any robot to check the static activeCount; after the two resets a second
		// is allowed for every flight to end.
		SimulatedBullet shot = new SimulatedBullet("b", 10, 10, 0, 40, 10, false);
		shot.reset();
		shot.reset(); // restarted while its first flight is on
		Thread.sleep(1000);
		assertEquals(0, SimulatedBullet.activeCount, "every bullet ends its flight");
		RobotInfo state = RobotKitTest.info(shooter);
		assertTrue(state.isTriggered());
		state.setTriggered(false);
		assertFalse(state.isTriggered(), "the armed flag can be cleared");
	}
}
