/*
 * Drives the terrain editor in mode 0 by calling TerraneLeftTabFolder's static handlers and firing
 * synthetic SWT events at TerrainCanvas, then checks the results on the Terrane and the
 * TerraneData store. Setup switches to mode 0 and finds the folder and canvas by walking the
 * shell's widget tree. These static fields are shared by the tests. After each test, terrains
 * whose names start with "Editor " are removed and the create mode is set back to 0. draw, clicks
 * and drag turn coordinate lists into mouse events, and answerDialog fills in the modal
 * new-terrain dialog from inside its event loop.
 */
package vn.edu.solbebex.robot.view.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import vn.edu.solbebex.robot.TestApp;
import vn.edu.solbebex.robot.core.World;
import vn.edu.solbebex.robot.i18n.Messages;
import vn.edu.solbebex.robot.view.gui.aux.TerraneData;
import vn.edu.solbebex.robot.view.gui.layer.AbstractLayer;
import vn.edu.solbebex.robot.view.gui.layer.ImageLayer;
import vn.edu.solbebex.robot.view.gui.layer.LineLayer;
import vn.edu.solbebex.robot.view.gui.layer.OvalLayer;
import vn.edu.solbebex.robot.view.gui.layer.PolyLineLayer;
import vn.edu.solbebex.robot.view.gui.layer.PolygonLayer;
import vn.edu.solbebex.robot.view.gui.layer.RectangleLayer;
import vn.edu.solbebex.robot.view.gui.layer.RoundRectangleLayer;
import vn.edu.solbebex.robot.view.gui.terrane.Terrane;

/** The terrain editor (mode 0) driven through its tab folder, its canvas and the terrain store. */
class TerrainEditorTest {

	/**
	 * Set once on the UI thread in terraneMode.
	 */
	static TerraneLeftTabFolder folder;
	static TerrainCanvas canvas;
	static TerraneData store;

	@BeforeAll
	static void terraneMode() {
		TestApp.stop();
		TestApp.ui(() -> {
			TestApp.model().getSettings().setMode(0);
			// find returns the first match in depth-first order.
			folder = find(TestApp.window().getShell(), TerraneLeftTabFolder.class);
			canvas = find(TestApp.window().getShell(), TerrainCanvas.class);
			store = TestApp.model().getTerraneStore();
			return null;
		});
	}

	@AfterEach
	void removeTerrains() {
		TestApp.ui(() -> {
			// Walks a copy, so removing terrains from the store cannot disturb the loop.
			for (Terrane t : new ArrayList<>(store.getTerranes()))
				if (t.getName().startsWith("Editor "))
					store.remove(t);
			store.setCreateMode(0);
			return null;
		});
	}

	// The dialog refuses a taken name; an edit of width and time keeps the unchanged name
	@Test
	void newTerrainAndEdit() {
		TestApp.ui(() -> {
			// answerDialog only queues a runnable. The runnable runs once the event loop is
			// pumped, which happens inside the dialog that createTerrane opens.
			answerDialog("Editor new", "800");
			TerraneLeftTabFolder.createTerrane(folder);
			Terrane t = store.getSelected();
			assertEquals("Editor new", t.getName());
			assertEquals(800, t.getWidth());
			int count = store.getTerranes().size();
			// The count stays the same, so this case and spacing variant is refused as the taken
			// name, and answerDialog then presses Cancel.
			answerDialog(" editor new ", "600");
			TerraneLeftTabFolder.createTerrane(folder);
			assertEquals(count, store.getTerranes().size());

			folder.nameText.setText("Editor new");
			folder.widthText.setText("900");
			folder.heightText.setText("500");
			folder.timeText.setText("45");
			TerraneLeftTabFolder.applyTerraneFields(folder);
			assertEquals(900, t.getWidth());
			assertEquals(45, t.getTimeLimit());
			// addTerrane keeps the time limit as given.
			assertEquals(30, store.addTerrane("Editor timed", 400, 300, 30, "").getTimeLimit());
			return null;
		});
	}

