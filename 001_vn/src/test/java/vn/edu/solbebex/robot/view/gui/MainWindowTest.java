/*
 * Tests that drive the main window through its mode buttons, File menu actions and dialogs, then
 * compare the data model with what was there before. keep and restore bracket every test in the
 * class: they save the model of the other tests to a temp file and read it back after a New. The
 * answer method runs an action on the UI thread and starts poll on a 150 ms UI timer. Each poll
 * answers visible GTK file choosers and message boxes through native calls, and runs at most one
 * queued step on the SWT dialogs. The static fields file, messages, choosers, chosen, steps,
 * polling, busy and deadline hold the state shared between answer, poll and the tests.
 */
package vn.edu.solbebex.robot.view.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.function.Predicate;

import org.eclipse.wb.swt.SWTResourceManager;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import vn.edu.solbebex.robot.TestApp;
import vn.edu.solbebex.robot.i18n.Messages;
import vn.edu.solbebex.robot.view.gui.aux.RobotConfigData;
import vn.edu.solbebex.robot.view.gui.aux.TerraneData;
import vn.edu.solbebex.robot.view.gui.aux.Target;
import vn.edu.solbebex.robot.view.gui.config.RobotConfig;
import vn.edu.solbebex.robot.view.gui.data.DataManager;
import vn.edu.solbebex.robot.view.gui.terrane.Terrane;
import vn.edu.solbebex.robot.view.gui.widget.LabelButton;

/**
 * The main window and its File menu, driven through the window's own buttons,
 * menu actions and dialogs. Native file choosers and message boxes are answered from a timer on
 * the UI thread, which also runs while such a dialog blocks.
 */
class MainWindowTest {

	/**
	 * Temp folder that the About and Help PDFs are expected in; the tests also put their data
	 * files here.
	 */
	static final File TMP = new File(System.getProperty("java.io.tmpdir"));
	/**
	 * Holds the other tests' terrains and robots from keep until restore reads them back and
	 * deletes the file.
	 */
	static File kept;

	/** Keeps the model of the other tests and puts it back afterwards: New empties the lists. */
	@BeforeAll
	static void keep() throws Exception {
		TestApp.stop();
		kept = File.createTempFile("kept", ".dat");
		// writeFile gets the shell and new list copies of both stores, so this test class's later
		// edits are not part of what is kept.
		TestApp.ui(() -> model().writeFile(shell(), kept.getPath(),
				new ArrayList<>(store().getTerranes()), new ArrayList<>(robots().getRobots())));
	}

	@AfterAll
	static void restore() {
		TestApp.stop();
		TestApp.ui(() -> {
			// New comes first because restore adds the kept items to whatever the stores hold.
			menu(NewAction.class);
			// readFile returns the terrains at index 0 and the robots at index 1; each store is
			// notified after its list is refilled.
			Object[] data = model().readFile(shell(), kept.getPath());
			store().getTerranes().addAll((List) data[0]);
			store().notifyChanged(0);
			robots().getRobots().addAll((List) data[1]);
			robots().notifyChanged(0);
			return null;
		});
		kept.delete();
	}

	@Test
	void startOpensTheWindowTitledWithNameAndVersion() throws Exception {
		Properties app = new Properties();
		try (InputStream in = MainWindow.class.getResourceAsStream("/app.properties")) {
			app.load(in);
		}
		String title = TestApp.ui(() -> shell().getText());
		// The version must exist in app.properties, and a title that starts with "!" fails even
		// before the exact comparison.
		assertNotNull(app.getProperty("version"));
		assertFalse(title.startsWith("!"), title);
		assertEquals(Messages.localize("Application.Name") + " " + app.getProperty("version"), title);
		assertTrue(TestApp.ui(() -> shell().getMaximized()), "the window opens maximised");
	}

