package vn.edu.solbebex.robot.view.gui.layer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayeredPane;

/**
 * Keeps `layers` in the same bottom-to-top order as the layers in `pane`: index 0 is the bottom
 * layer and the last index is the top one.
 */
public final class LayerManager {
	private boolean disposed;
	private int width;
	private int height;
	private LayeredPane pane;
	private ArrayList layers;
	private Layer2 selected;

	public LayerManager() {
		this.disposed = false;
		this.width = 600;
		this.height = 400;
		this.pane = new LayeredPane();
		this.layers = new ArrayList();
		this.selected = null;
	}

	/**
	 * Only the first call has any effect, so calling this again is harmless.
	 */
	public final void dispose() {
		if (disposed) {
			return;
		}
		disposed = true;
		pane.removeAll();
		clearAll();
		layers.clear();
	}

	/**
	 * Writes width, height and layer count, then each layer's type tag followed by its own data.
	 * readFrom reads the same fields in the same order.
	 */
	public final void writeTo(DataOutputStream dataoutputstream)
			throws IOException {
		dataoutputstream.writeInt(width);
		dataoutputstream.writeInt(height);
		dataoutputstream.writeInt(layers.size());
		for (int i = 0; i < layers.size(); i++) {
			Layer2 layer2 = (Layer2) layers.get(i);
			dataoutputstream.writeInt(layer2.getType());
			layer2.writeTo(dataoutputstream);
		}

	}

	/**
	 * Layers read from the stream are appended to those already held. Checked exceptions are
	 * rethrown unchecked, so callers need not declare IOException.
	 */
	public final void readFrom(DataInputStream datainputstream) {
		try {
			width = datainputstream.readInt();
			height = datainputstream.readInt();
			int i = datainputstream.readInt();
			for (int j = 0; j < i; j++) {
				int k;
				Layer2 layer2;
				// Tags 1 to 8 each select one layer class. Any other tag stops reading, but the
				// layers read before it stay added.
				if ((k = datainputstream.readInt()) == 1)
					layer2 = new ShapeLayer();
				else if (k == 2)
					layer2 = new ImageLayer();
				else if (k == 3)
					layer2 = new LineLayer();
				else if (k == 4)
					layer2 = new OvalLayer();
				else if (k == 5)
					layer2 = new PolygonLayer();
				else if (k == 6)
					layer2 = new PolyLineLayer();
				else if (k == 7)
					layer2 = new RectangleLayer();
				else if (k == 8)
					layer2 = new RoundRectangleLayer();
				else {
					System.err.println((new StringBuilder()).append(
							"Layer Type is invalid: ").append(k).toString());
					throw new IOException((new StringBuilder()).append(
							"Layer Type is invalid: ").append(k).toString());
				}
				layer2.readFrom(datainputstream);
				layers.add((Layer) layer2);
				pane.add((Layer) layer2);
			}

			// Every layer, including the newly read ones, is given the stored size.
			resize(width, height);
		} catch (Throwable throwable_1) {
			throw sneakyThrow(throwable_1);
		}
	}

	public final void resize(int i, int j) {
		width = i;
		height = j;
		pane.setSize(i, j);
		for (Iterator iterator = layers.iterator(); iterator.hasNext();) {
			Layer layer;
			(layer = (Layer) iterator.next()).setSize(i, j);
		}

	}

	public final LayeredPane getPane() {
		return pane;
	}

	public final void remove(Layer layer) {
		if (layer != null && layers.contains(layer)) {
			layers.remove(layer);
			pane.remove(layer);
		}
	}

	public final void addAtBottom(Layer layer) {
		layer.setSize(width, height);
		if (layers.size() == 0) {
			layers.add(layer);
			// With no reference layer to place against, the layer goes at pane index 0.
			pane.add(layer, layer, 0);
			return;
		}
		Layer layer1 = (Layer) layers.get(0);
		layers.add(0, layer);
		// Inserting before the current bottom keeps the pane in the same order as the list.
		pane.addLayerBefore(layer, layer, layer1);
	}

	public final void addAtTop(Layer layer) {
		layer.setSize(width, height);
		if (layers.size() == 0) {
			layers.add(layer);
			pane.add(layer, layer, 0);
			return;
		}
		int i = layers.size() - 1;
		Layer layer1 = (Layer) layers.get(i);
		layers.add(layer);
		pane.addLayerAfter(layer, layer, layer1);
	}

	/**
	 * The top layer stays on top. With a single layer, the new one goes to index 0, below it.
	 */
	public final void appendLayer(Layer layer) {
		layer.setSize(width, height);
		if (layers.size() == 0) {
			layers.add(layer);
			pane.add(layer, layer, 0);
			return;
		}
		int i = layers.size() - 1;
		Layer layer1 = (Layer) layers.get(i);
		layers.add(i, layer);
		pane.addLayerBefore(layer, layer, layer1);
	}

	private void insertAfter(Layer layer, Layer layer1) {
		layer.setSize(width, height);
		if (layers.size() == 0) {
			layers.add(layer);
			pane.add(layer, layer, 0);
			return;
		}
		int i = -1;
		// The search runs from the top down. `layer1` must already be held; if it is not, the
		// process exits.
		for (int j = layers.size() - 1; j >= 0; j--)
			if (layers.get(j) == layer1) {
				i = j;
				break;
			}

		if (i == -1) {
			System.err.println("Failed - Draw2d - addLayerAfter");
			System.exit(-1);
		}
		i++;
		if (i == layers.size())
			layers.add(layer);
		else
			layers.add(i, layer);
		pane.addLayerAfter(layer, layer, layer1);
	}

	public final ArrayList getLayers() {
		return layers;
	}

