package vn.edu.solbebex.robot.view.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import vn.edu.solbebex.robot.TestApp;
import vn.edu.solbebex.robot.i18n.Messages;
import vn.edu.solbebex.robot.view.gui.aux.RobotConfigData;
import vn.edu.solbebex.robot.view.gui.config.RobotConfig;

/** Robot list and new-robot dialog, robot editor (mode 1). */
class RobotEditorTest {

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	static void click(Button b, boolean selected) {
		b.setSelection(selected);
		b.notifyListeners(SWT.Selection, new Event());
	}

	static void focusOut(Control c) {
		c.notifyListeners(SWT.FocusOut, new Event());
	}

	static void collect(Composite c, List<Control> out) {
		for (Control k : c.getChildren()) {
			out.add(k);
			if (k instanceof Composite)
				collect((Composite) k, out);
		}
	}

	/**
	 * Opens the dialog through the list tab's button method, types the values into it and presses
	 * OK; a dialog still open after OK is cancelled. Returns true when OK was refused.
	 */
	static boolean throughDialog(Runnable open, String... values) {
		Display d = Display.getCurrent();
		boolean[] refused = { false };
		// asyncExec: run from the dialog's own event loop, not from inside Shell.open
		d.timerExec(200, () -> d.asyncExec(() -> {
			for (Shell s : d.getShells()) {
				if (s.isDisposed() || !Messages.localize("Robot.Action.New").equals(s.getText()))
					continue;
				List<Control> all = new ArrayList<>();
				collect(s, all);
				List<Text> texts = new ArrayList<>();
				Button ok = null, cancel = null;
				for (Control k : all) {
					if (k instanceof Text)
						texts.add((Text) k);
					else if (k instanceof Button && Messages.localize("Button.Ok").equals(((Button) k).getText()))
						ok = (Button) k;
					else if (k instanceof Button)
						cancel = (Button) k;
				}
				// name, wheel diameter, track width, max rpm, description
				for (int i = 0; i < values.length; i++)
					if (values[i] != null)
						texts.get(i).setText(values[i]);
				ok.notifyListeners(SWT.Selection, new Event());
				if (!s.isDisposed()) {
					refused[0] = true;
					cancel.notifyListeners(SWT.Selection, new Event());
				}
			}
		}));
		open.run();
		return refused[0];
	}

	@Test
	void robotListAddsSimulatedAndLegoRobotsRefusesBadOnesAndDeletes() throws Exception {
		MainWindow w = TestApp.window();
		TestApp.ui(() -> {
			w.appModel.getSettings().setMode(1);
			RobotListTab tab = field(w, "robotPanel");
			RobotConfigData store = w.appModel.getRobotStore();
			int n = store.getRobots().size();

			assertFalse(throughDialog(tab::newSimRobot, "T15 Sim", "4.3", "13", "120", "Xe thử"));
			RobotConfig sim = store.findRobot("T15 Sim");
			assertTrue(sim.isSimulated());
			assertEquals(4.3, sim.getWheelDiameter());
			assertEquals(13.0, sim.getTrackWidth());
			assertEquals(120.0, sim.getMaxRpm());
			assertEquals("Xe thử", sim.getLabel());
			assertSame(sim, store.getSelected());

			assertFalse(throughDialog(tab::newLegoRobot, "T15 Lego", null, null, "150", "Lego thử"));
			RobotConfig lego = store.findRobot("T15 Lego");
			assertFalse(lego.isSimulated());
			assertEquals(150.0, lego.getMaxRpm());
			assertEquals("Lego thử", lego.getLabel());

			// a name already listed (case ignored), a wheel out of 2..8 cm, rpm out of 50..200
			assertTrue(throughDialog(tab::newSimRobot, "t15 sim", "5", "12", "170", ""));
			assertTrue(throughDialog(tab::newSimRobot, "T15 B", "9", "12", "170", ""));
			assertTrue(throughDialog(tab::newLegoRobot, "T15 C", null, null, "300", ""));
			assertEquals(n + 2, store.getRobots().size());

			// the table lists both; selecting the Lego row and deleting removes it
			int row = -1;
			for (int i = 0; i < tab.table.getItemCount(); i++) {
				if (tab.table.getItem(i).getData() == lego)
					row = i;
				if (tab.table.getItem(i).getData() == sim)
					assertEquals("Có", tab.table.getItem(i).getText(1));
			}
			tab.table.setSelection(row);
			tab.table.notifyListeners(SWT.Selection, new Event());
			assertSame(lego, store.getSelected());
			tab.deleteRobot();
			assertNull(store.findRobot("T15 Lego"));
			assertEquals(n + 1, store.getRobots().size());
			store.removeRobot(sim);
			return null;
		});
	}