	@Test
	void modeButtonsSwitchPanelViewAndSimulatorMode() {
		TestApp.stop();
		// per button: left panel, a control in the right view, the simulator's mode
		Class<?>[][] shown = { { TerraneLeftTabFolder.class, TerrainCanvas.class },
				{ RobotListTab.class, RobotInfoPanel.class }, { SimulationTerraneTab.class, MapCanvas.class },
				{ ConnectionTabFolder.class, LogPanel.class } };
		// Indexed by button, like shown: button k must put the simulator's mode field at
		// simulatorMode[k].
		int[] simulatorMode = { 2, 2, 0, 3 };
		TestApp.ui(() -> {
			List<Control> buttons = all(shell());
			// Leaves the image buttons in the depth-first order of all, and that order is what the
			// indices k refer to.
			buttons.removeIf(c -> !(c instanceof LabelButton));
			List<Composite> stacks = List.of((Composite) field(TestApp.window(), "contentStack"),
					(Composite) field(TestApp.window(), "viewContainer"));
			// No click repeats the previous button, so each one must switch the stacks, and the
			// loop ends on button 0.
			for (int k : new int[] { 1, 2, 3, 0 }) {
				click(buttons.get(k));
				Control panel = ((StackLayout) stacks.get(0).getLayout()).topControl;
				Control view = ((StackLayout) stacks.get(1).getLayout()).topControl;
				assertTrue(shown[k][0].isInstance(panel), "panel of button " + k);
				assertTrue(all((Composite) view).stream().anyMatch(shown[k][1]::isInstance), "view of button " + k);
				// field returns the boxed int, so assertEquals compares it with an Integer of the
				// expected mode.
				assertEquals(simulatorMode[k], field(TestApp.simulator(), "mode"), "simulator mode of button " + k);
				if (k == 3) {
					// resizing lays the EV3 view out: its own scroll area gets the log panel's size
					stacks.get(1).notifyListeners(SWT.Resize, new Event());
					Control log = all((Composite) view).stream().filter(LogPanel.class::isInstance).findFirst().get();
					// The view's minimum scroll height must equal the log panel's preferred height
					// after the resize.
					assertEquals(log.computeSize(SWT.DEFAULT, SWT.DEFAULT).y, ((ScrolledComposite) view).getMinHeight());
					// an error line is shown in the red the panel asks the colour cache for
					model().getEv3Log().addMarkedEntry("EV3 lỗi");
					StyledText text = ((LogPanel) log).log;
					// Looks up the style at the last character, which belongs to the marked entry
					// just added.
					assertEquals(new RGB(220, 20, 20), text.getStyleRangeAtOffset(text.getCharCount() - 1).foreground.getRGB());
					// the font cache gives the size and style asked for
					FontData font = SWTResourceManager.getFont("Segoe UI", 12, SWT.NORMAL).getFontData()[0];
					assertEquals(12, font.getHeight());
					assertEquals(SWT.NORMAL, font.getStyle());
				}
			}
			return null;
		});
	}

	@Test
	void aboutAndHelpCopyTheirPdfToTheTempFolder() throws Exception {
		File intro = new File(TMP, "SolbeBex-Introduction.pdf");
		File guide = new File(TMP, "SRobotUserGuide.pdf");
		// Deleting first means the byte comparisons below can only pass if this run copied the
		// files.
		intro.delete();
		guide.delete();
		TestApp.ui(() -> {
			List<Control> buttons = all(shell());
			// The About control is found by its localized tooltip, not by position, and every
			// control that has that tooltip is clicked.
			for (Control c : buttons)
				if (Messages.localize("About.Tooltip").equals(c.getToolTipText()))
					click(c);
			// the help button is the fifth of the image buttons
			buttons.removeIf(c -> !(c instanceof LabelButton));
			click(buttons.get(4));
			return null;
		});
		// Each copy must match its bundled resource byte for byte.
		assertArrayEquals(resource("/SolbeBex-Introduction.pdf"), Files.readAllBytes(intro.toPath()));
		assertArrayEquals(resource("/SRobotUserGuide.pdf"), Files.readAllBytes(guide.toPath()));
	}