	// A field left after the table moved to another row saves into the edited terrain's row;
	// the click then selects the other terrain with its own values
	@Test
	void fieldLeftForAnotherRow() {
		// b is created last, and the folder's fields edit b, as the first assertion shows.
		Terrane a = TestApp.terrain("Editor row A", 400, 300);
		Terrane b = TestApp.terrain("Editor row B", 500, 300);
		TestApp.ui(() -> {
			List<Terrane> rows = new ArrayList<>();
			for (TableItem row : folder.terraneTable.getItems())
				rows.add((Terrane) row.getData());
			folder.nameText.setText("Editor row C");
			// A programmatic setSelection fires no event. The table therefore points at a while
			// the fields still belong to b, and the FocusOut must write into b's row.
			folder.terraneTable.setSelection(rows.indexOf(a));
			folder.nameText.notifyListeners(SWT.FocusOut, new Event());
			assertEquals("Editor row C", b.getName());
			assertEquals("Editor row C", folder.terraneTable.getItem(rows.indexOf(b)).getText(0));
			assertEquals("Editor row A", folder.terraneTable.getItem(rows.indexOf(a)).getText(0));
			// Only this Selection event loads a's values into the fields.
			folder.terraneTable.notifyListeners(SWT.Selection, new Event());
			assertSame(a, store.getSelected());
			assertEquals("400", folder.widthText.getText());
			return null;
		});
	}

	// Each tool adds its own layer type, sized to the terrain; the eraser clears pixels
	@Test
	void drawingTools() {
		Terrane t = TestApp.terrain("Editor tools", 700, 400);
		TestApp.ui(() -> {
			// Tool codes: 1 rectangle, 2 rounded rectangle, 8 oval, 3 polyline by drag, 5 line.
			// Tools 6 and 7 build shapes by clicks.
			draw(t, 1, RectangleLayer.class, 20, 20, 120, 90);
			draw(t, 2, RoundRectangleLayer.class, 150, 20, 250, 90);
			draw(t, 8, OvalLayer.class, 280, 20, 380, 90);
			draw(t, 3, PolyLineLayer.class, 20, 150, 60, 170, 100, 150);
			LineLayer line = (LineLayer) draw(t, 5, LineLayer.class, 20, 300, 600, 300);
			// The line layer takes the terrain's full width of 700, not the width of the drawn
			// span.
			assertEquals(700, line.getSize().width);
			clicks(t, 6, PolyLineLayer.class, 150, 150, 200, 180, 250, 150);
			clicks(t, 7, PolygonLayer.class, 300, 150, 350, 200, 400, 150);
			List<?> all = t.getLayerManager().getLayers();
			// layer order menu: bring to front, send backward, send to back, bring forward
			AbstractLayer first = (AbstractLayer) all.get(1);
			t.getLayerManager().setSelectedLayer(first);
			// Expected positions for the first shape. Bring to front gives 7, just under the
			// preview at 8. Send backward gives 6. Send to back gives 1, not 0. Bring forward
			// gives 2. The pane's child order must match the list after each step.
			int[] at = { all.size() - 2, all.size() - 3, 1, 2 };
			MenuItem[] items = { canvas.bringItem.getMenu().getItem(0), canvas.sendItem.getMenu().getItem(1),
					canvas.sendItem.getMenu().getItem(0), canvas.bringItem.getMenu().getItem(1) };
			for (int i = 0; i < items.length; i++) {
				items[i].notifyListeners(SWT.Selection, new Event());
				assertEquals(at[i], all.indexOf(first));
				assertEquals(at[i], t.getLayerManager().getPane().getChildren().indexOf(first));
			}
			assertEquals(9, all.size());

			assertTrue(line.containsPoint(100, 300));
			int layers = t.getLayerManager().getLayers().size();
			// Mode 4 is the eraser. A drag from x 90 to 110 along y 300 clears the line there but
			// not at x 300, and adds no layer.
			store.setCreateMode(4);
			drag(90, 300, 100, 300, 110, 300);
			assertFalse(line.containsPoint(100, 300));
			assertTrue(line.containsPoint(300, 300));
			assertEquals(layers, t.getLayerManager().getLayers().size());
			return null;
		});
	}

