/*
 * Builds and runs a modal dialog that collects a new robot's name, wheel diameter, track width,
 * maximum rpm and description. The caller sets the mode with setSimulated and supplies a
 * DataManager with putData, then calls showDialog. showDialog places every widget at a fixed pixel
 * position and blocks in an event loop until the shell is disposed. The confirm method validates
 * the fields through the robot store held by that DataManager. When every check passes, it copies
 * the values into the fields the getters return, sets result and disposes the shell.
 */
package vn.edu.solbebex.robot.view.gui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.wb.swt.SWTResourceManager;
import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import vn.edu.solbebex.robot.i18n.Messages;
import vn.edu.solbebex.robot.view.gui.data.DataManager;

public final class NewRobotDialog extends Dialog {
	/**
	 * confirm resets this to null at its start and sets a new Object only after every check
	 * passes; showDialog returns it once the shell is gone.
	 */
	protected Object result;
	protected Shell shell;

	private Label titleLabel;
	private Label modeLabel;
	Text descriptionText;
	Text nameText;
	Text wheelDiameterText;
	Text trackWidthText;
	Text maxRpmText;
	
	/**
	 * Must hold a DataManager under the key "guiData" before confirm runs. It is cleared when the
	 * shell is disposed.
	 */
	Map dataMap = new HashMap();
	
	/**
	 * Read only while showDialog builds the widgets, so setSimulated must be called before
	 * showDialog; when false, the wheel diameter and track width fields are emptied and disabled,
	 * and confirm skips them.
	 */
	boolean simulated = true;
	String name;
	/**
	 * When simulated is false, confirm never assigns wheelDiameter or trackWidth, so their getters
	 * return earlier values, which is 0.0 for a new dialog.
	 */
	double wheelDiameter;
	double trackWidth;
	double maxRpm;
	String description;
	
	public NewRobotDialog(Shell parent, int style) {
		super(parent, SWT.DIALOG_TRIM);
		setText("SWT Dialog");
	}
	