	/** Save, New and Open through the File menu and the status-line button. */
	@Test
	void saveNewAndOpenKeepTerrainsAndRobots() throws Exception {
		// nanoTime keeps the file name from clashing with a file left by an earlier run.
		File dat = new File(TMP, "save-" + System.nanoTime() + ".dat");
		String expected = TestApp.ui(() -> {
			// New empties the stores so that describe covers only what is added here, and its
			// result is what Open must restore.
			menu(NewAction.class);
			Terrane a = store().addTerrane("Save Sân A", 320, 240, 0, "mô tả A");
			a.addRectangle(Display.getCurrent(), 10, 10, 60, 40, 2, true, Display.getCurrent().getSystemColor(SWT.COLOR_RED), null);
			a.addShape(Display.getCurrent(), 100, 100, 150, 130, 1, false, null, null);
			store().addArea("Vùng 1", 0, 0, 25, 0, 0, -1, -1);
			Terrane b = store().addTerrane("Save Sân B", 200, 150, 0, "mô tả B");
			b.addLine(Display.getCurrent(), 0, 0, 50, 50, 3, false, null, null);
			RobotConfig r1 = robots().addRobot("Save Robot 1", 5.6, 12, 170, "xe 1");
			r1.setColor(0, 2, 0);
			r1.setColor(3, 4, 5);
			r1.configureMotor(0, 0, 12);
			robots().addSimpleRobot("Save Robot 2", 150, "lego");
			return describe();
		});
		// The Save chooser is given dat; the assertions after this check the file was written and
		// the status line shows its path.
		answer(dat, () -> menu(SaveAction.class));
		assertTrue(dat.length() > 0);
		assertEquals(dat.getPath(), text("dataFileItem"));
		// Exactly one native chooser must have been accepted, so Save asked for the path.
		assertEquals(1, choosers);

		// New in the terrain editor: its list shows the two terrains, then none
		Table list = TestApp.ui(() -> {
			// Switches to the terrain editor so its table, fetched by reflection, is on screen
			// while it is counted.
			model().getSettings().setMode(0);
			return ((TerraneLeftTabFolder) field(TestApp.window(), "terranePanel")).terraneTable;
		});
		assertEquals(2, (int) TestApp.ui(() -> list.getItemCount()));
		// With a null path any chooser would be cancelled; New should just empty both lists.
		answer(null, () -> menu(NewAction.class));
		assertEquals("[] []", TestApp.ui(() -> describe()));
		assertEquals(0, (int) TestApp.ui(() -> list.getItemCount()));
		// After New the data file item shows a single space, not the old path.
		assertEquals(" ", text("dataFileItem"));

		answer(dat, () -> menu(OpenAction.class));
		assertEquals(expected, TestApp.ui(() -> describe()));
		assertEquals(dat.getPath(), text("dataFileItem"));
		assertEquals(1, messages.size(), "Open shows its info box " + messages);
		// The info box text is only checked to start with "2" and to contain the opened path.
		assertTrue(messages.get(0).startsWith("2") && messages.get(0).contains(dat.getPath()), messages.get(0));

		// a file that is not a data file gives the error box and leaves the lists as they are
		File bad = new File(TMP, "open-bad.dat");
		// Two bytes that Open cannot read as a data file.
		Files.write(bad.toPath(), new byte[] { 0, 3 });
		answer(bad, () -> menu(OpenAction.class));
		assertEquals(List.of(Messages.localize("File.Open.ReadError") + bad.getPath()), messages);
		assertEquals(expected, TestApp.ui(() -> describe()));
		// so does a data file whose robot section ends early, and the remembered file stays for Save
		byte[] whole = Files.readAllBytes(dat.toPath());
		// Dropping the last 3 bytes cuts the file short inside its robot section.
		Files.write(bad.toPath(), Arrays.copyOf(whole, whole.length - 3));
		answer(bad, () -> menu(OpenAction.class));
		assertEquals(List.of(Messages.localize("File.Open.ReadError") + bad.getPath()), messages);
		assertEquals(expected, TestApp.ui(() -> describe()));
		assertEquals(dat.getPath(), text("dataFileItem"));
		bad.delete();

		// the status-line Save writes to the remembered file without asking
		dat.delete();
		answer(null, () -> new StatusLineSaveAction(TestApp.window(), "").run());
		// No chooser may open, because the status-line Save uses the remembered path.
		assertEquals(0, choosers);
		assertTrue(dat.length() > 0);
		dat.delete();
	}