	// Move, obstacle flag in the rendered World, "display obstacles only", copy/paste, delete
	@Test
	void editingShapes() {
		Terrane t = TestApp.terrain("Editor layers", 300, 200);
		TestApp.ui(() -> {
			// Scans down from y 40 at x 90 to the first point that hits the outline, rather than
			// relying on where the stroke lands. The unhit centre shows the shape is drawn
			// unfilled.
			AbstractLayer rect = draw(t, 1, RectangleLayer.class, 40, 40, 140, 120);
			int edgeY = 40;
			while (!rect.containsPoint(90, edgeY))
				edgeY++;
			assertFalse(rect.containsPoint(90, 80));
			double[] c = rect.getCoordinates();
			store.setTransformMode(1);
			// Transform mode 1 moves: the drag from (90, edgeY) to (120, edgeY + 20) shifts the
			// coordinates by exactly 30 and 20.
			drag(90, edgeY, 105, edgeY + 10, 120, edgeY + 20);
			assertEquals(c[0] + 30, rect.getCoordinates()[0], 1e-9);
			assertEquals(c[1] + 20, rect.getCoordinates()[1], 1e-9);

			canvas.obstacleItem.setSelection(true);
			canvas.obstacleItem.notifyListeners(SWT.Selection, new Event());
			assertTrue(rect.isObstacle());
			// The flag array is indexed [y][x]. The moved edge point (120, edgeY + 20) is 0xFF,
			// while the interior (120, 100) and the old edge point are 0.
			short[][] flag = t.render().getFlag();
			assertEquals(0xFF, flag[edgeY + 20][120]);
			assertEquals(0, flag[100][120]);
			assertEquals(0, flag[edgeY][90]);

			canvas.displayObstacleItem.setSelection(true);
			canvas.displayObstacleItem.notifyListeners(SWT.Selection, new Event());
			// the pop-up menu closing sends a mouse exit: the top layer keeps the obstacle image
			canvas.notifyListeners(SWT.MouseExit, new Event());
			List<?> all = t.getLayerManager().getLayers();
			// Reads the private shapeType of the topmost layer through reflection.
			assertEquals(1, (int) RobotEditorTest.field(all.get(all.size() - 1), "shapeType"));
			canvas.displayObstacleItem.setSelection(false);
			canvas.displayObstacleItem.notifyListeners(SWT.Selection, new Event());

			List<?> layers = t.getLayerManager().getLayers();
			int n = layers.size();
			// After Ctrl+C and Ctrl+V the copy sits at n - 1, under the preview. It is shifted 10
			// in x, it is selected, and the original is deselected. Deleting it puts rect back at
			// n - 2.
			key('c');
			key('v');
			assertEquals(n + 1, layers.size());
			AbstractLayer copy = (AbstractLayer) layers.get(n - 1);
			assertNotSame(rect, copy);
			assertTrue(copy instanceof RectangleLayer && copy.isSelected() && !rect.isSelected());
			assertEquals(rect.getCoordinates()[0] + 10, copy.getCoordinates()[0], 1e-9);
			TerraneLeftTabFolder.deleteSelectedShapes(folder);
			assertEquals(n, layers.size());
			assertSame(rect, layers.get(n - 2));
			return null;
		});
	}

