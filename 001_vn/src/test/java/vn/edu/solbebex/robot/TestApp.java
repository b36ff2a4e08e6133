package vn.edu.solbebex.robot;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import vn.edu.solbebex.robot.aux.Simulation;

import vn.edu.solbebex.robot.aux.RobotKit;
import vn.edu.solbebex.robot.view.gui.MainWindow;
import vn.edu.solbebex.robot.view.gui.data.DataManager;
import vn.edu.solbebex.robot.view.gui.terrane.Terrane;

/**
 * Shared fixture of the 001_vn tests: the program is started once per JVM (RobotKit.start(true),
 * as SRobot.main does) and every test works on that one window. Modes and the simulation are
 * switched through the model's settings on the UI thread, as the buttons do.
 */
public final class TestApp {

	private static MainWindow window;

	private TestApp() {
	}

	/** Starts the program on first use and returns its open main window. */
	public static synchronized MainWindow window() {
		if (window == null) {
			RobotKit.start(true);
			MainWindow w = (MainWindow) simulator().getView();
			// start returns once the window exists; wait until it is open and its event loop runs
			while (w.getShell() == null) {
				sleep(50);
			}
			boolean[] open = new boolean[1];
			while (!open[0]) {
				w.getShell().getDisplay().syncExec(() -> open[0] = w.getShell().isVisible());
				sleep(50);
			}
			window = w;
		}
		return window;
	}

	/** The simulator behind RobotKit, i.e. what the window and the proxy server talk to. */
	public static Simulation simulator() {
		return (Simulation) field(RobotKit.class, null, "simulator");
	}

	/** The window's data model (terrains, robots, settings). */
	public static DataManager model() {
		return (DataManager) field(MainWindow.class, window(), "appModel");
	}

	/** Runs the task on the UI thread and returns its result; its failure is rethrown here. */
	@SuppressWarnings("unchecked")
	public static <T> T ui(Callable<T> task) {
		Object[] result = new Object[1];
		Throwable[] failure = new Throwable[1];
		window().getShell().getDisplay().syncExec(() -> {
			try {
				result[0] = task.call();
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		if (failure[0] instanceof RuntimeException) {
			throw (RuntimeException) failure[0];
		}
		if (failure[0] instanceof Error) {
			throw (Error) failure[0];
		}
		if (failure[0] != null) {
			throw new RuntimeException(failure[0]);
		}
		return (T) result[0];
	}

	/**
	 * Adds a terrain of the given size in pixels (as the new-terrain dialog does) and selects it; the
	 * caller may draw on it on the UI thread.
	 */
	public static Terrane terrain(String name, int width, int height) {
		return ui(() -> model().getTerraneStore().addTerrane(name, width, height, 0, ""));
	}

	/**
	 * The "Simulation" mode button with the given terrain chosen in the simulation tab; a running
	 * simulation is stopped first.
	 */
	public static void simulation(Terrane terrain) {
		stop();
		ui(() -> {
			model().getTerraneStore().select(terrain);
			model().getSettings().setMode(2);
			return null;
		});
	}

	/** The simulation tab's start button. */
	public static void start() {
		ui(() -> {
			model().getSettings().setSimulationRunning(true);
			return null;
		});
	}

	/** The simulation tab's stop button: every robot is removed. */
	public static void stop() {
		ui(() -> {
			model().getSettings().setSimulationRunning(false);
			return null;
		});
	}

	/** Chooses the terrain, switches to the simulation and starts it. */
	public static void run(Terrane terrain) {
		simulation(terrain);
		start();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object field(Class<?> owner, Object target, String name) {
		try {
			Field f = owner.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
