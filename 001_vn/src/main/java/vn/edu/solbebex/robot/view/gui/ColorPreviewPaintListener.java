package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Paint listener to draw the current colour on the colour preview button.
 */
final class ColorPreviewPaintListener implements PaintListener {

	private TerraneLeftTabFolder owner;

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            the composite which owns this listener (Terrane tab folder)
	 */
	ColorPreviewPaintListener(final TerraneLeftTabFolder owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public void paintControl(PaintEvent e) {
		// The preview takes its size from the button each time it is painted.
		Rectangle bounds = owner.colorPreviewButton.getBounds();
		e.gc.setBackground(owner.guiData.getTerraneStore().getColor());
		// Leaves a 5 px margin on each side. A 40 x 30 button gets a 30 x 20 fill starting at (5,
		// 5).
		e.gc.fillRectangle(5, 5, bounds.width - 10, bounds.height - 10);
	}

}
