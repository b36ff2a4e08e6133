/*
 * Keeps an ordered stack of draw2d layers in two places: the `layers` list, where index 0 is the
 * bottom and the last index is the top, and the LayeredPane that paints them. Every add, remove
 * and move updates both so their order matches. A stack is written and read as width, height,
 * layer count, then a type code plus data for each layer. The bottom and top entries are never
 * selectable, so moves driven by selection work only on the inner indices. duplicateSelected reads
 * `selected`, which only updateSelection sets, so updateSelection must run first.
 */
package vn.edu.solbebex.robot.view.gui.layer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayeredPane;

public final class LayerManager {
	private boolean disposed;
	private int width;
	private int height;
	private LayeredPane pane;
	private ArrayList layers;
	/**
	 * Cached by updateSelection; it may name a layer that has since left the selectable range,
	 * which duplicateSelected checks.
	 */
	private TerrainLayer selected;

	public LayerManager() {
		this.disposed = false;
		this.width = 600;
		this.height = 400;
		this.pane = new LayeredPane();
		this.layers = new ArrayList();
		this.selected = null;
	}

	public final void dispose() {
		if (disposed) {
			return;
		}
		disposed = true;
		// The pane is emptied first, then clearAll disposes each layer; every held layer must be a
		// TerrainLayer or the cast in clearAll fails.
		pane.removeAll();
		clearAll();
		layers.clear();
	}

	public final void writeTo(DataOutputStream out)
			throws IOException {
		// Layers are written from bottom to top, each as its type code followed by its own data;
		// readFrom reads them back in the same order.
		out.writeInt(width);
		out.writeInt(height);
		out.writeInt(layers.size());
		for (int i = 0; i < layers.size(); i++) {
			TerrainLayer layer = (TerrainLayer) layers.get(i);
			out.writeInt(layer.getType());
			layer.writeTo(out);
		}

	}