	@Test
	void editorStoresEditsOfSelectedRobotAndRefusesBadTrackWidth() throws Exception {
		MainWindow w = TestApp.window();
		TestApp.ui(() -> {
			w.appModel.getSettings().setMode(1);
			RobotInfoPanel p = field(w, "robotView");
			RobotConfigData store = w.appModel.getRobotStore();
			RobotConfig r = store.addRobot("T16", 5.6, 12, 170, "cũ");
			assertEquals("T16", p.nameField.getText());

			// the name is left as it is: saving must still go through
			p.wheelDiameterField.setText("6.4");
			focusOut(p.wheelDiameterField);
			assertEquals(6.4, r.getWheelDiameter());

			// motor C: ticking fills "other" and "large"; choose "medium"
			click(p.motorButtonC, true);
			p.motorSizeCombo3.select(1);
			focusOut(p.motorSizeCombo3);
			assertTrue(r.getMotorsEnabled()[2]);
			assertEquals(14, r.getMotorPort(2));
			assertEquals(1, r.getMotorMode(2));
			// a motor with no size chosen is refused, not saved
			p.motorSizeCombo3.deselectAll();
			focusOut(p.motorSizeCombo3);
			assertEquals(1, r.getMotorMode(2));
			p.motorSizeCombo3.select(1);

			// S1 and S6 ticked (S5 left off) get type and location item 0
			click(p.sensorButton1, true);
			assertEquals(0, p.sensorLocationCombo1.getSelectionIndex());
			click(p.sensorButton6, true);
			assertEquals(0, p.sensorTypeCombo6.getSelectionIndex());
			assertEquals(0, p.sensorLocationCombo6.getSelectionIndex());
			// S6: light sensor at rear-middle, saved when its location combo loses focus
			p.sensorTypeCombo6.select(2);
			p.sensorLocationCombo6.select(7);
			focusOut(p.sensorLocationCombo6);
			assertTrue(r.getSensorsEnabled()[0]);
			assertEquals(2, r.getSensorPort(0));
			assertTrue(r.getSensorsEnabled()[5]);
			assertEquals(1, r.getSensorPort(5));
			assertEquals(7, r.getSensorSecondaryPort(5));
			assertEquals(7, p.sensorLocationCombo6.getSelectionIndex());

			p.descriptionField.setText("Mô tả mới");
			focusOut(p.descriptionField);
			assertEquals("Mô tả mới", r.getLabel());

			// track width must be 8..16 cm
			p.trackWidthField.setText("20");
			focusOut(p.trackWidthField);
			assertEquals(12.0, r.getTrackWidth());
			p.trackWidthField.setText("14");
			focusOut(p.trackWidthField);
			assertEquals(14.0, r.getTrackWidth());

			r.configureMotor(3, 2, 14);
			assertEquals(2, r.getMotorMode(3));

			// data.xml that cannot be written: the writer must not end as if it had written it
			File x = new File("data.xml");
			x.delete();
			x.mkdir();
			try {
				assertThrows(RuntimeException.class, new RobotXmlWriter(store)::run);
			} finally {
				x.delete();
			}
			store.removeRobot(r);
			return null;
		});
	}
}