	public final Object showDialog() {
		// APPLICATION_MODAL blocks input to the application's other windows while this dialog is
		// open.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/solbebex_icon.png"));
		
		shell.addDisposeListener(new NewRobotDisposeListener(this));
		shell.addShellListener(new NewRobotShellCloseListener(this));
		
		shell.setSize(410, 404 + 5);
		shell.setText(Messages.localize("Robot.Action.New"));
		// With no layout, every child is placed by its own setBounds call below, and resizing the
		// shell does not move them.
		shell.setLayout(null);
		
		// Centres the dialog over its parent: for a parent at x=100 with width 1000, the shell's x
		// is 100 + (1000 - 410) / 2 = 395; y uses the same sum with the heights, 409 for the
		// shell.
		shell.setBounds(getParent().getBounds().x
				+ (getParent().getBounds().width - shell.getSize().x) / 2,
				getParent().getBounds().y
						+ (getParent().getBounds().height - shell.getSize().y)
						/ 2, shell.getSize().x, shell.getSize().y);
		
		Composite contentComposite = new Composite(shell, SWT.BORDER);
		// The -1 offsets push the border just outside the shell's client area; the header, fields
		// and button bar composites are stacked, each overlapping the one above by one pixel.
		contentComposite.setBounds(-1, -1, 406, 66 + 4);
		contentComposite.setBackground(SWTResourceManager
				.getColor(SWT.COLOR_WHITE));

		titleLabel = new Label(contentComposite, SWT.NONE);
		titleLabel.setBackground(SWTResourceManager
				.getColor(SWT.COLOR_WHITE));
		titleLabel.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		titleLabel.setBounds(10, 10, 180, 23);
		titleLabel.setText(Messages.localize("Robot.Action.New.Label"));

		modeLabel = new Label(contentComposite, SWT.NONE);
		modeLabel.setBackground(SWTResourceManager
				.getColor(SWT.COLOR_WHITE));
		modeLabel.setBounds(20, 30, 300, 30);
		// The header text is chosen from simulated at build time; changing simulated after
		// showDialog does not update it.
		if (simulated) {
			modeLabel.setText(Messages.localize("Robot.Action.New.Sim.Text"));
		} else {
			modeLabel.setText(Messages.localize("Robot.Action.New.Lego.Text"));
		}

		Label logoLabel = new Label(contentComposite, SWT.NONE);
		logoLabel.setBackground(SWTResourceManager
				.getColor(SWT.COLOR_WHITE));
		logoLabel.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/robot_66_48.png"));
		logoLabel.setBounds(326, 10, 66, 48);
		
		Composite contentComposite2 = new Composite(shell, SWT.BORDER);
		contentComposite2.setBounds(-1, 66 + 2, 406, 251 + 16);
		contentComposite2.setBackground(SWTResourceManager
				.getColor(SWT.COLOR_WIDGET_BACKGROUND));
		
		Label nameLabel = new Label(contentComposite2, SWT.NONE);
		nameLabel.setBounds(20, 15, 70, 15);
		nameLabel.setText(Messages.localize("Robot.Info.Name"));
		
		nameText = new Text(contentComposite2, SWT.BORDER);
		nameText.setToolTipText(Messages.localize("Robot.Action.New.Info.Name")); 
		nameText.setBounds(160, 10, 115, 21);
		
		Label wheelDiameterLabel = new Label(contentComposite2, SWT.NONE);
		wheelDiameterLabel.setBounds(20, 40, 115, 15);
		wheelDiameterLabel.setText(Messages.localize("Robot.Info.WheelDiameter"));

		wheelDiameterText = new Text(contentComposite2, SWT.BORDER);
		wheelDiameterText.setText("5.6");
		// The numbers are appended as digits, so the tip reads the localized prefix, 2, the
		// localized connector, then 8cm.; this is display text only, and the check itself is the
		// store's validateWheelDiameter call in confirm.
		wheelDiameterText.setToolTipText(Messages.localize("Robot.Action.New.Info.WheelDiameter") +
				2 + Messages.localize("Robot.Action.New.Info.LessThan") + 8 + "cm.");
		wheelDiameterText.setBounds(160, 36, 115, 21);
		// Overrides the default text set above; in real robot mode the field is emptied and
		// disabled because confirm does not read it.
		if (simulated) {
			wheelDiameterText.setText("5.6");
			wheelDiameterText.setEnabled(true);
		} else {
			wheelDiameterText.setText("");
			wheelDiameterText.setEnabled(false);
		}
		
		Label wheelDiameterUnitLabel = new Label(contentComposite2, SWT.NONE);
		wheelDiameterUnitLabel.setBounds(280, 40, 55, 15);
		wheelDiameterUnitLabel.setText("cm");
		
		Label trackWidthLabel = new Label(contentComposite2, SWT.NONE);
		trackWidthLabel.setBounds(20, 65, 137, 15);
		trackWidthLabel.setText(Messages.localize("Robot.Info.TrackWidth"));
		
		trackWidthText = new Text(contentComposite2, SWT.BORDER);
		trackWidthText.setText("12.0");
		trackWidthText.setToolTipText(Messages.localize("Robot.Action.New.Info.TrackWidth") + 
				8 + Messages.localize("Robot.Action.New.Info.LessThan") + 16 + "cm.");
		trackWidthText.setBounds(160, 62, 115, 21);
		if (simulated) {
			trackWidthText.setText("12.0");
			trackWidthText.setEnabled(true);
		} else {
			trackWidthText.setText("");
			trackWidthText.setEnabled(false);
		}	
		
		Label trackWidthUnitLabel = new Label(contentComposite2, SWT.NONE);
		trackWidthUnitLabel.setText("cm");
		trackWidthUnitLabel.setBounds(280, 65, 55, 15);
		
		Label maxRpmLabel = new Label(contentComposite2, SWT.NONE);
		maxRpmLabel.setText(Messages.localize("Robot.Info.MaxRPM"));
		maxRpmLabel.setBounds(20, 92, 137, 30);
		
		maxRpmText = new Text(contentComposite2, SWT.BORDER);
		// Max rpm stays enabled in both modes, and confirm validates it in either.
		maxRpmText.setText("170");
		maxRpmText.setBounds(160, 89, 115, 21);
		
		Label maxRpmUnitLabel = new Label(contentComposite2, SWT.NONE);
		maxRpmUnitLabel.setText("rpm");
		maxRpmUnitLabel.setBounds(280, 92, 55, 15);
		
		Label descriptionLabel = new Label(contentComposite2, SWT.NONE);
		descriptionLabel.setBounds(20, 128, 100, 15);
		descriptionLabel.setText(Messages.localize("Robot.Info.Description"));
		
		descriptionText = new Text(contentComposite2, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.MULTI);
		descriptionText.setBounds(20, 149, 361, 105);
		
		Composite contentComposite3 = new Composite(shell, SWT.BORDER);
		contentComposite3.setBounds(-1, 334, 406, 48 + 2);
		contentComposite3.setBackground(SWTResourceManager
				.getColor(SWT.COLOR_WIDGET_BACKGROUND));

		Button cancelButton = new Button(contentComposite3, SWT.NONE);
		cancelButton.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/delete_16.png"));
		cancelButton.addSelectionListener(new NewRobotCancelListener(this));
		cancelButton.setBounds(235, 10, 75, 25);
		cancelButton.setText(Messages.localize("Button.Cancel"));
		
		Button confirmButton = new Button(contentComposite3, SWT.NONE);
		confirmButton.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/add_16.png"));
		confirmButton.addSelectionListener(new NewRobotConfirmListener(this));
		confirmButton.setBounds(316, 10, 75, 25);
		confirmButton.setText(Messages.localize("Button.Ok"));
		
		// Show dialog
		shell.open();
		shell.layout();

		Display display = getParent().getDisplay();

		// Standard SWT modal loop: it dispatches events until the shell is disposed, and sleeps
		// when the queue is empty so the thread does not spin.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		
		return result;
	}
	
