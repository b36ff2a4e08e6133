/*
 * Checks that in simulation mode a robot created by a robot program shows on the map canvas and in
 * the status text, and that simulator messages and the mouse readout reach the window. It also
 * checks that stopping the simulation removes the robot. Widget work runs through TestApp.ui,
 * while conditions that depend on the simulator are polled with waitFor. drawnAt tells a painted
 * robot from bare terrain by comparing the canvas's back buffer with the terrain image.
 */
package vn.edu.solbebex.robot.view.gui;

import static org.junit.jupiter.api.Assertions.*;
import static vn.edu.solbebex.robot.view.gui.RobotEditorTest.field;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.eclipse.jface.action.StatusLineContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import vn.edu.solbebex.robot.TestApp;
import vn.edu.solbebex.robot.aux.RobotKit;
import vn.edu.solbebex.robot.model.IColorSensor;
import vn.edu.solbebex.robot.model.IRobot;
import vn.edu.solbebex.robot.view.gui.config.RobotConfig;
import vn.edu.solbebex.robot.view.gui.terrane.Terrane;

/** Simulation screen (mode 2) with a robot created by a robot program. */
class SimulationScreenTest {

	/**
	 * Tries the condition up to 100 times with a 100 ms sleep between tries, about 10 s in all. It
	 * returns false on timeout instead of throwing, so the caller's assertTrue reports the
	 * failure.
	 */
	static boolean waitFor(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (TestApp.ui(cond))
				return true;
			Thread.sleep(100);
		}
		return false;
	}

	/** Whether the map's frame differs from the bare terrain around (x, y) px. */
	static boolean drawnAt(MapCanvas map, int x, int y) {
		// Compares a 9 x 9 block centred on (x, y) colour by colour, through each image's own
		// palette. The point must lie at least 4 px inside both images.
		ImageData frame = map.backBuffer.getImageData(), bare = map.mapImage.getImageData();
		for (int j = y - 4; j <= y + 4; j++)
			for (int i = x - 4; i <= x + 4; i++)
				if (!frame.palette.getRGB(frame.getPixel(i, j)).equals(bare.palette.getRGB(bare.getPixel(i, j))))
					return true;
		return false;
	}

	static void toggle(SimulationTerraneTab tab, boolean on) {
		tab.toggleButton.setSelection(on);
		// setSelection alone sends no Selection event in SWT, so the button's listener is notified
		// by hand.
		tab.toggleButton.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void robotOfARobotProgramIsDrawnAndListedUntilStopped() throws Exception {
		MainWindow w = TestApp.window();
		SimulationTerraneTab tab = w.simulationPanel;
		MapCanvas map = field(w, "simulationCanvas");
		Text status = field(tab, "statusText");
		// Selects the table row whose item data is the new terrain, then starts the simulation.
		// While it runs, the button reads "Dừng" and the table is disabled. Both objects are
		// returned so the test can remove them at the end.
		Object[] made = TestApp.ui(() -> {
			Terrane t = w.appModel.getTerraneStore().addTerrane("T17", 600, 400, 0, "Sân thử");
			RobotConfig c = w.appModel.getRobotStore().addRobot("T17 cfg", 5.6, 12, 170, "");
			w.appModel.getSettings().setMode(2);
			int row = Arrays.asList(tab.table.getItems()).indexOf(
					Arrays.stream(tab.table.getItems()).filter(it -> it.getData() == t).findFirst().get());
			tab.table.setSelection(row);
			tab.table.notifyListeners(SWT.Selection, new Event());
			assertSame(t, w.appModel.getTerraneStore().getSelected());
			toggle(tab, true);
			assertEquals("Dừng", tab.toggleButton.getText());
			assertFalse(tab.table.isEnabled());
			return new Object[] { t, c };
		});
		try {
			IRobot[] robot = new IRobot[1];
			// Creates the robot off the UI thread, as a robot program would. join waits at most 20
			// s, and a null robot afterwards means the call did not finish.
			Thread program = new Thread(() -> robot[0] = RobotKit.createRobot("T17 robot",
					(RobotConfig) made[1], 120, 90, 0));
			program.start();
			program.join(20000);
			assertNotNull(robot[0]);
			// 120 x 90 cm is 200 x 150 px on the map
			assertTrue(waitFor(() -> status.getText().contains("T17 robot") && drawnAt(map, 200, 150)));
			// the corner of the robot's square frame is transparent: the terrain shows there
			int half = ((RobotConfig) made[1]).getImages()[0].getBounds().width / 2;
			// For example, an image 40 px wide gives half = 20, so the test checks the block
			// around (184, 134), just inside the frame's top-left corner.
			assertFalse(TestApp.ui(() -> drawnAt(map, 200 - half + 4, 150 - half + 4)));
			// the canvas paints that frame itself, so the picture follows it when the view scrolls
			assertTrue(TestApp.ui(() -> {
				// Prints the widget into a fresh image and looks for any non-white pixel in the 9
				// x 9 block around (200, 150). The image is disposed once its ImageData has been
				// taken.
				Image shot = new Image(map.getDisplay(), map.getSize().x, map.getSize().y);
				GC gc = new GC(shot);
				map.print(gc);
				gc.dispose();
				ImageData d = shot.getImageData();
				shot.dispose();
				for (int j = 146; j <= 154; j++)
					for (int i = 196; i <= 204; i++)
						if (!d.palette.getRGB(d.getPixel(i, j)).equals(new RGB(255, 255, 255)))
							return true;
				return false;
			}));

			// a log line of the simulator reaches the message box; "Clear" empties it
			w.showMessage("T17 tin nhắn");
			TestApp.ui(() -> {
				assertTrue(tab.messageText.getText().contains("T17 tin nhắn"));
				tab.messageText.getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
				assertEquals("", tab.messageText.getText());
				return null;
			});

			// mouse readout: position in cm, light and colour of the terrain under the pointer
			TestApp.ui(() -> {
				Event e = new Event();
				e.x = 100;
				e.y = 50;
				// Pointer at (100, 50) px: at 0.6 cm per px (120 cm is 200 px), the readout is
				// 60.0 : 30.0.
				map.notifyListeners(SWT.MouseMove, e);
				assertEquals("60.0 : 30.0", ((StatusLineContributionItem) field(w, "positionItem")).getText());
				assertFalse(((StatusLineContributionItem) field(w, "lightItem")).getText().isBlank());
				assertTrue(Arrays.asList(IColorSensor.colors).contains(
						((StatusLineContributionItem) field(w, "colorItem")).getText()));
				return null;
			});
		} finally {
			// Runs in finally so that a failed assertion does not leave the simulation running.
			TestApp.ui(() -> {
				toggle(tab, false);
				return null;
			});
		}
		// After stopping, the simulator must have no robots and the robot's spot must match the
		// bare terrain again.
		assertTrue(waitFor(() -> w.getSimulator().getRobots().isEmpty() && !drawnAt(map, 200, 150)));
		TestApp.ui(() -> {
			assertEquals("Mô phỏng", tab.toggleButton.getText());
			// Removes the terrain and configuration made by this test.
			w.appModel.getTerraneStore().remove((Terrane) made[0]);
			w.appModel.getRobotStore().removeRobot((RobotConfig) made[1]);
			return null;
		});
	}
}