	// An action area is created, edited (radius <= 0 refused) and removed
	@Test
	void actionAreas() {
		Terrane t = TestApp.terrain("Editor areas", 400, 300);
		TestApp.ui(() -> {
			// A new area is named "Area 1" and selected.
			TerraneLeftTabFolder.createActionArea(folder);
			assertEquals("Area 1", t.getSelectedArea().getName());
			folder.actionNameText.setText("Goal");
			folder.actionXText.setText("50");
			folder.actionYText.setText("60");
			folder.radiusText.setText("0");
			folder.currentStateText.setText("1");
			folder.newStateText.setText("0");
			folder.displayXText.setText("10");
			folder.displayYText.setText("20");
			// With radius 0, the whole set is refused: the name stays "Area 1" and the radius
			// stays 25.
			TerraneLeftTabFolder.applyActionAreaFields(folder);
			assertEquals("Area 1", t.getSelectedArea().getName());
			assertEquals(25.0, t.getSelectedArea().getRadius());
			folder.radiusText.setText("40");
			// A FocusOut on one field applies all of them, so name, radius and centre change
			// together.
			folder.radiusText.notifyListeners(SWT.FocusOut, new Event());
			assertEquals("Goal", t.getSelectedArea().getName());
			assertEquals(40.0, t.getSelectedArea().getRadius());
			assertEquals(50.0, t.getSelectedArea().getCenterX());

			// removeActionArea acts on the table's selected row.
			folder.actionAreaTable.setSelection(0);
			TerraneLeftTabFolder.removeActionArea(folder);
			assertTrue(t.getAreas().isEmpty());
			// addArea selects the area it adds, so its centre and radius can be read back at once.
			store.addArea("Gate", 70, 80, 30, 1, 2, 5, 6);
			assertEquals(70.0, t.getSelectedArea().getCenterX());
			assertEquals(30.0, t.getSelectedArea().getRadius());
			return null;
		});
	}

	// A start outside the field is refused; top-left X alone stores the ball; unticked, it goes
	@Test
	void infraredBall() {
		Terrane t = TestApp.terrain("Editor ball", 400, 300);
		TestApp.ui(() -> {
			folder.infraredButton.setSelection(true);
			// A start at (500, 100) lies outside the 400 x 300 terrain, so no ball is stored.
			// Moving the start to x 180 is then accepted.
			String[] values = { "500", "100", "30", "20", "330", "220", "40" };
			Text[] fields = { folder.infraredStartXText, folder.infraredStartYText, folder.infraredTopLeftXText,
					folder.infraredTopLeftYText, folder.infraredBottomRightXText, folder.infraredBottomRightYText,
					folder.infraredFrameWidthText };
			for (int i = 0; i < fields.length; i++)
				fields[i].setText(values[i]);
			TerraneLeftTabFolder.applyInfraredFields(folder);
			assertFalse(t.hasBall());
			folder.infraredStartXText.setText("180");
			TerraneLeftTabFolder.applyInfraredFields(folder);
			assertTrue(t.hasBall());
			assertEquals(180.0, t.getBallX());
			folder.infraredTopLeftXText.setText("50");
			folder.infraredTopLeftXText.notifyListeners(SWT.FocusOut, new Event());
			// After a FocusOut on the top-left X field, getBallVx returns 50.
			assertEquals(50.0, t.getBallVx());
			folder.infraredButton.setSelection(false);
			// Unticking the box and applying removes the ball.
			TerraneLeftTabFolder.applyInfraredFields(folder);
			assertFalse(t.hasBall());
			return null;
		});
	}

