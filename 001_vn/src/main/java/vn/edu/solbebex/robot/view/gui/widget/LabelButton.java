package vn.edu.solbebex.robot.view.gui.widget;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public final class LabelButton extends Button {

	String text;
	Image image;
	
	public LabelButton(Composite parent, int style) {
		super(parent, style);
		addPaintListener(new LabelButtonPainter(this));
	}

	// Moves text and image out of the native button so the painter draws them itself.
	public final void stashLabel() {
		this.text = super.getText();
		super.setText("");
		this.image = super.getImage();
		super.setImage(null);		
	}
	
	/**
	 * Empty override lets SWT accept this subclass of Button, which its subclass check otherwise
	 * rejects.
	 */
	protected final void checkSubclass() {
	}
}
