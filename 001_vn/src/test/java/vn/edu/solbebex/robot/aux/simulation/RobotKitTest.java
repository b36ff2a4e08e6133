package vn.edu.solbebex.robot.aux.simulation;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import vn.edu.solbebex.robot.TestApp;
import vn.edu.solbebex.robot.aux.RobotKit;
import vn.edu.solbebex.robot.core.World;
import vn.edu.solbebex.robot.model.IMotor;
import vn.edu.solbebex.robot.model.IPilot;
import vn.edu.solbebex.robot.model.IRobot;
import vn.edu.solbebex.robot.view.gui.config.RobotConfig;
import vn.edu.solbebex.robot.view.gui.terrane.Terrane;

/** Robot programs in the same JVM: RobotKit, pilot, motors, messages, ball and action areas. */
class RobotKitTest {

	/** A simulated robot config as the robot editor makes one; sensors given as port, kind, mount. */
	static RobotConfig config(int... sensors) {
		RobotConfig config = new RobotConfig(true);
		config.setWheelDiameter(5.6);
		config.setTrackWidth(12);
		config.setMaxRpm(170);
		for (int i = 0; i < sensors.length; i += 3) {
			config.setColor(sensors[i], sensors[i + 1], sensors[i + 2]);
		}
		return config;
	}

	static RobotInfo info(IRobot robot) throws InterruptedException {
		Thread.sleep(150); // a few update steps
		return ((SimulatedRobot) robot).getRobotInfo();
	}

	@AfterAll
	static void stop() {
		TestApp.stop();
	}

	@Test
	void createRobotWaitsUntilTheSimulationRuns() throws Exception {
		TestApp.simulation(TestApp.terrain("waiting", 600, 400));
		CompletableFuture<IRobot> robot = CompletableFuture.supplyAsync(
				() -> RobotKit.createRobot("waiter", config(), 100, 100, 0));
		Thread.sleep(500);
		assertFalse(robot.isDone(), "no robot before Start");
		TestApp.start();
		assertEquals("waiter", robot.get(20, TimeUnit.SECONDS).getName());
		assertNull(RobotKit.createRobot("  ", config(), 100, 100, 0));
		assertNull(RobotKit.createRobot("waiter2", null, 100, 100, 0));
	}

