/*
 * Runs demo main methods on background threads against a running simulation and checks what they
 * print and how their robots move. Each main is wrapped in a CompletableFuture, so its failure
 * comes out of get. System.out is swapped for a buffer while the sensor demos run and is restored
 * in finally. The football test polls the simulator until two robots exist, compares their
 * positions two seconds apart, then stops the simulation and interrupts the demo threads left
 * behind.
 */
package vn.edu.solbebex.robot.test;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import vn.edu.solbebex.robot.FootballTest;
import vn.edu.solbebex.robot.aux.simulation.RobotInfo;
import vn.edu.solbebex.robot.aux.simulation.SimulatedRobot;
import vn.edu.solbebex.robot.TestApp;
import vn.edu.solbebex.robot.model.IRobot;

/** The demo programs, run as a user runs them while the simulation tab is started. */
class DemoProgramsTest {

	@AfterAll
	static void stop() {
		TestApp.stop();
	}

	interface Program {
		void run(String[] args) throws Throwable;
	}

	/**
	 * Any Throwable, checked ones included, is rethrown as RuntimeException so the future
	 * completes exceptionally and get throws ExecutionException.
	 */
	static CompletableFuture<Void> launch(Program program) {
		return CompletableFuture.runAsync(() -> {
			try {
				program.run(new String[0]);
			} catch (Throwable t) {
				throw new RuntimeException(t);
			}
		});
	}

	@Test
	void sensorDemosRunToTheirEnd() throws Exception {
		TestApp.run(TestApp.terrain("demos", 600, 400));
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush sends each println to the buffer at once; finally restores the console and
		// prints the captured text to it, even after a timeout.
		System.setOut(new PrintStream(printed, true));
		try {
			// Steering runs alongside the other demos and is joined last.
			CompletableFuture<Void> steering = launch(SteeringTest::main);
			// these share the no-sensor preset, so one after the other
			launch(CompassSensorTest::main).get(60, TimeUnit.SECONDS);
			launch(IRSeekerSensorTest::main).get(60, TimeUnit.SECONDS);
			launch(UltraSonicSenserTest::main).get(120, TimeUnit.SECONDS);
			launch(LaserGunTest::main).get(120, TimeUnit.SECONDS);
			steering.get(120, TimeUnit.SECONDS);
		} finally {
			System.setOut(console);
			System.out.print(printed);
		}
		String out = printed.toString();
		assertFalse(out.contains("Cannot create robot."));
		assertTrue(out.contains("Avg. Ultrasonic time (ms): "));
		// Counts lines holding only a number, optionally negative and with a fraction, such as -12
		// or 3.5.
		assertTrue(out.lines().filter(l -> l.matches("-?\\d+(\\.\\d+)?")).count() >= 100, "readings printed");
	}

	@Test
	void footballRobotsStartToMove() throws Exception {
		TestApp.run(TestApp.terrain("football", 600, 400));
		FootballTest.main(new String[0]);
		List<IRobot> robots = null;
		// Up to 100 polls 100 ms apart, about 10 s, for both of the demo's robots to appear.
		for (int i = 0; i < 100 && (robots == null || robots.size() < 2); i++) {
			Thread.sleep(100);
			robots = ((List<?>) TestApp.simulator().getRobots()).stream().map(IRobot.class::cast).collect(Collectors.toList());
		}
		assertEquals(2, robots.size());
		Thread.sleep(300);
		double[] before = positions(robots);
		Thread.sleep(2000);
		double[] after = positions(robots);
		for (int i = 0; i < 2; i++) {
			// Each robot must have moved more than 5 position units in a straight line between the
			// two samples.
			assertTrue(Math.hypot(after[2 * i] - before[2 * i], after[2 * i + 1] - before[2 * i + 1]) > 5,
					robots.get(i).getName() + " moves");
		}
		TestApp.stop();
		// the demo's two threads never end by themselves; their robots are gone, so stop them
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// A thread is picked when any of its stack frames belongs to a class whose name ends
			// in FootballRunner, and it is interrupted every 100 ms until it dies.
			if (List.of(t.getStackTrace()).stream().anyMatch(e -> e.getClassName().endsWith("FootballRunner"))) {
				while (t.isAlive()) {
					t.interrupt();
					t.join(100);
				}
			}
		}
	}

	static double[] positions(List<IRobot> robots) {
		// Laid out x0, y0, x1, y1 for the first two robots.
		double[] p = new double[4];
		for (int i = 0; i < 2; i++) {
			RobotInfo info = ((SimulatedRobot) robots.get(i)).getRobotInfo();
			p[2 * i] = info.getPositionX();
			p[2 * i + 1] = info.getPositionY();
		}
		return p;
	}
}
