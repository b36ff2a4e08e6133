/*
 * Models an editable terrain as a LayerManager stack whose bottom entry is a full-size image layer
 * and whose last entry is a ShapeLayer, held in background, that serves as a live drawing overlay.
 * The add methods append a new shape or image layer and select it, the selected-layer methods
 * move, rotate, shear, stretch, restyle or delete it, and the begin/update pairs draw a preview on
 * the overlay. render composites every layer but the overlay into a World, classifies it and
 * attaches the action areas, time limit and simulated items. save and load stream the same fields
 * in one fixed order, and after dispose the methods that call ensureNotDisposed end the process.
 */
package vn.edu.solbebex.robot.view.gui.terrane;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

import vn.edu.solbebex.robot.i18n.Messages;
import vn.edu.solbebex.robot.core.World;
import vn.edu.solbebex.robot.aux.simulation.SimulatedBall;
import vn.edu.solbebex.robot.aux.simulation.Drawable;
import vn.edu.solbebex.robot.view.gui.aux.Target;
import vn.edu.solbebex.robot.view.gui.layer.AbstractLayer;
import vn.edu.solbebex.robot.view.gui.layer.ImageLayer;
import vn.edu.solbebex.robot.view.gui.layer.TerrainLayer;
import vn.edu.solbebex.robot.view.gui.layer.LayerManager;
import vn.edu.solbebex.robot.view.gui.layer.LineLayer;
import vn.edu.solbebex.robot.view.gui.layer.OvalLayer;
import vn.edu.solbebex.robot.view.gui.layer.PolyLineLayer;
import vn.edu.solbebex.robot.view.gui.layer.PolygonLayer;
import vn.edu.solbebex.robot.view.gui.layer.RectangleLayer;
import vn.edu.solbebex.robot.view.gui.layer.RoundRectangleLayer;
import vn.edu.solbebex.robot.view.gui.layer.ShapeLayer;

public final class Terrane implements Comparable {
	/**
	 * Set once by dispose; getName, the size and description accessors, equals and compareTo check
	 * it through ensureNotDisposed.
	 */
	private boolean disposed = false; 
	private String name; 
	/**
	 * Default size is 600 by 400; setWidth accepts 100 to 2000 and setHeight 100 to 1500, and each
	 * accepted change resizes the layer manager to match.
	 */
	private int width = 600, height = 400; 
	private String description; 
	/**
	 * Set by setImageLayer so the terrain keeps the size of the imported image; while it is true,
	 * setWidth and setHeight are ignored. It is saved and loaded with the terrain.
	 */
	private boolean sizeLocked = false; 	
	private LayerManager layerManager; 	
	/**
	 * Top layer of the stack, added by addAtTop in the display constructor or taken from getTop in
	 * load. render and setBackgroundCapture skip it, and the begin/update methods reuse it as a
	 * drawing overlay by switching its mode and endpoint fields.
	 */
	private ShapeLayer background;
	/**
	 * Grey created by the display constructor and by load; beginLine draws with it, and
	 * setBackgroundCapture takes its device to create images.
	 */
	private Color fillColor; 
	/**
	 * Written only by render from the classified World and returned as is by the three map
	 * getters.
	 */
	private short[][] lightnessMap, colorMap, obstacleMap; 	
	/**
	 * Target action areas; addArea, removeArea and load sort the list after changing it, and
	 * addArea rejects names already present ignoring case.
	 */
	private ArrayList areas = new ArrayList();
	/**
	 * Either null or an element of areas: setSelectedArea checks membership, and removeArea clears
	 * it when its area is removed.
	 */
	private Target selectedArea = null;
	private int timeLimit = 0;
	/**
	 * Loaded from a classpath resource by both constructors, returned by getPreviewImage and
	 * disposed by dispose.
	 */
	private Image flowerImage = null;
	
	/**
	 * Drawable items passed to each rendered World; setBall only adds a SimulatedBall when none is
	 * present, and findBall returns the first one.
	 */
	private ArrayList items = new ArrayList();