	public final Layer getTop() {
		if (layers.size() > 0)
			return (Layer) layers.get(layers.size() - 1);
		else
			return null;
	}

	public final Layer getBottom() {
		if (layers.size() > 0)
			return (Layer) layers.get(0);
		else
			return null;
	}

	public final void clearAll() {
		Layer2 layer2;
		for (Iterator iterator = layers.iterator(); iterator.hasNext(); layer2
				.dispose())
			layer2 = (Layer2) iterator.next();

		layers.clear();
		pane.removeAll();
	}

	public final void setSelectedLayer(Layer layer) {
		if (layer == null) {
			for (Iterator iterator = layers.iterator(); iterator.hasNext();) {
				Layer2 layer2;
				(layer2 = (Layer2) iterator.next()).setSelected(false);
			}

			return;
		}
		if (layers.contains(layer)) {
			for (Iterator iterator1 = layers.iterator(); iterator1.hasNext();) {
				Layer2 layer2_1;
				if ((layer2_1 = (Layer2) iterator1.next()) == layer)
					layer2_1.setSelected(true);
				else
					layer2_1.setSelected(false);
			}

		}
	}

	// The bottom and the top layer are never considered
	public final Layer getSelectedLayer() {
		// With fewer than three layers this always returns null. If several layers are selected,
		// the highest one wins.
		for (int i = layers.size() - 2; i > 0; i--) {
			Layer2 layer2;
			if ((layer2 = (Layer2) layers.get(i)).isSelected())
				return (Layer) layer2;
		}
		return null;
	}

	public final void raise() {
		Layer layer;
		if ((layer = getSelectedLayer()) == null) {
			return;
		}
		int i;
		// A layer at index size-2 already sits just under the top layer and may not pass it. For
		// example, with 5 layers, index 3 stays where it is.
		if ((i = layers.indexOf(layer)) >= layers.size() - 2)
			return;
		Layer layer1 = (Layer) layers.get(i + 1);
		remove(layer);
		insertAfter(layer, layer1);
	}

	public final void sendToBack(int i) {
		Layer layer;
		if ((layer = getSelectedLayer()) == null) {
			return;
		}
		if (layers.size() <= 1)
			return;
		Layer layer1 = (Layer) layers.get(0);
		remove(layer);
		// The layer lands at index 1, directly above the bottom layer, which keeps index 0.
		insertAfter(layer, layer1);
	}

	public final void lower(int i) {
		Layer layer;
		if ((layer = getSelectedLayer()) == null) {
			return;
		}
		int j;
		// Index 1 is already directly above the bottom layer.
		if ((j = layers.indexOf(layer)) <= 1)
			return;
		Layer layer1 = (Layer) layers.get(j - 1);
		remove(layer);
		Layer layer2 = layer1;
		Layer layer3 = layer;
		LayerManager layermanager = this;
		layer3.setSize(layermanager.width, layermanager.height);
		if (layermanager.layers.size() == 0) {
			layermanager.layers.add(layer3);
			layermanager.pane.add(layer3, layer3, 0);
		} else {
			int j_1 = -1;
			for (int k = layermanager.layers.size() - 1; k >= 0; k--)
				if (layermanager.layers.get(k) == layer2) {
					j_1 = k;
					break;
				}

			if (j_1 == -1) {
				System.err.println("Failed - Draw2d - addLayerBefore");
				System.exit(-1);
			}
			layermanager.layers.add(j_1, layer3);
			layermanager.pane.addLayerBefore(layer3, layer3, layer2);
		}
	}

	public final void removeHit(int i, int j, int k, int l) {
		ArrayList arraylist = new ArrayList();
		// The loop starts at 1, so the bottom layer is never removed. The top layer can be
		// removed.
		for (int i1 = 1; i1 < layers.size(); i1++) {
			Layer2 layer;
			if ((layer = (Layer2) layers.get(i1)).containsPoint2(i, j, k, l))
				arraylist.add(layer);
		}

		Layer2 layer2;
		// Hits are collected first and removed afterwards, so `layers` is not changed while it is
		// being iterated.
		for (Iterator iterator = arraylist.iterator(); iterator.hasNext(); layer2
				.dispose())
			remove((Layer) (layer2 = (Layer2) iterator.next()));

		arraylist.clear();
		// The bounds are inclusive. For example, i=10 and k=19 repaint a width of 10.
		pane.repaint(i, j, (k - i) + 1, (l - j) + 1);
	}

	public final void updateSelection() {
		selected = null;
		// Scans the same index range as getSelectedLayer and caches the result in `selected`.
		for (int i = layers.size() - 2; i > 0; i--) {
			Layer2 layer2;
			if ((layer2 = (Layer2) layers.get(i)).isSelected()) {
				selected = layer2;
				return;
			}
		}

	}

	public final void duplicateSelected() {
		LayerManager layermanager = this;
		Layer2 layer2 = null;
		if (selected != null) {
			for (int i = layermanager.layers.size() - 2; i > 0; i--) {
				Layer2 layer2_1;
				if ((layer2_1 = (Layer2) layermanager.layers.get(i)) == layermanager.selected) {
					layer2 = layermanager.selected;
					break;
				}
			}

			// The remembered layer is no longer among the selectable ones
			if (layer2 == null)
				layermanager.selected = null;
		}
		selected = layer2;
		if (selected == null)
			return;
		Layer2 layer2_2;
		double ad[] = (layer2_2 = selected.copy()).getCoordinates();
		// The copy is offset by 10 on both axes, so it does not sit exactly on the original.
		layer2_2.setCenter(ad[0] + 10D, ad[1] + 10D);
		appendLayer((Layer) layer2_2);
		// The copy becomes the only selected layer.
		setSelectedLayer((Layer) layer2_2);
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}
