/*
 * Places a composite's children in five regions named by a String in their layout data: North and
 * South take the full width, then West and East share the height left over, and Center gets the
 * rest.
 */
package swing2swt.layout;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Stand-in for the swing2swt BorderLayout helper (outside code that no registry serves).
 * Children name their region in their layout data: "North", "South", "East", "West" or
 * "Center" (the default). North and South take their preferred height and the full width,
 * East and West their preferred width between them, Center the rest.
 */
public class BorderLayout extends Layout {
	private final int hgap;
	private final int vgap;

	public BorderLayout(int hgap, int vgap) {
		this.hgap = hgap;
		this.vgap = vgap;
	}

	private static Control find(Composite composite, String region) {
		for (Control child : composite.getChildren()) {
			Object data = child.getLayoutData();
			String name = data instanceof String ? (String) data : "Center";
			if (name.equals(region)) {
				return child;
			}
		}
		return null;
	}

	private static Point size(Control control, int wHint, int hHint, boolean flushCache) {
		return control == null ? new Point(0, 0) : control.computeSize(wHint, hHint, flushCache);
	}

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		Point north = size(find(composite, "North"), wHint, -1, flushCache);
		Point south = size(find(composite, "South"), wHint, -1, flushCache);
		Point east = size(find(composite, "East"), -1, -1, flushCache);
		Point west = size(find(composite, "West"), -1, -1, flushCache);
		Point center = size(find(composite, "Center"), -1, -1, flushCache);
		int width = Math.max(Math.max(north.x, south.x), west.x + center.x + east.x + 2 * hgap);
		int height = north.y + south.y + 2 * vgap + Math.max(center.y, Math.max(east.y, west.y));
		return new Point(wHint == -1 ? width : wHint, hHint == -1 ? height : hHint);
	}

	@Override
	protected void layout(Composite composite, boolean flushCache) {
		Rectangle area = composite.getClientArea();
		int top = area.y;
		int bottom = area.y + area.height;
		int left = area.x;
		int right = area.x + area.width;
		Control north = find(composite, "North");
		if (north != null) {
			int h = size(north, area.width, -1, flushCache).y;
			north.setBounds(left, top, area.width, h);
			top += h + vgap;
		}
		Control south = find(composite, "South");
		if (south != null) {
			int h = size(south, area.width, -1, flushCache).y;
			south.setBounds(left, bottom - h, area.width, h);
			bottom -= h + vgap;
		}
		Control west = find(composite, "West");
		if (west != null) {
			int w = size(west, -1, bottom - top, flushCache).x;
			west.setBounds(left, top, w, bottom - top);
			left += w + hgap;
		}
		Control east = find(composite, "East");
		if (east != null) {
			int w = size(east, -1, bottom - top, flushCache).x;
			east.setBounds(right - w, top, w, bottom - top);
			right -= w + hgap;
		}
		Control center = find(composite, "Center");
		if (center != null) {
			center.setBounds(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
		}
	}
}