	public final void readFrom(DataInputStream in) {
		// Any failure, including an unknown type code, is rethrown unchanged through sneakyThrow
		// although no checked exception is declared. Read layers are appended after any already
		// held.
		try {
			width = in.readInt();
			height = in.readInt();
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				int type;
				TerrainLayer layer;
				// Codes 1 to 8 choose the concrete class and must match what each layer's getType
				// returns, or writeTo output cannot be read back.
				if ((type = in.readInt()) == 1)
					layer = new ShapeLayer();
				else if (type == 2)
					layer = new ImageLayer();
				else if (type == 3)
					layer = new LineLayer();
				else if (type == 4)
					layer = new OvalLayer();
				else if (type == 5)
					layer = new PolygonLayer();
				else if (type == 6)
					layer = new PolyLineLayer();
				else if (type == 7)
					layer = new RectangleLayer();
				else if (type == 8)
					layer = new RoundRectangleLayer();
				else {
					System.err.println((new StringBuilder()).append(
							"Layer Type is invalid: ").append(type).toString());
					throw new IOException((new StringBuilder()).append(
							"Layer Type is invalid: ").append(type).toString());
				}
				// Each layer reads its own data right after its code, so a layer that reads a
				// different number of bytes than it wrote shifts every later field.
				layer.readFrom(in);
				layers.add((Layer) layer);
				pane.add((Layer) layer);
			}

			// Sizes are applied once at the end, setting the pane and every held layer to the
			// stored width and height.
			resize(width, height);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public final void resize(int newWidth, int newHeight) {
		width = newWidth;
		height = newHeight;
		pane.setSize(newWidth, newHeight);
		for (Iterator iterator = layers.iterator(); iterator.hasNext();) {
			Layer layer;
			(layer = (Layer) iterator.next()).setSize(newWidth, newHeight);
		}

	}

	public final LayeredPane getPane() {
		return pane;
	}

	public final void remove(Layer layer) {
		// A layer that is not held is ignored; the removed layer is not disposed, so raise and
		// lower can reinsert it.
		if (layer != null && layers.contains(layer)) {
			layers.remove(layer);
			pane.remove(layer);
		}
	}

	public final void addAtBottom(Layer layer) {
		layer.setSize(width, height);
		if (layers.size() == 0) {
			layers.add(layer);
			pane.add(layer, layer, 0);
			return;
		}
		Layer bottom = (Layer) layers.get(0);
		layers.add(0, layer);
		pane.addLayerBefore(layer, layer, bottom);
	}

	public final void addAtTop(Layer layer) {
		layer.setSize(width, height);
		if (layers.size() == 0) {
			layers.add(layer);
			pane.add(layer, layer, 0);
			return;
		}
		int i = layers.size() - 1;
		Layer top = (Layer) layers.get(i);
		layers.add(layer);
		pane.addLayerAfter(layer, layer, top);
	}

	/**
	 * Inserts one below the current top so the top stays topmost: [A, B, C] with D appended
	 * becomes [A, B, D, C].
	 */
	public final void appendLayer(Layer layer) {
		layer.setSize(width, height);
		if (layers.size() == 0) {
			layers.add(layer);
			pane.add(layer, layer, 0);
			return;
		}
		int i = layers.size() - 1;
		Layer top = (Layer) layers.get(i);
		layers.add(i, layer);
		pane.addLayerBefore(layer, layer, top);
	}

	private void insertAfter(Layer layer, Layer anchor) {
		layer.setSize(width, height);
		if (layers.size() == 0) {
			layers.add(layer);
			pane.add(layer, layer, 0);
			return;
		}
		int i = -1;
		// The search runs from the top down. `anchor` must already be held; if it is not, the
		// process exits.
		for (int j = layers.size() - 1; j >= 0; j--)
			if (layers.get(j) == anchor) {
				i = j;
				break;
			}

		if (i == -1) {
			System.err.println("Failed - Draw2d - addLayerAfter");
			System.exit(-1);
		}
		// This is the slot just above the anchor; when the anchor is the top it equals the size,
		// and the layer is appended.
		i++;
		if (i == layers.size())
			layers.add(layer);
		else
			layers.add(i, layer);
		pane.addLayerAfter(layer, layer, anchor);
	}

	/**
	 * The live list is returned, so it must not be changed without changing the pane to match.
	 */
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
		TerrainLayer layer;
		// The update clause disposes each layer after the body fetches it, so every layer is
		// disposed before both containers are emptied.
		for (Iterator iterator = layers.iterator(); iterator.hasNext(); layer
				.dispose())
			layer = (TerrainLayer) iterator.next();

		layers.clear();
		pane.removeAll();
	}

	public final void setSelectedLayer(Layer layer) {
		// Null clears every flag, a held layer becomes the only selected one, and a layer that is
		// not held changes nothing.
		if (layer == null) {
			for (Iterator iterator = layers.iterator(); iterator.hasNext();) {
				TerrainLayer candidate;
				(candidate = (TerrainLayer) iterator.next()).setSelected(false);
			}

			return;
		}
		if (layers.contains(layer)) {
			for (Iterator iterator1 = layers.iterator(); iterator1.hasNext();) {
				TerrainLayer candidate;
				if ((candidate = (TerrainLayer) iterator1.next()) == layer)
					candidate.setSelected(true);
				else
					candidate.setSelected(false);
			}

		}
	}

	// The bottom and the top layer are never considered
	public final Layer getSelectedLayer() {
		// Scans from size-2 down to 1, so the highest selected inner layer wins; with two or fewer
		// layers, null is returned.
		for (int i = layers.size() - 2; i > 0; i--) {
			TerrainLayer layer;
			if ((layer = (TerrainLayer) layers.get(i)).isSelected())
				return (Layer) layer;
		}
		return null;
	}

	public final void raise() {
		Layer layer;
		if ((layer = getSelectedLayer()) == null) {
			return;
		}
		int i;
		// With five layers, index 3 is already below the top and stays; index 2 trades places with
		// index 3.
		if ((i = layers.indexOf(layer)) >= layers.size() - 2)
			return;
		Layer above = (Layer) layers.get(i + 1);
		remove(layer);
		insertAfter(layer, above);
	}