	@Test
	void pilotDrivesByDistanceAndRefusesABadSpeed() throws Exception {
		TestApp.run(TestApp.terrain("driving", 600, 400));
		IRobot robot = RobotKit.createRobot("driver", config(), 100, 100, 0);
		IPilot pilot = robot.getPilot();
		assertTrue(pilot.forwardByDistance(30, 0, 100));
		assertEquals(130, info(robot).getPositionX(), 0.5);
		assertEquals(100, info(robot).getPositionY(), 0.5);
		assertTrue(pilot.backwardByDistance(10, 1, 20));
		assertEquals(120, info(robot).getPositionX(), 0.5);
		assertFalse(pilot.forwardByDistance(10, 2, 50));
		assertEquals("Không thể dùng vận tốc góc.", pilot.getErrorMessage());
		assertFalse(pilot.forwardByDistance(10, 0, 150));
		assertTrue(pilot.getErrorMessage().contains("lớn hơn 100"));
		// a speed under 0.5 % still moves, and so does the inner wheel of a slow, tight arc
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
			assertTrue(pilot.forwardByDistance(0.1, 0, 0.3));
			assertTrue(pilot.turnLeftArcByAngle(6.5, 10, 0, 10));
			assertTrue(pilot.turnRightArcByAngle(6.5, 10, 0, 10));
		});
		// stop from another thread ends a blocking move
		CompletableFuture<Boolean> move = CompletableFuture.supplyAsync(() -> pilot.forwardByDistance(200, 0, 10));
		Thread.sleep(300);
		assertTimeoutPreemptively(Duration.ofSeconds(3), pilot::stop);
		move.get(3, TimeUnit.SECONDS);
		assertFalse(pilot.turnLeftArcByLength(0, 10, 0, 50, true), "no arc length at radius 0");
		assertFalse(pilot.turnRightArcByLength(0, 10, 0, 50, true));
	}

	@Test
	void robotAttachedLateStillMoves() throws Exception {
		SimulatedRobot robot = new SimulatedRobot(TestApp.simulator(), "late", config(), 100, 100, 0);
		Thread.sleep(200); // its update thread runs before the robot has a field
		robot.attach(new World(600, 400));
		robot.getPilot().forwardByDistance(10, 0, 100);
		assertEquals(110, info(robot).getPositionX(), 0.5);
		robot.remove();
	}

	@Test
	void rotateTurnsAMotorByTheAngle() throws Exception {
		RobotConfig config = config();
		config.setMotorEnabled(2, true); // a third motor, as on the EV3 preset
		config.setMotorPort(2, 14);
		TestApp.run(TestApp.terrain("motor", 600, 400));
		IRobot robot = RobotKit.createRobot("arm", config, 100, 100, 0);
		IMotor arm = robot.getMotor(2);
		CompletableFuture<Void> turn = CompletableFuture.runAsync(() -> arm.rotate(90));
		turn.get(10, TimeUnit.SECONDS); // returns once the motor got there
		assertEquals(90, arm.getTachoCount());
		arm.rotateTo(-45);
		assertEquals(-45, arm.getTachoCount());
		IMotor wheel = robot.getMotor(0);
		wheel.resetTachoCount();
		wheel.rotate(-180, false);
		assertEquals(-180, wheel.getTachoCount());
		assertNotEquals(0, info(robot).getAngle(), "one wheel turning turns the robot");
		// a power change during a rotation brings its end forward with the position
		arm.rotate(90, true);
		arm.setPower(100);
		Thread.sleep((long) (1400 * 90 / arm.getMaxAngularSpeed()));
		assertFalse(arm.isMoving());
		assertEquals(45, arm.getTachoCount());
		// a blocking rotate leaves the motor to other threads and ends when they stop it
		CompletableFuture<Void> far = CompletableFuture.runAsync(() -> arm.rotate(3600));
		Thread.sleep(300);
		assertTimeoutPreemptively(Duration.ofSeconds(3), () -> assertTrue(arm.isMoving()));
		assertTimeoutPreemptively(Duration.ofSeconds(3), arm::stop);
		far.get(3, TimeUnit.SECONDS);
	}

	@Test
	void robotsTalkSeeTheBallAndActInAreas() throws Exception {
		Terrane field = TestApp.terrain("areas", 600, 400);
		TestApp.ui(() -> {
			field.setBall(true, 300, 200, 0, 0, 360, 240, 60);
			return field.addArea("goal", 300, 180, 30, 0, 1, 0, 0); // cm, as entered; after action 0 comes 1
		});
		TestApp.run(field);
		IRobot r1 = RobotKit.createRobot("one", config(), 60, 60, 0);
		IRobot r2 = RobotKit.createRobot("two", config(), 300, 180, 0); // in the area's centre
		assertTrue(r1.sendMessage("TWO", "xin chào"));
		assertEquals("xin chào", r2.receiveMessage());
		assertEquals("", r2.receiveMessage());
		assertFalse(r1.sendMessage("nobody", "?"));
		assertEquals(300, r1.getBallPosition().x, 1);
		assertEquals(200, r1.getBallPosition().y, 1);
		Drawable ball = (Drawable) TestApp.simulator().getAgents().get(0);
		assertEquals(500, ball.getShape().getPixelX(), 1, "the ball is drawn at its pixel position");
		assertEquals(333, ball.getShape().getPixelY(), 1);
		info(r2);
		assertFalse(r1.doAction(1), "outside the area");
		assertTrue(r2.doAction(1));
		assertFalse(r2.doAction(1), "the area wants the action after 0");
	}
}