	public final void putData(String key, Object value) {
		// Only the key guiData is read, by confirm; entries under other keys are stored but not
		// used in this class.
		dataMap.put(key, value);
	}
	
	public final void setSimulated(boolean simulated) {
		this.simulated = simulated;
	}
	
	/**
	 * @return the name
	 */
	public final String getName() {
		return name;
	}

	/**
	 * @return the wheelDiameter
	 */
	public final double getWheelDiameter() {
		return wheelDiameter;
	}

	/**
	 * @return the trackWidth
	 */
	public final double getTrackWidth() {
		return trackWidth;
	}

	/**
	 * @return the maxRpm
	 */
	public final double getMaxRpm() {
		return maxRpm;
	}
	
	/**
	 * @return the description
	 */
	public final String getDescription() {
		return description;
	}
	
	// Validates the input; on the first error shows a tool tip at that field and keeps the dialog open
	void confirm() {
		// If the entry is absent, guiData is null and the first validate call fails with a
		// NullPointerException.
		DataManager guiData = (DataManager) dataMap.get("guiData");
		// Cleared first so that every early return below leaves result null.
		result = null;
		name = nameText.getText().trim();
		String error;
		// Checks run in a fixed order: name, then wheel diameter and track width in simulated
		// mode, then max rpm. Each stops at its first error, so one click shows at most one tip. A
		// null from the store means valid.
		if ((error = guiData.getRobotStore().validateName(name)) != null) {
			DefaultToolTip toolTip = new DefaultToolTip(nameText);
			toolTip.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/error_16.png"));
			toolTip.setHideDelay(5000);
			toolTip.setText(error);
			// The tip appears at the field's centre, for example (57, 10) for a 115 by 21 field,
			// and hides after 5000 ms.
			toolTip.show(new Point(nameText.getSize().x / 2, nameText.getSize().y / 2));
			// deactivate stops the tip from reacting to the mouse hovering over the field, so it
			// does not pop up again on hover.
			toolTip.deactivate();
			return;
		}
		// Writes the trimmed name back so the field shows exactly what was accepted; for example,
		// "  R1 " becomes "R1".
		nameText.setText(name);
		if (simulated) {
			// error is already null here; resetting it keeps this block independent of the name
			// check above.
			error = null;
			wheelDiameter = 0.0;
			try {
				// Any parse failure, such as an empty field or "5,6", is caught and turned into a
				// fixed message instead of propagating.
				wheelDiameter = Double.valueOf(wheelDiameterText.getText().trim());
			} catch (Exception e) {
				error = "Nh\u1eadp s\u1ed1";
			}
			if (error == null) {
				// The range check runs only after parsing succeeds, because wheelDiameter would
				// otherwise still hold the 0.0 placeholder.
				error = guiData.getRobotStore().validateWheelDiameter(wheelDiameter);
			}
			if (error != null) {
				DefaultToolTip toolTip = new DefaultToolTip(wheelDiameterText);
				toolTip.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/error_16.png"));
				toolTip.setHideDelay(5000);
				toolTip.setText(error);
				toolTip.show(new Point(wheelDiameterText.getSize().x / 2, wheelDiameterText.getSize().y / 2));
				toolTip.deactivate();
				return;
			}
			trackWidth = 0.0;
			try {
				trackWidth = Double.valueOf(trackWidthText.getText().trim());
			} catch (Exception e) {
				error = "Nh\u1eadp s\u1ed1";
			}
			if (error == null) {
				// The track width is checked by the store's wheel distance validator.
				error = guiData.getRobotStore().validateWheelDistance(trackWidth);
			}
			if (error != null) {
				DefaultToolTip toolTip = new DefaultToolTip(trackWidthText);
				toolTip.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/error_16.png"));
				toolTip.setHideDelay(5000);
				toolTip.setText(error);
				toolTip.show(new Point(trackWidthText.getSize().x / 2, trackWidthText.getSize().y / 2));
				toolTip.deactivate();
				return;
			}
		}
		// Reached in both modes; error is null here because every earlier failure has already
		// returned.
		maxRpm = 0.0;
		try {
			maxRpm = Double.valueOf(maxRpmText.getText().trim());
		} catch (Exception e) {
			error = "Nh\u1eadp s\u1ed1";
		}
		if (error == null) {
			error = guiData.getRobotStore().validateMaxRpm(maxRpm);
		}
		if (error != null) {
			DefaultToolTip toolTip = new DefaultToolTip(maxRpmText);
			toolTip.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/error_16.png"));
			toolTip.setHideDelay(5000);
			toolTip.setText(error);
			toolTip.show(new Point(maxRpmText.getSize().x / 2, maxRpmText.getSize().y / 2));
			toolTip.deactivate();
			return;
		}
		// The description is optional: it is trimmed and stored without any check, so empty text
		// is accepted.
		description = descriptionText.getText().trim();
		// Any non-null object marks success; callers read the values from the getters, not from
		// result.
		result = new Object();
		// Disposing the shell ends the event loop in showDialog and clears dataMap through
		// NewRobotDisposeListener.
		shell.dispose();
	}
}