	// Save and load (the import/export list layout) give every layer type back unchanged
	@Test
	void saveLoadRoundTrip() throws Exception {
		Terrane t = TestApp.terrain("TE file", 500, 300);
		ArrayList<Terrane> back = TestApp.ui(() -> {
			Display d = canvas.getDisplay();
			// A 40 x 30 white picture with a blue oval. Once loaded back, its layer still reports
			// the terrain's width of 500.
			Image picture = new Image(d, 40, 30);
			GC gc = new GC(picture);
			gc.setBackground(d.getSystemColor(SWT.COLOR_WHITE));
			gc.fillRectangle(0, 0, 40, 30);
			gc.setBackground(d.getSystemColor(SWT.COLOR_BLUE));
			gc.fillOval(5, 5, 30, 20);
			gc.dispose();
			t.addImageLayer(picture);
			Color green = new Color(d, 0, 160, 0);
			t.addRectangle(d, 10, 10, 90, 60, 6, true, green, null);
			t.addRoundRectangle(d, 100, 10, 190, 60, 6, true, green, null);
			t.addLine(d, 10, 100, 190, 140, 8, true, green, null);
			t.addPolyLine(d, new int[] { 210, 100, 250, 140, 290, 100 }, 5, true, green, null);
			t.addPolygon(d, new int[] { 310, 100, 350, 150, 390, 100 }, 5, true, green, null);
			t.addShape(d, 210, 10, 300, 70, 5, true, green, null);
			// (50, 10) lies on the rectangle's top edge, so the rectangle is selected and becomes
			// the obstacle found at index 2 after loading.
			t.selectLayerAt(50, 10);
			t.setSelectedLayerObstacle(true);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ArrayList<Terrane> list = new ArrayList<>();
			list.add(t);
			TerraneData.saveList(new DataOutputStream(bytes), list);
			// Saves and reloads in memory on the UI thread, and returns the loaded copy.
			return TerraneData.loadList(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), 3);
		});
		TestApp.ui(() -> {
			Terrane l = back.get(0);
			List<?> a = t.getLayerManager().getLayers(), b = l.getLayerManager().getLayers();
			// Index 0, the image layer at 1, the six shapes at 2..7 with the oval shape at 7, then
			// the last layer.
			assertEquals(9, b.size());
			assertEquals(ImageLayer.class, b.get(1).getClass());
			assertEquals(OvalLayer.class, b.get(7).getClass());
			for (int i = 0; i < a.size(); i++) {
				assertEquals(a.get(i).getClass(), b.get(i).getClass());
				if (a.get(i) instanceof AbstractLayer)
					sameLayer((AbstractLayer) a.get(i), (AbstractLayer) b.get(i));
			}
			assertEquals(500, ((AbstractLayer) b.get(1)).getSize().width);
			assertTrue(((AbstractLayer) b.get(2)).isObstacle());
			// The loaded terrain was never added to the store, so the test disposes it itself.
			l.dispose();
			return null;
		});
	}

	/**
	 * Compares size, coordinates to 1e-9 and the obstacle flag, then every pixel. Transparency
	 * must match, and colours are compared only where the pixel is opaque.
	 */
	static void sameLayer(AbstractLayer x, AbstractLayer y) {
		assertEquals(x.getWidth(), y.getWidth());
		assertEquals(x.getHeight(), y.getHeight());
		assertArrayEquals(x.getCoordinates(), y.getCoordinates(), 1e-9);
		assertEquals(x.isObstacle(), y.isObstacle());
		ImageData p = x.getImageData(), q = y.getImageData();
		for (int j = 0; j < x.getHeight(); j++)
			for (int i = 0; i < x.getWidth(); i++) {
				assertEquals(AbstractLayer.isTransparent(p, i, j), AbstractLayer.isTransparent(q, i, j));
				if (!AbstractLayer.isTransparent(p, i, j))
					assertEquals(p.palette.getRGB(p.getPixel(i, j)), q.palette.getRGB(q.getPixel(i, j)));
			}
	}

	/** Draws with the tool by a drag on the canvas; the new layer sits under the preview layer. */
	static AbstractLayer draw(Terrane t, int tool, Class<?> type, int... xy) {
		// Each tool adds exactly one layer at n - 1, because the preview layer stays last. The new
		// layer is returned.
		store.setCreateMode(tool);
		List<?> layers = t.getLayerManager().getLayers();
		int n = layers.size();
		drag(xy);
		assertEquals(n + 1, layers.size(), type.getSimpleName());
		assertEquals(type, layers.get(n - 1).getClass());
		return (AbstractLayer) layers.get(n - 1);
	}

	/** Polyline and polygon: a click per vertex, a double click ends the shape. */
	static void clicks(Terrane t, int tool, Class<?> type, int... xy) {
		store.setCreateMode(tool);
		List<?> layers = t.getLayerManager().getLayers();
		int n = layers.size();
		// Each vertex is a single click with count 1. The last vertex is then sent again with
		// count 2 as the double click that ends the shape.
		for (int i = 0; i < xy.length; i += 2) {
			mouse(SWT.MouseDown, xy[i], xy[i + 1], 1);
			mouse(SWT.MouseUp, xy[i], xy[i + 1], 1);
		}
		mouse(SWT.MouseDown, xy[xy.length - 2], xy[xy.length - 1], 2);
		mouse(SWT.MouseUp, xy[xy.length - 2], xy[xy.length - 1], 2);
		assertEquals(type, layers.get(n - 1).getClass());
	}

	/**
	 * Mouse down at the first pair, a move for each later pair including the last, then mouse up
	 * at the last pair.
	 */
	static void drag(int... xy) {
		mouse(SWT.MouseDown, xy[0], xy[1], 1);
		for (int i = 2; i < xy.length; i += 2)
			mouse(SWT.MouseMove, xy[i], xy[i + 1], 0);
		mouse(SWT.MouseUp, xy[xy.length - 2], xy[xy.length - 1], 1);
	}

	static void mouse(int type, int x, int y, int count) {
		Event e = new Event();
		e.x = x;
		e.y = y;
		e.button = 1;
		e.count = count;
		// SWT's stateMask holds the state before the event, so a press has no button bit, while
		// moves and the release carry BUTTON1.
		e.stateMask = type == SWT.MouseDown ? 0 : SWT.BUTTON1;
		canvas.notifyListeners(type, e);
	}

	static void key(char c) {
		Event e = new Event();
		e.keyCode = c;
		e.character = c;
		// Ctrl plus the lowercase key, as the canvas's copy and paste shortcuts expect.
		e.stateMask = SWT.CTRL;
		canvas.notifyListeners(SWT.KeyDown, e);
	}

	/** Once the new-terrain dialog is open: types the name and width, presses OK, and Cancel if refused. */
	static void answerDialog(String name, String width) {
		// Must be called on the UI thread, where Display.getCurrent is not null.
		Display d = Display.getCurrent();
		d.asyncExec(() -> {
			for (Shell s : d.getShells())
				if (!s.isDisposed() && s.getText().equals(Messages.localize("Terrane.Action.New"))) {
					// The first two Text widgets in tree order are the name and the width.
					List<Text> texts = all(s, Text.class, new ArrayList<>());
					texts.get(0).setText(name);
					texts.get(1).setText(width);
					press(s, "Button.Ok");
					// The shell is still open after OK only when the input was refused.
					if (!s.isDisposed())
						press(s, "Button.Cancel");
					return;
				}
			// If the dialog is not open yet, the runnable queues itself again, with no limit on
			// retries.
			answerDialog(name, width);
		});
	}

	/**
	 * Presses the first button whose text is the localized key, and does nothing if none matches.
	 */
	static void press(Shell s, String key) {
		for (Button b : all(s, Button.class, new ArrayList<>()))
			if (b.getText().equals(Messages.localize(key))) {
				b.notifyListeners(SWT.Selection, new Event());
				return;
			}
	}

	/**
	 * Collects matches depth-first, each control before its children, into found and returns it.
	 */
	static <T> List<T> all(Control c, Class<T> type, List<T> found) {
		if (type.isInstance(c))
			found.add(type.cast(c));
		if (c instanceof Composite)
			for (Control k : ((Composite) c).getChildren())
				all(k, type, found);
		return found;
	}

	static <T> T find(Control c, Class<T> type) {
		// Throws IndexOutOfBoundsException when no control of the type exists.
		return all(c, type, new ArrayList<>()).get(0);
	}
}
