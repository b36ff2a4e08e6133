package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;

/**
 * Select color listener (select a solid color to layout terrane).
 */
final class ColorChooserListener extends SelectionAdapter {

	/** Variable of TerraneLeftTabFolder. */
	private TerraneLeftTabFolder owner;

	/**
	 * Constructor.
	 * 
	 * @param argOwner
	 *            the composite which owns this listener
	 */
	ColorChooserListener(final TerraneLeftTabFolder argOwner) {
		owner = argOwner;
	}

	/** {@inheritDoc} */
	@Override
	public void widgetSelected(SelectionEvent evt) {
		ColorDialog dialog = new ColorDialog(owner.getShell());
		dialog.setRGB(owner.guiData.getTerraneStore().getColor().getRGB());

		// Null means the dialog was cancelled, and the stored color is kept.
		RGB rgb = dialog.open();

		if (rgb != null) {
			owner.guiData.getTerraneStore().
				setColor(new Color(owner.getDisplay(), rgb));

			owner.colorPreviewButton.redraw();
		}

		// Solid-color mode is turned on even when the color dialog was cancelled.
		owner.selectColorButton.setSelection(true);
		owner.selectPatternButton.setSelection(false);
		owner.guiData.getTerraneStore().setUseSolidColor(true);
	}
}