	@Test
	void importAddsTheTickedItemsAndRefusesAnExistingName() throws Exception {
		File dat = new File(TMP, "import-" + System.nanoTime() + ".dat");
		TestApp.ui(() -> {
			menu(NewAction.class);
			store().addTerrane("Import A", 300, 200, 0, "");
			store().addTerrane("Import B", 300, 200, 0, "");
			robots().addRobot("Import R1", 5.6, 12, 170, "");
			robots().addRobot("Import R2", 5.6, 12, 170, "");
			assertTrue(model().writeFile(shell(), dat.getPath(), new ArrayList<>(store().getTerranes()),
					new ArrayList<>(robots().getRobots())));
			menu(NewAction.class);
			store().addTerrane("Import B", 100, 100, 0, "");
			return null;
		});
		// The first step presses "..." on the import dialog, which opens the native chooser that
		// answer fills with dat.
		steps.add(d -> click(dialog(d, "File.Import.Label"), "..."));
		// Ticks Import A and Import R2 and presses Import; if the dialog is not found, tick
		// returns false and the step is retried.
		steps.add(d -> tick(dialog(d, "File.Import.Label"), "Import A", "Import R2") && click(dialog(d, "File.Import.Label"), Messages.localize("File.Import")));
		answer(dat, () -> menu(ImportAction.class));
		// The existing Import B keeps its 100x100 size, and only the ticked items were added.
		assertEquals("[Import A 300x200, Import B 100x100] [Import R2]", TestApp.ui(() -> names()));
		assertTrue(messages.isEmpty(), messages.toString());

		steps.add(d -> click(dialog(d, "File.Import.Label"), "..."));
		// Ticking Import B, whose name is already listed, gives a message box, and the dialog
		// stays open for the third step to cancel.
		steps.add(d -> tick(dialog(d, "File.Import.Label"), "Import B") && click(dialog(d, "File.Import.Label"), Messages.localize("File.Import")));
		steps.add(d -> click(dialog(d, "File.Import.Label"), Messages.localize("Button.Cancel")));
		answer(dat, () -> menu(ImportAction.class));
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).contains("Import B"), messages.get(0));
		assertEquals("[Import A 300x200, Import B 100x100] [Import R2]", TestApp.ui(() -> names()));
		dat.delete();
	}

	@Test
	void exportWritesOnlyTheTickedItems() throws Exception {
		File dat = new File(TMP, "export-" + System.nanoTime() + ".dat");
		TestApp.ui(() -> {
			menu(NewAction.class);
			store().addTerrane("Export A", 300, 200, 0, "");
			store().addTerrane("Export B", 300, 200, 0, "");
			robots().addRobot("Export R1", 5.6, 12, 170, "");
			robots().addRobot("Export R2", 5.6, 12, 170, "");
			return null;
		});
		// A single step ticks, chooses the file and exports; && stops at the first false, so the
		// whole step is retried on a later poll.
		steps.add(d -> tick(dialog(d, "File.Export.Label"), "Export B", "Export R1") && click(dialog(d, "File.Export.Label"), "...")
				&& click(dialog(d, "File.Export.Label"), Messages.localize("File.Export")));
		answer(dat, () -> menu(ExportAction.class));
		// Reads the exported file back to check that only the ticked items went into it.
		Object[] written = TestApp.ui(() -> model().readFile(shell(), dat.getPath()));
		assertEquals("[Export B]", ((List<?>) written[0]).stream().map(t -> ((Terrane) t).getName()).toList().toString());
		assertEquals("[Export R1]", ((List<?>) written[1]).stream().map(r -> ((RobotConfig) r).getName()).toList().toString());
		dat.delete();
	}

	// ---- the model as the tests compare it

	static String describe() {
		// Starts from names, then adds each terrain's description, layer class names and areas,
		// and each robot's settings and port arrays.
		StringBuilder s = new StringBuilder(names());
		for (Object o : store().getTerranes()) {
			Terrane t = (Terrane) o;
			s.append("\n").append(t.getDescription()).append(" layers ");
			for (Object l : t.getLayerManager().getLayers())
				s.append(l.getClass().getSimpleName()).append(' ');
			for (Target a : t.getAreas())
				s.append(a.getName()).append(' ').append(a.getRadius());
		}
		for (Object o : robots().getRobots()) {
			RobotConfig r = (RobotConfig) o;
			s.append("\n").append(r.getName()).append(' ').append(r.isSimulated()).append(' ').append(r.getWheelDiameter()).append(' ')
					.append(r.getTrackWidth()).append(' ').append(r.getMaxRpm()).append(' ').append(r.getLabel())
					.append(Arrays.toString(r.getEnabledSensorPorts())).append(Arrays.toString(r.getEnabledSensorSecondaryPorts()))
					.append(Arrays.toString(r.getEnabledMotorPorts()));
		}
		return s.toString();
	}

	static String names() {
		List<String> t = new ArrayList<>();
		for (Object o : store().getTerranes())
			t.add(((Terrane) o).getName() + " " + ((Terrane) o).getWidth() + "x" + ((Terrane) o).getHeight());
		List<String> r = new ArrayList<>();
		for (Object o : robots().getRobots())
			r.add(((RobotConfig) o).getName());
		// List.toString joins the lists, giving for example "[A 300x200] [R2]", or "[] []" when
		// both stores are empty.
		return t + " " + r;
	}

	// ---- the window

	static DataManager model() {
		return TestApp.model();
	}

	static TerraneData store() {
		return model().getTerraneStore();
	}

	static RobotConfigData robots() {
		return model().getRobotStore();
	}

	static Shell shell() {
		return TestApp.window().getShell();
	}

	/** Runs the File menu's action of the given class, as its menu item does. */
	static Void menu(Class<?> type) {
		// Treats the first item of the menu bar as the File menu and runs every action in it of
		// the given class.
		MenuManager file = (MenuManager) TestApp.window().getMenuBarManager().getItems()[0];
		for (IContributionItem item : file.getItems())
			if (item instanceof ActionContributionItem && type.isInstance(((ActionContributionItem) item).getAction()))
				((ActionContributionItem) item).getAction().run();
		return null;
	}

	static String text(String item) {
		// Reads the status-line item, found by field name, on the UI thread.
		return TestApp.ui(() -> ((org.eclipse.jface.action.StatusLineContributionItem) field(TestApp.window(), item)).getText());
	}

	static Object field(Object target, String name) {
		try {
			// Walks up the superclasses so that inherited private fields are found too; a subclass
			// field shadows a superclass field of the same name.
			for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
				for (Field f : c.getDeclaredFields())
					if (f.getName().equals(name)) {
						f.setAccessible(true);
						return f.get(target);
					}
			throw new NoSuchFieldException(name);
		} catch (ReflectiveOperationException e) {
			// Wraps the checked exception so that field can be called inside the UI lambdas.
			throw new IllegalStateException(e);
		}
	}

	static byte[] resource(String path) throws Exception {
		try (InputStream in = MainWindow.class.getResourceAsStream(path)) {
			return in.readAllBytes();
		}
	}

	/**
	 * Depth-first, each parent before its children; the tests' button indices rely on this order.
	 */
	static List<Control> all(Composite parent) {
		List<Control> list = new ArrayList<>();
		for (Control c : parent.getChildren()) {
			list.add(c);
			if (c instanceof Composite)
				list.addAll(all((Composite) c));
		}
		return list;
	}

	static boolean click(Control c) {
		// Sends a bare Selection event to the listeners without changing the widget's state, and
		// returns true so a step can chain it with &&.
		c.notifyListeners(SWT.Selection, new Event());
		return true;
	}

	// ---- the dialogs: SWT dialog shells get the queued steps, native ones are answered

	/** Path the next native file chooser is given. */
	static String file;
	/** Texts of the message boxes closed (with OK) during the last answer call. */
	static final List<String> messages = new ArrayList<>();
	/** Native file choosers answered during the last answer call. */
	static int choosers;
	/** The native dialogs answered so far: one may need the answer again until it closes. */
	static final java.util.Set<Long> chosen = new java.util.HashSet<>();
	/** Steps on the open SWT dialogs; each is retried until it returns true. */
	static final ArrayDeque<Predicate<Display>> steps = new ArrayDeque<>();
	/**
	 * polling is true only while answer's action runs; busy stops a step from starting while
	 * another step is still running, since a step can open a dialog whose event loop fires the
	 * timer again.
	 */
	static boolean polling, busy;
	/**
	 * Time after which poll gives up and closes the open dialogs.
	 */
	static long deadline;

	static Shell dialog(Display d, String titleKey) {
		// not while the dialog's shell is still being opened (it dispatches events until mapped)
		for (StackTraceElement e : new Throwable().getStackTrace())
			if (e.getClassName().equals(Shell.class.getName()) && e.getMethodName().equals("setVisible"))
				return null;
		// Picks the visible, undisposed shell whose title is the localized text for the given key.
		for (Shell s : d.getShells())
			if (!s.isDisposed() && s.isVisible() && Messages.localize(titleKey).equals(s.getText()))
				return s;
		return null;
	}

	static boolean click(Shell dialog, String text) {
		// false when there is no dialog or no button with that text, so the step is tried again.
		if (dialog == null)
			return false;
		for (Control c : all(dialog))
			if (c instanceof Button && text.equals(((Button) c).getText()))
				return click(c);
		return false;
	}

	static boolean tick(Shell dialog, String... names) {
		if (dialog == null)
			return false;
		// Ticks the matching rows in every table and leaves rows already ticked as they are; it
		// returns true even if no row matched.
		for (Control c : all(dialog))
			if (c instanceof Table)
				for (TableItem i : ((Table) c).getItems())
					i.setChecked(i.getChecked() || Arrays.asList(names).contains(i.getText(0)));
		return true;
	}

	/** Runs the action on the UI thread, answering its dialogs; fails if a step is left. */
	static void answer(File path, Runnable action) {
		// A null path makes choose cancel every native chooser.
		file = path == null ? null : path.getPath();
		messages.clear();
		// The per-call counters are reset so the assertions after answer see only this action's
		// dialogs.
		chosen.clear();
		choosers = 0;
		TestApp.ui(() -> {
			Display d = Display.getCurrent();
			polling = true;
			deadline = System.currentTimeMillis() + 30000;
			// The timer is started before the action because the action may block in a dialog's
			// event loop, and the timer still runs there.
			d.timerExec(150, () -> poll(d));
			try {
				action.run();
			} finally {
				// Clearing polling in finally means the next poll returns without scheduling
				// itself again, even if the action throws.
				polling = false;
			}
			return null;
		});
		// The leftover steps are cleared before the assertion so that a failure does not leave
		// them queued for the next test.
		int left = steps.size();
		steps.clear();
		assertEquals(0, left, "dialog steps left");
	}

	static void poll(Display d) {
		if (!polling)
			return;
		// poll reschedules itself before doing anything else, so the timer keeps running even when
		// a step below blocks in a nested dialog loop.
		d.timerExec(150, () -> poll(d));
		boolean late = System.currentTimeMillis() > deadline;
		// Lists GTK's toplevel windows; the list is freed after the loop.
		long list = GTK.gtk_window_list_toplevels();
		for (int i = 0; i < OS.g_list_length(list); i++) {
			long w = OS.g_list_nth_data(list, i);
			if (!GTK.gtk_widget_get_visible(w))
				continue;
			String type = Converter.cCharPtrToJavaString(OS.G_OBJECT_TYPE_NAME(w), false);
			if (type.equals("GtkFileChooserDialog"))
				choose(w, late);
			else if (type.equals("GtkMessageDialog")) {
				// Reads the message box's secondary-text property as a C string pointer and
				// converts it.
				long[] text = new long[1];
				OS.g_object_get(w, Converter.wcsToMbcs("secondary-text", true), text, 0);
				String message = Converter.cCharPtrToJavaString(text[0], true);
				// A box can get the response more than once before it closes; chosen makes sure
				// its text is recorded only once.
				if (chosen.add(w))
					messages.add(message);
				OS.g_signal_emit_by_name(w, Converter.wcsToMbcs("response", true), (long) SWT.OK);
			}
		}
		OS.g_list_free(list);
		// After the 30 s deadline every shell except the main one is disposed, so a stuck dialog
		// gives a failing test instead of a hang.
		if (late) {
			// give up: close what is open so the test fails instead of hanging
			for (Shell s : d.getShells())
				if (s != shell())
					s.dispose();
		} else if (!busy && !steps.isEmpty()) {
			busy = true;
			try {
				if (steps.peek().test(d))
					steps.poll();
			} finally {
				busy = false;
			}
		}
	}

	static void choose(long chooser, boolean late) {
		// With no path, or after the deadline, the chooser gets a Cancel response.
		if (file == null || late) {
			OS.g_signal_emit_by_name(chooser, Converter.wcsToMbcs("response", true), (long) GTK.GTK_RESPONSE_CANCEL);
			return;
		}
		long current = GTK3.gtk_file_chooser_get_filename(chooser);
		// The chooser shows the wanted file, so its default button accepts it; it is counted only
		// the first time.
		if (current != 0 && file.equals(Converter.cCharPtrToJavaString(current, true))) {
			GTK3.gtk_window_activate_default(chooser);
			if (chosen.add(chooser))
				choosers++;
		} else if (new File(file).exists()) {
			GTK3.gtk_file_chooser_set_uri(chooser, Converter.wcsToMbcs(new File(file).toURI().toString().replace("file:/", "file:///"), true));
		} else {
			// For a path that does not exist yet, the chooser gets the parent folder and the file
			// name to create.
			GTK3.gtk_file_chooser_set_current_folder_uri(chooser, Converter.wcsToMbcs(
					new File(file).getParentFile().toURI().toString().replace("file:/", "file:///"), true));
			GTK.gtk_file_chooser_set_current_name(chooser, Converter.wcsToMbcs(new File(file).getName(), true));
		}
	}
}