	/**
	 * Only loads the preview image; layerManager, background and fillColor stay null until load
	 * creates them.
	 */
	public Terrane() {
		// try-with-resources closes the stream, and an IOException, including one from closing, is
		// rethrown unchecked through sneakyThrow.
		try (InputStream flower = getClass().getResourceAsStream(
						"/images/robot/pupleflower.png")) {
			flowerImage = new Image(Display.getDefault(), flower);
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
		if (flowerImage == null) {
			System.err.println("Flower is null");
		}
	}
	/**
	 * Builds the default stack of a 100 by 100 white image at the bottom and an empty ShapeLayer
	 * on top, then resizes both to the default 600 by 400.
	 */
	public Terrane(Display display) {
		// init layers
		layerManager = new LayerManager();
		Image image = new Image(display, 100, 100);
		// The white square is painted through a temporary GC; the GC and the colour are disposed
		// once it is filled, while the image itself goes to the ImageLayer.
		GC gc = new GC(image);
		Color color = new Color(display, new RGB(255, 255, 255));
		gc.setBackground(color);
		gc.fillRectangle(0, 0, 100, 100);
		gc.dispose();
		color.dispose();
		try {
			ImageLayer layer = new ImageLayer(false, image);
			layerManager.addAtBottom(layer);
			background = new ShapeLayer();
			layerManager.addAtTop(background);
			layerManager.resize(width, height);
		} catch (Exception ex) {
		}
		fillColor = new Color(display, new RGB(128, 128, 128));
		
		try (InputStream flower = getClass().getResourceAsStream(
						"/images/robot/pupleflower.png")) {
			flowerImage = new Image(Display.getDefault(), flower);
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
		if (flowerImage == null) {
			System.err.println("Flower is null");
		}
	}
	/**
	 * Safe to call repeatedly; only the first call releases the layer manager, fill colour and
	 * preview image and stops every simulated item.
	 */
	public final void dispose() {
		if (disposed)
			return;
		disposed = true;
		layerManager.dispose();
		layerManager = null;
		fillColor.dispose();
		fillColor = null;
		flowerImage.dispose();
		
		// Each Drawable is stopped, so no simulated item keeps running after the terrain's
		// resources are released.
		if (items != null){
			for(Drawable item : (ArrayList<Drawable>)items){
				item.stop();
			}
		}
	}
	/**
	 * Writes in the order load reads for version 3 and later: name, width, height, description,
	 * size lock, layers, time limit, area count and areas, then a ball flag followed by seven
	 * doubles when there is a ball. writeUTF needs name and description to be non-null.
	 */
	public final void save(DataOutputStream os) throws IOException {
		os.writeUTF(name);
		os.writeInt(width);
		os.writeInt(height);
		os.writeUTF(description);
		os.writeBoolean(sizeLocked);
		layerManager.writeTo(os);
		os.writeInt(timeLimit);
		os.writeInt(areas.size());
		for (int i = 0; i < areas.size(); i++) {
			((Target) areas.get(i)).writeTo(os);
		}
		// Only the first SimulatedBall is written; other items are not saved.
		SimulatedBall ball = findBall();
		if (ball != null){
			os.writeBoolean(true);
			os.writeDouble(ball.getStartX());
			os.writeDouble(ball.getStartY());
			os.writeDouble(ball.getFieldLeft());
			os.writeDouble(ball.getFieldTop());
			os.writeDouble(ball.getFieldRight());
			os.writeDouble(ball.getFieldBottom());
			os.writeDouble(ball.getGoalWidth());
		}
		else{
			os.writeBoolean(false);
		}
	}
	/**
	 * Rebuilds the terrain from save output, with version gating the later sections: version 1
	 * data ends after the layers, version 2 adds the time limit and areas, and version 3 adds the
	 * optional ball. Any failure, including an IOException, is rethrown unchecked.
	 */
	public final void load(DataInputStream is, int version) {
		try {
			name = is.readUTF();
			width = is.readInt();
			height = is.readInt();
			description = is.readUTF();
			sizeLocked = is.readBoolean();
			layerManager = new LayerManager();
			layerManager.readFrom(is);
			// The cast requires the stored top layer to be a ShapeLayer, like the one the display
			// constructor adds.
			background = (ShapeLayer) layerManager.getTop();
			fillColor = new Color(Display.getDefault(), new RGB(128, 128, 128));
			if (version >= 2) {
				timeLimit = is.readInt();
				// Areas and the selection are reset before reading, so a reload does not mix old
				// and new areas.
				areas.clear();
				selectedArea = null;
				int count = is.readInt();
				for (int i = 0; i < count; i++) {
					Target area = new Target();
					area.readFrom(is);
					areas.add(area);
				}
				// Uses Target's natural order, the same order addArea and removeArea keep.
				Collections.sort(areas);
			}
			if (version >= 3) {
				boolean hasBall = is.readBoolean();
				if (hasBall){
					double startX = is.readDouble();
					double startY = is.readDouble();
					double fieldLeft = is.readDouble();
					double fieldTop = is.readDouble();
					double fieldRight = is.readDouble();
					double fieldBottom = is.readDouble();
					double goalWidth = is.readDouble();
					// Built with the same name setBall uses and appended to items.
					SimulatedBall ball = new SimulatedBall("IRBall", startX, startY, fieldLeft, fieldTop, fieldRight, fieldBottom, goalWidth);
					items.add(ball);
				}
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	/**
	 * Ends the whole process with status -1 rather than throwing, so a caller cannot catch a use
	 * of a disposed terrain.
	 */
	private void ensureNotDisposed() {

		if (disposed) {
			System.err.println("Failed - Terrane is disposed.");
			System.exit(-1);
		}
	}

	public static String getDefaultName() {

		return Messages.localize("Terrane.Description.Name");
	}

	public final String getName() {

		ensureNotDisposed();
		return name;
	}
	/**
	 * Null or whitespace-only names are ignored and the previous name is kept; any other name is
	 * stored untrimmed, so " Field " keeps its spaces.
	 */
	public final void setName(String name) {

		ensureNotDisposed();
		if (name != null) {
			if (!name.trim().isEmpty()) {
				this.name = name;
			}
		}
	}
	/**
	 * Builds the localized width text followed by 2000, the upper bound setWidth accepts, and a
	 * full stop.
	 */
	public static String getDefaultWidthDescription() {

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(Messages.localize("Terrane.Description.Width"));
		stringBuilder.append(2000);
		stringBuilder.append(".");
		return stringBuilder.toString();
	}
	public final int getWidth() {

		ensureNotDisposed();
		return width;
	}
	/**
	 * Ignored while sizeLocked is set or outside 100..2000, so 50 or 2500 leave the width
	 * unchanged, while 800 sets it and calls layerManager.resize(800, height).
	 */
	public final void setWidth(int width) {

		ensureNotDisposed();
		if (!sizeLocked) {
			if (width >= 100 && width <= 2000) {
				this.width = width;
				layerManager.resize(this.width, height);
			}
		}
	}
	/**
	 * Same as the width text, with 1500, the upper bound setHeight accepts.
	 */
	public static String getDefaultHeightDescription() {

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(Messages.localize("Terrane.Description.Height"));
		stringBuilder.append(1500);
		stringBuilder.append(".");
		return stringBuilder.toString();
	}
	public final int getHeight() {

		ensureNotDisposed();
		return height;
	}
	/**
	 * Same rule as setWidth, with the range 100..1500.
	 */
	public final void setHeight(int height) {

		ensureNotDisposed();
		if (!sizeLocked) {
			if (height >= 100 && height <= 1500) {
				this.height = height;
				layerManager.resize(width, this.height);
			}
		}
	}
	public final String getDescription() {

		ensureNotDisposed();
		return description;
	}
	/**
	 * Unlike setName, any value is stored, including null.
	 */
	public final void setDescription(String description) {

		ensureNotDisposed();
		this.description = description;
	}
	/**
	 * Not checked by ensureNotDisposed; saved with the areas in version 2 and later data and
	 * copied into each fully rendered World.
	 */
	public final int getTimeLimit() {

		return timeLimit;
	}
	public final void setTimeLimit(int timeLimit) {

		this.timeLimit = timeLimit;
	}
	/**
	 * Terrains are equal when their names match ignoring case, e.g. "Field" and "FIELD"; compareTo
	 * uses the same comparison, so its zero agrees with equals.
	 */
	@Override
	public final boolean equals(Object obj) {

		ensureNotDisposed();
		if (obj instanceof Terrane) {
			return name.equalsIgnoreCase(((Terrane) obj).name);
		}
		return false;
	}
	/**
	 * Returns the live manager, which is null after dispose, and also on a terrain made by the
	 * no-argument constructor until load runs.
	 */
	public final LayerManager getLayerManager() {

		return layerManager;
	}
	/**
	 * Adds the image as a new layer centred on the terrain, e.g. at (300, 200) for 600 by 400, and
	 * selects it. Exceptions from building or adding the layer are ignored.
	 */
	public final void addImageLayer(Image image) {

		try {
			ImageLayer layer = new ImageLayer(true, image);
			layer.setCenter(width / 2, height / 2);
			layerManager.appendLayer(layer);
			layerManager.setSelectedLayer(layer);
		} catch (Exception ex) {
		}
	}
	/**
	 * Locks the size and makes the terrain exactly as large as the image, e.g. 1024 by 768 for a
	 * 1024 by 768 image, without the setter range checks, then replaces the bottom layer with it.
	 */
	public final void setImageLayer(Image image) {

		sizeLocked = true;
		width = image.getBounds().width;
		height = image.getBounds().height;
		layerManager.resize(width, height);
		try {
			ImageLayer newLayer = new ImageLayer(false, image);
			newLayer.setCenter(width / 2, height / 2);
			Layer oldLayer = (Layer) layerManager.getBottom();
			// The old bottom layer is removed from the manager before it is disposed, and the
			// second resize runs once the new bottom layer is in place.
			layerManager.remove(oldLayer);
			((TerrainLayer) oldLayer).dispose();
			layerManager.addAtBottom(newLayer);
			layerManager.resize(width, height);
		} catch (Exception ex) {
		}
	}
	public final void addRectangle(Display display, int x1, int y1, int x2, int y2, int borderWidth,
			boolean fillEnabled, Color fillColor, Image fillPattern) {
		try {
			RectangleLayer layer = new RectangleLayer(x1, y1, x2, y2, borderWidth,
					fillEnabled, fillColor, fillPattern);
			layerManager.appendLayer(layer);
			layerManager.setSelectedLayer(layer);
		} catch (Exception ex) {
		}
	}
	public final void addRoundRectangle(Display onDisplay, int x1, int y1, int x2, int y2,
			int radius, boolean fillEnabled, Color fillColor, Image fillPattern) {

		try {
			RoundRectangleLayer layer = new RoundRectangleLayer(x1, y1, x2, y2,
					radius, fillEnabled, fillColor, fillPattern);
			layerManager.appendLayer(layer);
			layerManager.setSelectedLayer(layer);
		} catch (Exception ex) {
		}
	}
	public final void addLine(Display onDisplay, int x1, int y1, int x2, int y2,
			int width, boolean fillEnabled, Color fillColor, Image fillPattern) {

		try {
			LineLayer layer = new LineLayer(x1, y1, x2, y2,
					width, fillEnabled, fillColor, fillPattern);
			layerManager.appendLayer(layer);
			layerManager.setSelectedLayer(layer);
		} catch (Exception ex) {
		}
	}
	public final void addPolyLine(Display display, int[] points, int borderWidth,
			boolean fillEnabled, Color fillColor, Image fillPattern) {

		try {
			PolyLineLayer layer = new PolyLineLayer(points, borderWidth,
					fillEnabled, fillColor, fillPattern);
			layerManager.appendLayer(layer);
			layerManager.setSelectedLayer(layer);
		} catch (Exception ex) {
		}
	}
	public final void addPolygon(Display display, int[] points, int borderWidth,
			boolean fillEnabled, Color fillColor, Image fillPattern) {

		try {
			// close the outline by repeating the first point
			int[] newPoints = new int[points.length + 2];
			for (int i = 0; i < points.length; i++) {
				newPoints[i] = points[i];
			}
			// For points {10,20, 30,40, 50,60} the result is {10,20, 30,40, 50,60, 10,20}, so the
			// first x,y pair must exist.
			newPoints[points.length] = points[0];
			newPoints[points.length + 1] = points[1];
			PolygonLayer layer = new PolygonLayer(newPoints,
					borderWidth, fillEnabled, fillColor, fillPattern);
			layerManager.appendLayer(layer);
			layerManager.setSelectedLayer(layer);
		} catch (Exception ex) {
		}
	}
	/**
	 * Builds an OvalLayer from the two corner points, then appends and selects it like the other
	 * add methods.
	 */
	public final void addShape(Display display, int x1, int y1, int x2, int y2, 
			int borderWidth, boolean fillEnabled, Color fillColor, Image fillPattern) {

		try {
			OvalLayer layer = new OvalLayer(x1, y1, x2, y2,
					borderWidth, fillEnabled, fillColor, fillPattern);
			layerManager.appendLayer(layer);
			layerManager.setSelectedLayer(layer);
		} catch (Exception ex) {
		}
	}
	/**
	 * Removes the selected layer from the manager and then disposes it; it does nothing when no
	 * layer is selected.
	 */
	public final void deleteSelectedLayer() {

		Layer layer = (Layer) layerManager.getSelectedLayer();
		if (layer != null) {
			layerManager.remove(layer);
			((TerrainLayer) layer).dispose();
		}
	}
	/**
	 * Composites every layer except the last entry of the layer list into a new World, then
	 * analyzes it and attaches the areas, time limit and items. The channel fields below are only
	 * replaced when the full pass runs.
	 */
	public final World render() {

		// Starts as a blank World of the terrain size; below, only pixels covered by a visible
		// layer pixel are written.
		World world = new World(width, height);
		ArrayList layers = layerManager.getLayers();
		int layerCount = layers.size();
		// If any composited layer is not ready, the blank World is returned at once. It is
		// not analyzed, and it gets no areas, time limit or items.
		for (int i = layerCount - 2; i >= 0; i--) {
			TerrainLayer layer = (TerrainLayer) layers.get(i);
			if (!layer.invertTransform()) {
				return world;
			}
		}
		// One homogeneous vector (x, y, 1) is reused for every pixel, so each layer's inverse 3x3
		// transform maps a terrain pixel into that layer's own image coordinates.
		Array2DRowRealMatrix imgCoordinates = new Array2DRowRealMatrix(3, 1);
		short[][] outputRedChannel = world.getRed();
		short[][] outputGreenChannel = world.getGreen();
		short[][] outputBlueChannel = world.getBlue();
		short[][] outputOpaqueArray = world.getFlag();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int red = 0, green = 0, blue = 0;
				imgCoordinates.setEntry(0, 0, x);
				imgCoordinates.setEntry(1, 0, y);
				imgCoordinates.setEntry(2, 0, 1.0);
				// take the topmost layer that has a visible pixel here
				for (int i = layerCount - 2; i >= 0; i--) {
					TerrainLayer layer = (TerrainLayer) layers.get(i);
					ImageData data = layer.getImageData();
					RealMatrix layerCoordinates = layer.getInverseTransform()
							.multiply(imgCoordinates);
					// Adding 0.5 before the int cast rounds non-negative coordinates to the
					// nearest pixel, e.g. 12.6 becomes 13 and 12.4 becomes 12.
					int layerX = (int) (layerCoordinates.getEntry(0, 0) + 0.5);
					int layerY = (int) (layerCoordinates.getEntry(1, 0) + 0.5);
					// A terrain pixel that maps outside this layer's image falls through to the
					// next layer down.
					if (layerX >= 0 && layerX < data.width && layerY >= 0 && layerY < data.height) {
						int pixelID = data.getPixel(layerX, layerY);
						// Transparent pixels also fall through, so a lower layer shows through
						// gaps in an upper one.
						if (!AbstractLayer.isTransparent(data, layerX, layerY)) {
							RGB rgb = data.palette.getRGB(pixelID);
							red = rgb.red;
							green = rgb.green;
							blue = rgb.blue;
							boolean opaque = layer.isObstacle();
							outputRedChannel[y][x] = (short) red;
							outputGreenChannel[y][x] = (short) green;
							outputBlueChannel[y][x] = (short) blue;
							// The flag is only raised here, so a pixel taken from a non-obstacle
							// layer keeps the World's initial flag value.
							if (opaque) {
								outputOpaqueArray[y][x] = 0xFF;
							}
							// Stops at the first visible layer, so an upper layer hides everything
							// beneath it at this pixel.
							break;
						}
					}
				}

			}
		}
		// Runs once all channels are filled; the lightness and category maps are read from the
		// World after it.
		world.classifyPixels();
		
		// After analyze, these fields hold the lightness map, colour map and obstacle mask. They
		// stay null until the first full render.
		lightnessMap = world.getLightness();
		colorMap = world.getCategory();
		obstacleMap = world.getFlag();
		// Passes this terrain's own areas and items list objects to the World.
		world.setActionAreas(areas);
		world.setTimeLimit(timeLimit);
		
		world.setAgents(items);
		return world;
	}
	public final short[][] getLightnessMap() {

		return lightnessMap;
	}
	public final short[][] getColorMap() {

		return colorMap;
	}
	public final short[][] getObstacleMap() {

		return obstacleMap;
	}
	/**
	 * Hit-tests from the second-to-last entry down to index 1, so neither the overlay nor the
	 * bottom image at index 0 can be picked; the topmost hit wins, and a miss clears the
	 * selection.
	 */
	public final void selectLayerAt(int x, int y) {

		final ArrayList layers = layerManager.getLayers();
		final int layerCount = layers.size();
		for (int i = layerCount - 2; i > 0; i--) {
			Layer layer = (Layer) layers.get(i);
			if (layer.containsPoint(x, y)) {
				layerManager.setSelectedLayer(layer);
				return;
			}
		}
		layerManager.setSelectedLayer(null);
	}
	public final void clearSelection() {

		layerManager.setSelectedLayer(null);
	}
	/**
	 * Removing and then appending moves the selected layer to the same append position that newly
	 * added shapes take.
	 */
	public final void moveSelectedLayerToTop() {

		Layer layer = (Layer) layerManager.getSelectedLayer();
		if (layer != null) {
			layerManager.remove(layer);
			layerManager.appendLayer(layer);
		}
	}
	public final void bringSelectedLayerForward() {

		layerManager.raise();
	}
	public final void sendSelectedLayerToBack() {
		
		layerManager.sendToBack(1);
	}
	public final void sendSelectedLayerBackward() {
	
		layerManager.lower(1);
	}
	/**
	 * Shifts the layer centre by the drag, e.g. centre (300, 200) moved by (5, -3) becomes (305,
	 * 197).
	 */
	public final void moveSelectedLayer(int xDistance, int yDistance) {

		Layer layer = (Layer) layerManager.getSelectedLayer();
		if (layer != null) {
			double[] center = ((TerrainLayer) layer).getCoordinates();
			((TerrainLayer) layer).setCenter(center[0] + xDistance,
					center[1] + yDistance);
			layer.repaint();
		}
	}
	/**
	 * Shears the selected layer. It first takes the bounding box of the four transformed content
	 * corners.
	 */
	public final void shearSelectedLayer(int startX, int startY, int endX, int endY) {

		TerrainLayer layer = (TerrainLayer) layerManager.getSelectedLayer();
		if (layer == null) {
			return;
		}
		double[] center = layer.getCoordinates();
		Point upperLeft = layer.toPoint(0, 0);
		Point upperRight = layer.toPoint(layer.getWidth(), 0);
		Point lowerRight = layer.toPoint(layer.getWidth(), layer
				.getHeight());
		Point lowerLeft = layer.toPoint(0, layer.getHeight());
		// minX..maxX and minY..maxY become the bounding box of the four corners in terrain
		// coordinates; each corner is compared with the running minimum first, and the else branch
		// raises the maximum.
		int minX = upperLeft.x;
		int maxX = upperLeft.x;
		if (upperRight.x < minX) {
			minX = upperRight.x;
		} else if (upperRight.x > maxX) {
			maxX = upperRight.x;
		}
		if (lowerRight.x < minX) {
			minX = lowerRight.x;
		} else if (lowerRight.x > maxX) {
			maxX = lowerRight.x;
		}
		if (lowerLeft.x < minX) {
			minX = lowerLeft.x;
		} else if (lowerLeft.x > maxX) {
			maxX = lowerLeft.x;
		}
		int minY = upperLeft.y;
		int maxY = upperLeft.y;
		if (upperRight.y < minY) {
			minY = upperRight.y;
		} else if (upperRight.y > maxY) {
			maxY = upperRight.y;
		}
		if (lowerRight.y < minY) {
			minY = lowerRight.y;
		} else if (lowerRight.y > maxY) {
			maxY = lowerRight.y;
		}
		if (lowerLeft.y < minY) {
			minY = lowerLeft.y;
		} else if (lowerLeft.y > maxY) {
			maxY = lowerLeft.y;
		}
		// decide whether the drag is mainly horizontal or vertical
		int dx = endX - startX, dy = endY - startY;
		// A drag with equal |dx| and |dy| counts as horizontal.
		if (Math.abs(dx) >= Math.abs(dy)) {
			double dsX;
			// The factor divides the drag by the distance from the centre to the box edge on the
			// side where the drag began, e.g. centre y 200, minY 150 and dx 25 from above give 25
			// / (150 - 200) = -0.5, and from below with maxY 250 give 25 / 50 = 0.5.
			if (startY < center[1]) {
				dsX = dx / (minY - center[1]);
			} else {
				dsX = dx / (maxY - center[1]);
			}
			layer.shear(dsX, 0.0);
		} else {
			double dsY;
			if (startX < center[0]) {
				// Vertical drags use the left or right edge instead, e.g. centre x 300, maxX 360
				// and dy 30 starting right of the centre give 30 / 60 = 0.5.
				dsY = dy / (minX - center[0]);
			} else {
				dsY = dy / (maxX - center[0]);
			}
			layer.shear(0.0, dsY);
		}
		layer.repaint();
	}
	/**
	 * Rotates by the angle swept around the layer centre from the fixed point to the moving point,
	 * in degrees, e.g. from (cx + 10, cy) to (cx, cy + 10) atan2 gives π/2 - 0, so 90.
	 */
	public final void rotateSelectedLayer(int fixedX, int fixedY, int movingX, int movingY) {

		Layer layer = (Layer) layerManager.getSelectedLayer();
		if (layer != null) {
			double[] center = ((TerrainLayer) layer).getCoordinates();
			double startAngle = Math.atan2(fixedY - center[1], fixedX
					- center[0]);
			double endAngle = Math.atan2(movingY - center[1], movingX
					- center[0]);
			((TerrainLayer) layer)
					.rotate(((endAngle - startAngle) * 180.0) / Math.PI);
			layer.repaint();
		}
	}
	/**
	 * Scales the selected layer along the main drag axis about its centre, so the box edge on the
	 * side where the drag began follows the drag.
	 */
	public final void stretchSelectedLayer(int startX, int startY, int endX, int endY) {

		TerrainLayer layer = (TerrainLayer) layerManager.getSelectedLayer();
		if (layer == null) {
			return;
		}
		double[] center = layer.getCoordinates();
		Point upperLeft = layer.toPoint(0, 0);
		Point upperRight = layer.toPoint(layer.getWidth(), 0);
		Point lowerRight = layer.toPoint(layer.getWidth(), layer
				.getHeight());
		Point lowerLeft = layer.toPoint(0, layer.getHeight());
		int minX = upperLeft.x;
		int maxX = upperLeft.x;
		if (upperRight.x < minX) {
			minX = upperRight.x;
		} else if (upperRight.x > maxX) {
			maxX = upperRight.x;
		}
		if (lowerRight.x < minX) {
			minX = lowerRight.x;
		} else if (lowerRight.x > maxX) {
			maxX = lowerRight.x;
		}
		if (lowerLeft.x < minX) {
			minX = lowerLeft.x;
		} else if (lowerLeft.x > maxX) {
			maxX = lowerLeft.x;
		}
		int minY = upperLeft.y;
		int maxY = upperLeft.y;
		if (upperRight.y < minY) {
			minY = upperRight.y;
		} else if (upperRight.y > maxY) {
			maxY = upperRight.y;
		}
		if (lowerRight.y < minY) {
			minY = lowerRight.y;
		} else if (lowerRight.y > maxY) {
			maxY = lowerRight.y;
		}
		if (lowerLeft.y < minY) {
			minY = lowerLeft.y;
		} else if (lowerLeft.y > maxY) {
			maxY = lowerLeft.y;
		}
		// decide whether the drag is mainly horizontal or vertical
		int dx = endX - startX, dy = endY - startY;
		if (Math.abs(dx) >= Math.abs(dy)) {
			double dsX;
			// stop when the new extent would drop below 2 pixels
			if (startX >= center[0]) {
				// E.g. centre x 300 and maxX 350: dx -49 would leave 1 pixel and returns, while dx
				// 25 gives dsX = 75 / 50 = 1.5.
				if (maxX - center[0] + dx < 2.0){
					return;
				}
				//dsX = (maxX + dx) / maxX
				dsX = (maxX - center[0] + dx) / (maxX - center[0]);
			} else {
				// On the left side the drag direction is reversed, e.g. centre 300, minX 250 and
				// dx -25 give (50 + 25) / 50 = 1.5.
				if (center[0] - minX - dx < 2.0){
					return;
				}
				//dsX = (minX + dx) / minX
				dsX = (center[0] - minX - dx) / (center[0] - minX);
			}
			layer.scale(dsX, 1.0);
		} else {
			double dsY;
			// Vertical stretching applies the same rules with y, maxY and minY.
			if (startY >= center[1]) {
				if (maxY - center[1] + dy < 2.0){
					return;
				}
				//dsY = (maxY + dy) / maxY
				dsY = (maxY - center[1] + dy) / (maxY - center[1]);
			} else {
				if (center[1] - minY - dy < 2.0){
					return;
				}
				//dsY = (minY + dy) / minY
				dsY = (center[1] - minY - dy) / (center[1] - minY);
			}
			layer.scale(1.0, dsY);
		}
		layer.repaint();
	}
	/**
	 * render raises the World's obstacle flag only for pixels taken from layers marked here.
	 */
	public final void setSelectedLayerObstacle(boolean obstacle) {

		Layer layer = (Layer) layerManager.getSelectedLayer();
		if (layer != null) {
			((TerrainLayer) layer).setObstacle(obstacle);
		}
	}
	public final void eraseRegion(int minX, int minY, int maxX, int maxY) {

		layerManager.eraseRect(minX, minY, maxX, maxY);
	}
	/**
	 * Applies the fill and repaints so the change shows at once; it is ignored when nothing is
	 * selected.
	 */
	public final void setSelectedLayerFill(boolean fillEnabled, Color fillColor, Image fillPattern) {

		Layer layer = (Layer) layerManager.getSelectedLayer();
		if (layer != null) {
			((TerrainLayer) layer).setFill(fillEnabled, fillColor, fillPattern);
			layer.repaint();
		}
	}
	public final void setSelectedLayerStroke(boolean outlineEnabled, Color outlineColor, Image outlinePattern) {

		Layer layer = (Layer) layerManager.getSelectedLayer();
		if (layer != null) {
			((TerrainLayer) layer).setOutline(outlineEnabled, outlineColor, outlinePattern);
			layer.repaint();
		}
	}
	/**
	 * Puts the overlay back in mode 0, the same mode setBackgroundCapture(false) restores.
	 */
	public final void resetBackground() {

		background.setMode(0);
		background.repaint();
	}
	/**
	 * The begin methods set the overlay style and anchor, with x2,y2 placed on the anchor so the
	 * preview has zero size until the matching update method moves the second corner and repaints.
	 */
	public final void beginRectangle(int x1, int y1, int borderWidth,
			boolean fillEnabled, Color lineColor, Pattern linePattern) {

		background.setMode(2);
		background.setLineColor(lineColor);
		background.setFillEnabled(fillEnabled);
		background.setLinePattern(linePattern);
		background.setBorderWidth(borderWidth);
		background.x1 = x1;
		background.y1 = y1;
		background.x2 = x1;
		background.y2 = y1;
	}
	public final void updateRectangle(int x2, int y2) {

		background.x2 = x2;
		background.y2 = y2;
		background.repaint();
	}

	/**
	 * Same pattern as beginRectangle, with arcSize passed through setBorderWidth.
	 */
	public final void beginRoundRectangle(int x1, int y1, int arcSize,
			boolean fillEnabled, Color lineColor, Pattern linePattern) {

		background.setMode(5);
		background.setLineColor(lineColor);
		background.setFillEnabled(fillEnabled);
		background.setLinePattern(linePattern);
		background.setBorderWidth(arcSize);
		background.x1 = x1;
		background.y1 = y1;
		background.x2 = x1;
		background.y2 = y1;
	}
	public final void updateRoundRectangle(int x2, int y2) {

		background.x2 = x2;
		background.y2 = y2;
		background.repaint();
	}
	/**
	 * Unlike the other previews, both endpoints are given up front, and the line uses the grey
	 * fillColor and width 1.
	 */
	public final void beginLine(int x1, int y1, int x2, int y2) {

		background.setMode(3);
		background.setLineColor(fillColor);
		background.setFillEnabled(true);
		background.setBorderWidth(1);
		background.x1 = x1;
		background.y1 = y1;
		background.x2 = x2;
		background.y2 = y2;
	}
	public final void updateLine(int x1, int y1, int x2, int y2) {

		background.x1 = x1;
		background.y1 = y1;
		background.x2 = x2;
		background.y2 = y2;
		background.repaint();
	}
	public final void beginEllipse(int x1, int y1, int borderWidth,
			boolean fillEnabled, Color lineColor, Pattern linePattern) {

		background.setMode(4);
		background.setLineColor(lineColor);
		background.setFillEnabled(fillEnabled);
		background.setLinePattern(linePattern);
		background.setBorderWidth(borderWidth);
		background.x1 = x1;
		background.y1 = y1;
		background.x2 = x1;
		background.y2 = y1;
	}
	public final void updateEllipse(int x2, int y2) {

		background.x2 = x2;
		background.y2 = y2;
		background.repaint();
	}
	/**
	 * Clears the overlay point list and starts it at the first point; addPolyLinePoint and
	 * updatePolyline extend it.
	 */
	public final void beginPolyLine(int x1, int y1, int borderWidth,
			boolean fillEnabled, Color lineColor, Pattern linePattern) {

		background.setMode(6);
		background.setLineColor(lineColor);
		background.setFillEnabled(fillEnabled);
		background.setLinePattern(linePattern);
		background.setBorderWidth(borderWidth);
		background.points.removeAllPoints();
		background.points.addPoint(new Point(x1, y1));
	}
	public final void addPolyLinePoint(int x, int y) {

		background.points.addPoint(new Point(x, y));
		background.repaint();
	}
	public final void beginPolygon(int x1, int y1, int borderWidth,
			boolean fillEnabled, Color lineColor, Pattern linePattern) {

		background.setMode(7);
		background.setLineColor(lineColor);
		background.setFillEnabled(fillEnabled);
		background.setLinePattern(linePattern);
		background.setBorderWidth(borderWidth);
		background.points.removeAllPoints();
		background.points.addPoint(new Point(x1, y1));
	}
	/**
	 * Appends when removeLast is true or only the start point exists, and otherwise replaces the
	 * last point, e.g. [A, B] with C gives [A, C] for false and [A, B, C] for true.
	 */
	public final void updatePolyline(boolean removeLast, int x, int y) {

		int pointCount = background.points.size();
		if ((removeLast) || (pointCount == 1)) {
			background.points.addPoint(new Point(x, y));
		} else {
			background.points.removePoint(pointCount - 1);
			background.points.addPoint(new Point(x, y));
		}
		background.repaint();
	}
	/**
	 * Flattens the overlay points to x,y pairs, the form addPolyLine and addPolygon take.
	 */
	public final int[] toPointArray() {

		return background.points.toIntArray();
	}
	/**
	 * Anchor set by the last begin method that writes x1, or by updateLine.
	 */
	public final int getStartX() {

		return background.x1;
	}
	public final int getStartY() {

		return background.y1;
	}
	public final void beginArc(int x1, int y1, int borderWidth,
			boolean fillEnabled, Color lineColor, Pattern linePattern) {

		background.setMode(9);
		background.setLineColor(lineColor);
		background.setFillEnabled(fillEnabled);
		background.setLinePattern(linePattern);
		background.setBorderWidth(borderWidth);
		background.x1 = x1;
		background.y1 = y1;
		background.x2 = x1;
		background.y2 = y1;
	}
	public final void updateArc(int x2, int y2) {

		background.x2 = x2;
		background.y2 = y2;
		background.repaint();
	}
	/**
	 * When enabled, builds a terrain-sized image into which every layer between the bottom image
	 * and the overlay draws its obstacle pixels, then shows it on the overlay; when disabled, the
	 * overlay returns to mode 0 with no image.
	 */
	public final void setBackgroundCapture(boolean enabled) {

		if (enabled) {
			background.setMode(1);
			Image content;
			ImageData checker;
			content = new Image(fillColor.getDevice(), width, height);
			// getImageData returns a copy, so the temporary Image can be disposed before the data
			// becomes the overlay image.
			checker = content.getImageData();
			ArrayList layers = layerManager.getLayers();
			for (int i = 1; i < layers.size() - 1; i++) {
				((TerrainLayer) layers.get(i)).drawObstacleInto(checker);
			}
			content.dispose();
			background.setImage(new Image(fillColor.getDevice(), checker));
		} else {
			background.setMode(0);
			background.setImage((Image) null);
		}

		background.repaint();
	}
	public final void copySelectedLayer() {

		layerManager.updateSelection();
	}
	public final void pasteLayer() {

		layerManager.duplicateSelected();
	}
	/**
	 * Returns a message when the name is null, blank or already used ignoring case, and null on
	 * success, after adding the area, re-sorting the list and selecting the new area.
	 */
	public final String addArea(String name, double centerX, double centerY, double radius, int currentState, int newState, double displayX, double displayY) {
		if (name == null || name.trim().isEmpty()){
			return "Tên vùng đã có trong danh mục.";
		}
		for(Target area : (ArrayList<Target>)areas){
			if (area.getName().equalsIgnoreCase(name)){
				return "Tên của địa hình đã có trong danh mục.";
			}
		}
		Target added = new Target(name,
				centerX, centerY, radius, currentState, newState, displayX, displayY);
		areas.add(added);
		Collections.sort(areas);
		selectedArea = added;
		return null;
	}
	/**
	 * Areas not in the list are ignored; the selection is cleared when its name matches the
	 * removed area's name ignoring case.
	 */
	public final void removeArea(Target area) {
		if (!areas.contains(area)){
			return;
		}
		if (selectedArea != null && 
				selectedArea.getName().equalsIgnoreCase(area.getName())){
			selectedArea = null;
		}
		areas.remove(area);
		Collections.sort(areas);
	}
	
	/**
	 * Returns the internal list itself, so changes made through it skip the sorting and name
	 * checks.
	 */
	public final ArrayList<Target> getAreas() {
		return areas;
	}
	public final Target getSelectedArea() {
		return selectedArea;
	}
	/**
	 * An area not found by contains leaves the selection unchanged.
	 */
	public final void setSelectedArea(Target area) {
		if (areas.contains(area)){
			selectedArea = area;
		}
	}
	/**
	 * Checks a new name for the selected area, which must exist or the process exits. Returns null
	 * when the trimmed name is accepted, e.g. "zone" for an area named "Zone", and a message when
	 * it is empty or used by another area ignoring case.
	 */
	public final String validateAreaName(String name) {
		if (selectedArea == null){
			System.err.println("Failed - Terrane - " + "validateSelectedActionAreaName");
			System.exit(-1);
		}
		if (name == null){
			return "Tên của vùng không được rỗng.";
		}
		name = name.trim();
		if (name.isEmpty()){
			return "Tên của vùng không được rỗng.";
		}
		if (name.equalsIgnoreCase(selectedArea.getName())){
			return null;
		}
		// Compared by identity, so only the selected area itself is skipped.
		for (Target area : (ArrayList<Target>)areas){
			if (area == selectedArea){
				continue;
			}
			if (area.getName().equalsIgnoreCase(name)){
				return "Tên của vùng đã có trong danh mục.";
			}
		}
		return null;
	}
	/**
	 * Copies all values onto the selected area with no checks and no re-sort; validateAreaName is
	 * the name check to run first, and the next addArea, removeArea or load restores the order.
	 */
	public final void updateSelectedArea(String name, double centerX, double centerY, double radius, int currentState, int newState, double displayX, double displayY) {
		if (selectedArea == null){
			return;
		}
		selectedArea.setName(name);
		selectedArea.setCenterX(centerX);
		selectedArea.setCenterY(centerY);
		selectedArea.setRadius(radius);
		selectedArea.setCurrentState(currentState);
		selectedArea.setNewState(newState);
		selectedArea.setDisplayX(displayX);
		selectedArea.setDisplayY(displayY);
	}
	public final Image getPreviewImage() {
		return flowerImage;
	}
	
	
	/**
	 * With active true, updates the first SimulatedBall or, when there is none, creates one named
	 * "IRBall", so this method never adds a second ball; with active false, stops and removes the
	 * first ball, if any.
	 */
	public final void setBall(boolean active, double startX, double startY, double fieldLeft, 
			double fieldTop, double fieldRight, double fieldBottom, double goalWidth) {
		if(active)
		{
			boolean hasIt = false;
			for (Drawable item : (ArrayList<Drawable>)items){
				if (!(item instanceof SimulatedBall)){
					continue;
				}
				SimulatedBall ball = (SimulatedBall)item;
				ball.setStartX(startX);
				ball.setStartY(startY);
				ball.setFieldLeft(fieldLeft);
				ball.setFieldTop(fieldTop);
				ball.setFieldRight(fieldRight);
				ball.setFieldBottom(fieldBottom);
				ball.setGoalWidth(goalWidth);
				
				hasIt = true;
				break;
			}
			if (!hasIt){
				SimulatedBall ball = new SimulatedBall("IRBall", startX, startY, fieldLeft, fieldTop, fieldRight, fieldBottom, goalWidth);
				items.add(ball);
				
			}
		}
		else{
			 SimulatedBall ball = null;
			 for (Drawable item : (ArrayList<Drawable>)items){
					if (!(item instanceof SimulatedBall)){
						continue;
					}
					ball = (SimulatedBall)item;
					break;
				}
			if (ball != null){
				ball.stop();
				System.out.println("before remve ball: " + items.size());
				items.remove(ball);
				System.out.println("after remve ball: " + items.size());
			}
		}
	}
	
	/**
	 * Returns the first SimulatedBall in items, or null.
	 */
	private SimulatedBall findBall(){
		for (Drawable item : (ArrayList<Drawable>)items){
			if (!(item instanceof SimulatedBall)){
				continue;
			}
			return (SimulatedBall)item;
		}
		return null;
	}
	
	public final boolean hasBall(){
		if(findBall() == null)
			return false;
		return true;
	}
	
	/**
	 * The seven ball getters read the stored values in the order save writes them (start x, start
	 * y, field left, top, right, bottom, goal width) and return a fixed fallback when there is no
	 * ball, e.g. 180.0 here.
	 */
	public final double getBallX(){
		SimulatedBall ball = findBall();
		if (ball != null){
			return ball.getStartX();
		}
		return 180.0;
	}
	public final double getBallY(){
		SimulatedBall ball = findBall();
		if (ball != null){
			return ball.getStartY();
		}
		return 120.0;
	}
	public final double getBallVx(){
		SimulatedBall ball = findBall();
		if (ball != null){
			return ball.getFieldLeft();
		}
		return 30.0;
	}
	public final double getBallVy(){
		SimulatedBall ball = findBall();
		if (ball != null){
			return ball.getFieldTop();
		}
		return 20.0;
	}
	public final double getBallAngle(){
		SimulatedBall ball = findBall();
		if (ball != null){
			return ball.getFieldRight();
		}
		return 330.0;
	}
	public final double getBallSpeed(){
		SimulatedBall ball = findBall();
		if (ball != null){
			return ball.getFieldBottom();
		}
		return 220.0;
	}
	public final double getBallRadius(){
		SimulatedBall ball = findBall();
		if (ball != null){
			return ball.getGoalWidth();
		}
		return 40.0;
	}
	/**
	 * Orders terrains by name ignoring case; the argument must be a Terrane.
	 */
	@Override
	public final int compareTo(Object obj) {
		Terrane other = (Terrane) obj;
		ensureNotDisposed();
		return name.compareToIgnoreCase(other.name);
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