	public final void sendToBack(int i) {
		Layer layer;
		if ((layer = getSelectedLayer()) == null) {
			return;
		}
		if (layers.size() <= 1)
			return;
		// Reinserting above the bottom puts the layer at index 1, the lowest selectable slot.
		Layer bottom = (Layer) layers.get(0);
		remove(layer);
		insertAfter(layer, bottom);
	}

	public final void lower(int i) {
		Layer layer;
		if ((layer = getSelectedLayer()) == null) {
			return;
		}
		int j;
		// Index 1 is already the lowest selectable slot.
		if ((j = layers.indexOf(layer)) <= 1)
			return;
		Layer below = (Layer) layers.get(j - 1);
		remove(layer);
		layer.setSize(width, height);
		if (layers.size() == 0) {
			layers.add(layer);
			pane.add(layer, layer, 0);
		} else {
			int belowIndex = -1;
			for (int k = layers.size() - 1; k >= 0; k--)
				if (layers.get(k) == below) {
					belowIndex = k;
					break;
				}

			if (belowIndex == -1) {
				System.err.println("Failed - Draw2d - addLayerBefore");
				System.exit(-1);
			}
			// After removal `below` keeps its index, so inserting there puts the layer under it:
			// layer at 3 and `below` at 2 end at 2 and 3.
			layers.add(belowIndex, layer);
			pane.addLayerBefore(layer, layer, below);
		}
	}

	public final void eraseRect(int x1, int y1, int x2, int y2) {
		ArrayList emptied = new ArrayList();
		// Starts at 1, so the bottom layer is never erased, but the top layer is.
		for (int i1 = 1; i1 < layers.size(); i1++) {
			TerrainLayer layer;
			if ((layer = (TerrainLayer) layers.get(i1)).eraseRect(x1, y1, x2, y2))
				emptied.add(layer);
		}

		TerrainLayer emptiedLayer;
		// Emptied layers are removed and disposed only after the scan, so the index loop never
		// runs over a shrinking list.
		for (Iterator iterator = emptied.iterator(); iterator.hasNext(); emptiedLayer
				.dispose())
			remove((Layer) (emptiedLayer = (TerrainLayer) iterator.next()));

		emptied.clear();
		// The bounds are inclusive. For example, x1=10 and x2=19 repaint a width of 10.
		pane.repaint(x1, y1, (x2 - x1) + 1, (y2 - y1) + 1);
	}

	public final void updateSelection() {
		selected = null;
		// Scans the same index range as getSelectedLayer and caches the result in `selected`.
		for (int i = layers.size() - 2; i > 0; i--) {
			TerrainLayer layer;
			if ((layer = (TerrainLayer) layers.get(i)).isSelected()) {
				selected = layer;
				return;
			}
		}

	}

	public final void duplicateSelected() {
		TerrainLayer stillSelectable = null;
		if (selected != null) {
			for (int i = layers.size() - 2; i > 0; i--) {
				TerrainLayer candidate;
				if ((candidate = (TerrainLayer) layers.get(i)) == selected) {
					stillSelectable = selected;
					break;
				}
			}

			// The remembered layer is no longer among the selectable ones
			if (stillSelectable == null)
				selected = null;
		}
		selected = stillSelectable;
		if (selected == null)
			return;
		TerrainLayer copy;
		// The copy is shifted 10 units on each axis from the first two coordinate values, placed
		// below the top and made the only selected layer, while `selected` still names the
		// original.
		double coordinates[] = (copy = selected.copy()).getCoordinates();
		copy.setCenter(coordinates[0] + 10D, coordinates[1] + 10D);
		appendLayer((Layer) copy);
		setSelectedLayer((Layer) copy);
	}

	/**
	 * T is inferred as an unchecked type at the call site, so checked exceptions pass the compiler
	 * unwrapped; the return type only lets callers write `throw`.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}
