/*
 * Shows and edits one robot configuration in a fixed-position SWT form: text fields, a style
 * combo, four motor rows, twelve sensor rows, a bumper checkbox and a canvas holding a layered
 * picture of the robot. After construction, the caller must store a DataManager under the widget
 * data key "guiData" and then call initialize(), which registers the panel with the settings and
 * the robot store, fills the combos, groups the rows into arrays and attaches redraw listeners.
 * loadSelectedRobot copies the selected RobotConfig into the widgets and rebuilds the picture.
 * saveRobot checks the widgets field by field and writes them back. redrawRobot rebuilds the
 * picture from the current widget state without saving. Static arrays of names and codes, kept in
 * the same order, turn combo indices into stored codes and back.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.wb.swt.SWTResourceManager;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import vn.edu.solbebex.robot.i18n.Messages;
import vn.edu.solbebex.robot.aux.simulation.RobotType;
import vn.edu.solbebex.robot.view.gui.data.DataManager;
import vn.edu.solbebex.robot.view.gui.config.RobotConfig;
import vn.edu.solbebex.robot.view.gui.layer.ImageLayer;
import vn.edu.solbebex.robot.view.gui.layer.LayerManager;

/**
 * The panel is registered in initialize with both the settings and the robot store. Its two
 * callbacks, settingsChanged and refresh, apply the same mode check and then reload the whole form
 * from the selected robot.
 */
public final class RobotInfoPanel extends Composite implements RefreshableView,
		SettingsListener {
	private Canvas canvas;
	/**
	 * These widget fields are package-private so that the static saveRobot and redrawRobot methods
	 * can read them through the panel reference they receive.
	 */
	Text nameField, wheelDiameterField, trackWidthField, maxRpmField;
	Text descriptionField;
	Combo styleCombo;
	Button motorButtonA, motorButtonB, motorButtonC, motorButtonD;
	Combo motorWheelComboA, motorWheelComboB, motorWheelComboC,
			motorWheelComboD;
	Combo motorSizeCombo1, motorSizeCombo2, motorSizeCombo3,
			motorSizeCombo4;
	Button sensorButton1, sensorButton2, sensorButton3, sensorButton4,
			sensorButton5;
	Button sensorButton6;
	Button sensorButton7, sensorButton8, sensorButton9, sensorButton10,
			sensorButton11, sensorButton12;
	Combo sensorTypeCombo1, sensorTypeCombo2, sensorTypeCombo3,
			sensorTypeCombo4, sensorTypeCombo5, sensorTypeCombo6,
			sensorTypeCombo7, sensorTypeCombo8, sensorTypeCombo9,
			sensorTypeCombo10, sensorTypeCombo11, sensorTypeCombo12;
	Combo sensorLocationCombo1, sensorLocationCombo2, sensorLocationCombo3,
			sensorLocationCombo4, sensorLocationCombo5, sensorLocationCombo6,
			sensorLocationCombo7, sensorLocationCombo8, sensorLocationCombo9,
			sensorLocationCombo10, sensorLocationCombo11, sensorLocationCombo12;
	Button bumperButton;
	/**
	 * Maps a motor row (A to D as 0 to 3) to the motor slot passed to the setMotor* calls; here
	 * the row and the slot number are the same.
	 */
	static int[] motorIndices = { 0, 1, 2, 3 };
	private static String[] wheelNames = { Messages.localize("Robot.Info.Wheel.Left"),
		Messages.localize("Robot.Info.Wheel.Right"),
		Messages.localize("Robot.Info.Wheel.Other"), };
	/**
	 * Matches wheelNames by position: combo index 0 stores code 12 and index 1 stores 13. Those
	 * two codes are the ones drawn as the left and right wheel, and code 14 gets no wheel figure.
	 * For example, a robot whose motor port is 13 has its wheel combo set to index 1.
	 */
	static int[] wheelCodes = { 12, 13, 14, };
	private static String[] motorSizeNames = { "Lớn", "Vừa", "NXT", };
	/**
	 * Each size code equals its combo index. Because of this, the non-simulated branch of
	 * saveRobot can store the raw selection index and get the same value a lookup in this table
	 * would give.
	 */
	static int[] motorSizeCodes = { 0, 1, 2, };

	/**
	 * Maps each of the twelve sensor rows (S1 to S12) to the sensor slot used by setSensorEnabled
	 * and setSensorPorts; row and slot numbers are the same.
	 */
	static int[] sensorIndices = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };
	private static String[] sensorTypeNames = {
			Messages.localize("Robot.Info.Sensor.Touch"),
			Messages.localize("Robot.Info.Sensor.Ultrasonic"),
			Messages.localize("Robot.Info.Sensor.Light"),
			Messages.localize("Robot.Info.Sensor.Sound"),
			Messages.localize("Robot.Info.Sensor.Color"), "La bàn", "Hồng ngoại",
			Messages.localize("Robot.Info.Sensor.Gyro"), "Súng Laser" };
	/**
	 * Matches sensorTypeNames by position, nine entries. For example, combo index 4 stores code 6,
	 * and code 6 is drawn with createColorFigure. When loading, indexOf runs this lookup in
	 * reverse: a stored code 6 selects index 4.
	 */
	static int[] sensorTypeCodes = { 2, 4, 1, 3, 6, 10, 11, 8, 12 };
	private static String[] sensorLocationNames = {
			Messages.localize("Robot.Info.Location.Front.Left"),
			Messages.localize("Robot.Info.Location.Front.Middle"),
			Messages.localize("Robot.Info.Location.Front.Right"),
			Messages.localize("Robot.Info.Location.Right.Left"),
			Messages.localize("Robot.Info.Location.Right.Middle"),
			Messages.localize("Robot.Info.Location.Right.Right"),
			Messages.localize("Robot.Info.Location.Rear.Left"),
			Messages.localize("Robot.Info.Location.Rear.Middle"),
			Messages.localize("Robot.Info.Location.Rear.Right"),
			Messages.localize("Robot.Info.Location.Left.Left"),
			Messages.localize("Robot.Info.Location.Left.Middle"),
			Messages.localize("Robot.Info.Location.Left.Right") };
	/**
	 * Each location code equals its combo index (0 to 11). So redrawRobot can pass the combo index
	 * as the location for the anchor and angle lookups, and loadSelectedRobot can select the
	 * stored secondary port directly through indexOf.
	 */
	static int[] sensorLocationCodes = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };

	/** Dữ liệu chung cho phần giao diện. */
	DataManager guiData;

	/** Đối tượng sử dụng để vẽ bản vẽ robot. */
	private LightweightSystem lightweightSystem;

	/**
	 * Đối tượng bản vẽ rỗng, sử dụng khi không có robot nào được chọn.
	 */
	private IFigure emptyFigure;

	/**
	 * Các nút checkbox động cơ, được khởi tạo sau khi tất cả
	 * các thành phần đã được khởi tạo.
	 */
	Button[] motorButtons;

	/**
	 * Các combobox động cơ, được khởi tạo sau khi tất cả
	 * các thành phần đã được khởi tạo.
	 */
	Combo[] motorWheelCombos;
	/**
	 * Holds the four size combos in row order A to D, next to motorWheelCombos. It is built in
	 * initialize like the other arrays.
	 */
	Combo[] motorSizeCombos;

	/**
	 * Các nút checkbox cảm biến, được khởi tạo sau khi tất cả
	 * các thành phần đã được khởi tạo.
	 */
	Button[] sensorButtons;

	/**
	 * Các combobox cảm biến, được khởi tạo sau khi tất cả
	 * các thành phần đã được khởi tạo.
	 */
	Combo[] sensorTypeCombos, sensorLocationCombos;

	/**
	 * Đối tượng vẽ các hình thể.
	 */
	LayerManager figureManager;

	/**
	 * Hệ số co giãn khi vẽ hình robot so với kích thước thật.
	 */
	private double scale = 5.0;

	/**
	 * Makes sure the layer manager is disposed and dropped only once, even if dispose() is called
	 * more than once.
	 */
	private boolean disposed = false;

	/**
	 * Creates every widget with hard-coded pixel bounds and attaches a focus or selection listener
	 * to each one. Combo items, the redraw listeners and the row arrays are added later in
	 * initialize, so every combo is still empty when the constructor returns.
	 */
	public RobotInfoPanel(final Composite parent, final int style) {
		super(parent, SWT.NONE);
		// With no layout manager, nothing moves or resizes on its own; each child keeps the bounds
		// given by its setBounds call.
		setLayout(null);
		setBackground(SWTResourceManager.getColor(230, 230, 230));

		// The canvas is 727 by 312 pixels. Every figure builder centres on half of that size,
		// which is (363, 156) after integer division.
		canvas = new Canvas(this, SWT.BORDER);
		canvas.setBounds(5, 5, 727, 312);
		canvas
				.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		final Label nameLabel = new Label(this, SWT.NONE);
		nameLabel.setBackground(SWTResourceManager.getColor(230, 230, 230));
		nameLabel.setBounds(10, 323, 87, 15);
		nameLabel.setText(Messages.localize("Robot.Info.Name"));

		nameField = new Text(this, SWT.BORDER);
		nameField.addFocusListener(new NameFieldFocusListener(this));
		nameField.setBounds(10, 344, 218, 21);

		final Label diameterLabel = new Label(this, SWT.NONE);
		diameterLabel.setBounds(10, 373, 106, 15);
		diameterLabel.setText(Messages.localize("Robot.Info.WheelDiameter"));
		diameterLabel.setBackground(SWTResourceManager
				.getColor(230, 230, 230));

		wheelDiameterField = new Text(this, SWT.BORDER);
		wheelDiameterField
				.addFocusListener(new WheelDiameterFieldFocusListener(this));
		wheelDiameterField.setBounds(151, 371, 49, 21);

		final Label diameterUnit = new Label(this, SWT.NONE);
		diameterUnit.setBounds(206, 373, 31, 15);
		diameterUnit.setText("cm");
		diameterUnit.setBackground(SWTResourceManager.getColor(230, 230, 230));

		final Label label_4 = new Label(this, SWT.NONE);
		label_4.setBounds(10, 400, 135, 15);
		label_4.setText(Messages.localize("Robot.Info.TrackWidth"));
		label_4.setBackground(SWTResourceManager.getColor(230, 230, 230));

		trackWidthField = new Text(this, SWT.BORDER);
		// This field gets RobotUpdateFocusListener here and, in initialize,
		// TrackWidthRedrawListener as well, so losing focus notifies both.
		trackWidthField.addFocusListener(new RobotUpdateFocusListener(this));
		trackWidthField.setBounds(151, 398, 49, 21);

		final Label label_5 = new Label(this, SWT.NONE);
		label_5.setBounds(206, 400, 25, 15);
		label_5.setText("cm");
		label_5.setBackground(SWTResourceManager.getColor(230, 230, 230));

		final Label label_6 = new Label(this, SWT.NONE);
		label_6.setBounds(10, 422, 130, 35);
		label_6.setText(Messages.localize("Robot.Info.MaxRPM"));
		label_6.setBackground(SWTResourceManager.getColor(230, 230, 230));

		maxRpmField = new Text(this, SWT.BORDER);
		maxRpmField.addFocusListener(new MaxRpmFieldFocusListener(this));
		maxRpmField.setBounds(151, 425, 49, 21);

		final Label label_7 = new Label(this, SWT.NONE);
		label_7.setText("rpm");
		label_7.setBackground(SWTResourceManager.getColor(230, 230, 230));
		label_7.setBounds(206, 427, 25, 15);

		final Label label_8 = new Label(this, SWT.NONE);
		label_8.setBounds(245, 323, 100, 15);
		label_8.setText(Messages.localize("Robot.Info.Description"));
		label_8.setBackground(SWTResourceManager.getColor(230, 230, 230));

		// MULTI together with both scroll styles lets the description wrap onto several lines and
		// scroll inside its 299 by 71 box.
		descriptionField = new Text(this, SWT.MULTI | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.BORDER);
		descriptionField.addFocusListener(new DescriptionFieldFocusListener(this));
		descriptionField.setBounds(245, 344, 299, 71);

		// Because the combo is READ_ONLY, the user can only pick an existing item.
		// getSelectionIndex therefore returns either -1 or a valid index into RobotType.ALL, as
		// filled in initialize.
		styleCombo = new Combo(this, SWT.READ_ONLY);
		styleCombo.addFocusListener(new StyleComboFocusListener(this));
		styleCombo.setBounds(285, 423, 168, 23);

		final Label label_10 = new Label(this, SWT.NONE);
		label_10.setBounds(245, 427, 31, 15);
		label_10.setText(Messages.localize("Robot.Info.Style"));
		label_10.setBackground(SWTResourceManager.getColor(230, 230, 230));

		// Each motor row puts a port checkbox, a wheel-position combo and a size combo on one
		// line. The rows sit at y 43, 71, 99 and 127, 28 pixels apart, and the header labels sit
		// above them at y 22.
		final Group motorGroup = new Group(this, SWT.NONE);
		motorGroup.setText(Messages.localize("Robot.Info.Motor"));
		motorGroup
				.setForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_FOREGROUND));
		motorGroup.setBounds(559, 322, 168, 150);
		motorGroup.setBackground(SWTResourceManager
				.getColor(230, 230, 230));

		motorButtonA = new Button(motorGroup, SWT.CHECK);
		motorButtonA.addSelectionListener(new MotorButtonASelectionListener(this));
		motorButtonA.addFocusListener(new MotorButtonAFocusListener(this));
		motorButtonA.setBounds(10, 47, 35, 16);
		motorButtonA.setText("A");
		motorButtonA.setBackground(SWTResourceManager.getColor(230, 230, 230));

		motorWheelComboA = new Combo(motorGroup, SWT.READ_ONLY);
		motorWheelComboA.addFocusListener(new MotorWheelComboAFocusListener(this));
		motorWheelComboA.setBounds(55, 43, 75, 23);

		motorButtonB = new Button(motorGroup, SWT.CHECK);
		motorButtonB.addSelectionListener(new MotorButtonBSelectionListener(this));
		motorButtonB.addFocusListener(new MotorButtonBFocusListener(this));
		motorButtonB.setText("B");
		motorButtonB.setBounds(10, 75, 35, 16);
		motorButtonB.setBackground(SWTResourceManager.getColor(230, 230, 230));

		motorWheelComboB = new Combo(motorGroup, SWT.READ_ONLY);
		motorWheelComboB.addFocusListener(new MotorWheelComboBFocusListener(this));
		motorWheelComboB.setBounds(55, 71, 75, 23);

		motorButtonC = new Button(motorGroup, SWT.CHECK);
		motorButtonC.addSelectionListener(new MotorButtonCSelectionListener(this));
		motorButtonC.addFocusListener(new MotorButtonCFocusListener(this));
		motorButtonC.setText("C");
		motorButtonC.setBounds(10, 103, 35, 16);
		motorButtonC.setBackground(SWTResourceManager.getColor(230, 230, 230));

		motorWheelComboC = new Combo(motorGroup, SWT.READ_ONLY);
		motorWheelComboC.addFocusListener(new MotorWheelComboCFocusListener(this));
		motorWheelComboC.setBounds(55, 99, 75, 23);

		motorButtonD = new Button(motorGroup, SWT.CHECK);
		motorButtonD.addSelectionListener(new MotorButtonDSelectionListener(this));
		motorButtonD.addFocusListener(new MotorButtonDFocusListener(this));
		motorButtonD.setText("D");
		motorButtonD.setBounds(10, 131, 35, 16);
		motorButtonD.setBackground(SWTResourceManager.getColor(230, 230, 230));

		motorWheelComboD = new Combo(motorGroup, SWT.READ_ONLY);
		motorWheelComboD.addFocusListener(new MotorWheelComboDFocusListener(this));
		motorWheelComboD.setBounds(55, 127, 75, 23);

		// Size combos 1 to 4 share the y positions of rows A to D, so combo n belongs to the n-th
		// motor letter. initialize pairs them the same way in motorSizeCombos.
		motorSizeCombo1 = new Combo(motorGroup, SWT.READ_ONLY);
		motorSizeCombo1.addFocusListener(new MotorSizeCombo1FocusListener(this));
		motorSizeCombo1.setBounds(133, 43, 45, 23);

		motorSizeCombo2 = new Combo(motorGroup, SWT.READ_ONLY);
		motorSizeCombo2
				.addFocusListener(new MotorSizeCombo2FocusListener(this));
		motorSizeCombo2.setBounds(133, 71, 45, 23);

		motorSizeCombo3 = new Combo(motorGroup, SWT.READ_ONLY);
		motorSizeCombo3.addFocusListener(new MotorSizeCombo3FocusListener(this));
		motorSizeCombo3.setBounds(133, 99, 45, 23);

		motorSizeCombo4 = new Combo(motorGroup, SWT.READ_ONLY);
		motorSizeCombo4.addFocusListener(new MotorSizeCombo4FocusListener(this));
		motorSizeCombo4.setBounds(133, 127, 45, 23);

		final Label portLabel = new Label(motorGroup, SWT.NONE);
		portLabel.setText(Messages.localize("Robot.Info.Port"));
		portLabel.setBounds(10, 22, 35, 15);
		portLabel.setBackground(SWTResourceManager.getColor(230, 230, 230));

		final Label locationLabel = new Label(motorGroup, SWT.NONE);
		locationLabel.setText(Messages.localize("Robot.Info.Location"));
		locationLabel.setBounds(55, 22, 67, 15);
		locationLabel
				.setBackground(SWTResourceManager.getColor(230, 230, 230));

		final Label lolaiLabel = new Label(motorGroup, SWT.NONE);
		lolaiLabel.setText("Loại");
		lolaiLabel.setBounds(133, 22, 35, 15);
		lolaiLabel.setBackground(SWTResourceManager.getColor(230, 230, 230));

		// Sensor rows fill three columns of four: S1 to S4 start at x 5, S5 to S8 at x 244 and S9
		// to S12 at x 485. Each column repeats the port, type and location headers.
		final Group sensorGroup = new Group(this, SWT.SHADOW_OUT);
		sensorGroup.setBounds(5, 467, 722, 163);
		sensorGroup.setText(Messages.localize("Robot.Info.Sensor"));
		sensorGroup.setBackground(SWTResourceManager.getColor(230, 230, 230));

		sensorButton1 = new Button(sensorGroup, SWT.CHECK);
		sensorButton1.addSelectionListener(new SensorButton1SelectionListener(this));
		sensorButton1.addFocusListener(new SensorButton1FocusListener(this));
		sensorButton1.setText("S1");
		sensorButton1.setBounds(5, 48, 35, 16);
		sensorButton1.setBackground(SWTResourceManager.getColor(230, 230, 230));

		sensorTypeCombo1 = new Combo(sensorGroup, SWT.READ_ONLY);
		sensorTypeCombo1.addFocusListener(new SensorTypeCombo1FocusListener(this));
		sensorTypeCombo1.setBounds(45, 44, 93, 23);

		sensorLocationCombo1 = new Combo(sensorGroup, SWT.READ_ONLY);
		sensorLocationCombo1.addFocusListener(new SensorLocationCombo1FocusListener(this));
		sensorLocationCombo1.setBounds(145, 44, 87, 23);

		final Label label_18 = new Label(sensorGroup, SWT.NONE);
		label_18.setBounds(5, 20, 35, 15);
		label_18.setText(Messages.localize("Robot.Info.Port"));
		label_18.setBackground(SWTResourceManager.getColor(230, 230, 230));

		final Label label_19 = new Label(sensorGroup, SWT.NONE);
		label_19.setText(Messages.localize("Robot.Info.SensorType"));
		label_19.setBounds(45, 20, 84, 15);
		label_19.setBackground(SWTResourceManager.getColor(230, 230, 230));

		final Label label_20 = new Label(sensorGroup, SWT.NONE);
		label_20.setText(Messages.localize("Robot.Info.Location"));
		label_20.setBounds(145, 20, 100, 15);
		label_20.setBackground(SWTResourceManager.getColor(230, 230, 230));

		sensorButton2 = new Button(sensorGroup, SWT.CHECK);
		sensorButton2.addSelectionListener(new SensorButton2SelectionListener(this));
		sensorButton2.addFocusListener(new SensorButton2FocusListener(this));
		sensorButton2.setText("S2");
		sensorButton2.setBounds(5, 77, 35, 16);
		sensorButton2.setBackground(SWTResourceManager.getColor(230, 230, 230));

		sensorTypeCombo2 = new Combo(sensorGroup, SWT.READ_ONLY);
		sensorTypeCombo2.addFocusListener(new SensorTypeCombo2FocusListener(this));
		sensorTypeCombo2.setBounds(45, 73, 93, 23);

		sensorLocationCombo2 = new Combo(sensorGroup, SWT.READ_ONLY);
		sensorLocationCombo2.addFocusListener(new SensorLocationCombo2FocusListener(this));
		sensorLocationCombo2.setBounds(145, 73, 87, 23);

		sensorButton3 = new Button(sensorGroup, SWT.CHECK);
		sensorButton3.addSelectionListener(new SensorButton3SelectionListener(this));
		sensorButton3.addFocusListener(new SensorButton3FocusListener(this));
		sensorButton3.setText("S3");
		sensorButton3.setBounds(5, 106, 35, 16);
		sensorButton3.setBackground(SWTResourceManager.getColor(230, 230, 230));

		sensorTypeCombo3 = new Combo(sensorGroup, SWT.READ_ONLY);
		sensorTypeCombo3.addFocusListener(new SensorTypeCombo3FocusListener(this));
		sensorTypeCombo3.setBounds(45, 102, 93, 23);

		sensorLocationCombo3 = new Combo(sensorGroup, SWT.READ_ONLY);
		sensorLocationCombo3.addFocusListener(new SensorLocationCombo3FocusListener(this));
		sensorLocationCombo3.setBounds(145, 102, 87, 23);

		sensorButton4 = new Button(sensorGroup, SWT.CHECK);
		sensorButton4.addSelectionListener(new SensorButton4SelectionListener(this));
		sensorButton4.addFocusListener(new SensorButton4FocusListener(this));
		sensorButton4.setText("S4");
		sensorButton4.setBounds(5, 135, 35, 16);
		sensorButton4.setBackground(SWTResourceManager.getColor(230, 230, 230));

		sensorTypeCombo4 = new Combo(sensorGroup, SWT.READ_ONLY);
		sensorTypeCombo4.addFocusListener(new SensorTypeCombo4FocusListener(this));
		sensorTypeCombo4.setBounds(45, 131, 93, 23);

		sensorLocationCombo4 = new Combo(sensorGroup, SWT.READ_ONLY);
		sensorLocationCombo4.addFocusListener(new SensorLocationCombo4FocusListener(this));
		sensorLocationCombo4.setBounds(145, 131, 87, 23);

		final Label label_32 = new Label(sensorGroup, SWT.NONE);
		label_32.setText(Messages.localize("Robot.Info.Port"));
		label_32.setBounds(244, 20, 35, 15);
		label_32.setBackground(SWTResourceManager.getColor(230, 230, 230));

		final Label label_33 = new Label(sensorGroup, SWT.NONE);
		label_33.setText(Messages.localize("Robot.Info.SensorType"));
		label_33.setBounds(285, 20, 84, 15);
		label_33.setBackground(SWTResourceManager.getColor(230, 230, 230));

		final Label label_34 = new Label(sensorGroup, SWT.NONE);
		label_34.setText(Messages.localize("Robot.Info.Location"));
		label_34.setBounds(384, 20, 100, 15);
		label_34.setBackground(SWTResourceManager.getColor(230, 230, 230));

		final Label label_35 = new Label(sensorGroup, SWT.NONE);
		label_35.setText(Messages.localize("Robot.Info.Port"));
		label_35.setBounds(485, 20, 35, 15);
		label_35.setBackground(SWTResourceManager.getColor(230, 230, 230));

		final Label label_36 = new Label(sensorGroup, SWT.NONE);
		label_36.setText(Messages.localize("Robot.Info.SensorType"));
		label_36.setBounds(526, 20, 84, 15);
		label_36.setBackground(SWTResourceManager.getColor(230, 230, 230));

		final Label label_37 = new Label(sensorGroup, SWT.NONE);
		label_37.setText(Messages.localize("Robot.Info.Location"));
		label_37.setBounds(625, 20, 100, 15);
		label_37.setBackground(SWTResourceManager.getColor(230, 230, 230));

		sensorButton5 = new Button(sensorGroup, SWT.CHECK);
		sensorButton5.addSelectionListener(new SensorButton5SelectionListener(this));
		sensorButton5.addFocusListener(new SensorButton5FocusListener(this));
		sensorButton5.setText("S5");
		sensorButton5.setBounds(244, 48, 35, 16);
		sensorButton5.setBackground(SWTResourceManager.getColor(230, 230, 230));

		sensorButton6 = new Button(sensorGroup, SWT.CHECK);
		sensorButton6.addSelectionListener(new SensorButton6SelectionListener(this));
		sensorButton6.addFocusListener(new SensorButton6FocusListener(this));
		sensorButton6.setText("S6");
		sensorButton6.setBounds(244, 77, 35, 16);
		sensorButton6.setBackground(SWTResourceManager.getColor(230, 230, 230));

		sensorButton7 = new Button(sensorGroup, SWT.CHECK);
		sensorButton7.addSelectionListener(new SensorButton7SelectionListener(this));
		sensorButton7.addFocusListener(new RobotUpdateFocusListener(this));
		sensorButton7.setText("S7");
		sensorButton7.setBounds(244, 106, 35, 16);
		sensorButton7.setBackground(SWTResourceManager.getColor(230, 230, 230));

		sensorButton8 = new Button(sensorGroup, SWT.CHECK);
		sensorButton8.addSelectionListener(new SensorButton8SelectionListener(this));
		sensorButton8.addFocusListener(new SensorButton8FocusListener(this));
		sensorButton8.setText("S8");
		sensorButton8.setBounds(244, 135, 35, 16);
		sensorButton8.setBackground(SWTResourceManager.getColor(230, 230, 230));

		sensorTypeCombo8 = new Combo(sensorGroup, SWT.READ_ONLY);
		sensorTypeCombo8.addFocusListener(new SensorTypeCombo8FocusListener(this));
		sensorTypeCombo8.setBounds(284, 131, 93, 23);

		sensorLocationCombo8 = new Combo(sensorGroup, SWT.READ_ONLY);
		sensorLocationCombo8.addFocusListener(new SensorLocationCombo8FocusListener(this));
		sensorLocationCombo8.setBounds(384, 131, 87, 23);

		// Location and type combos 5 to 7 are created in a different order from their rows. Only
		// their bounds decide where they appear, at y 44, 73 and 102 in the middle column.
		sensorLocationCombo7 = new Combo(sensorGroup, SWT.READ_ONLY);
		sensorLocationCombo7.addFocusListener(new SensorLocationCombo7FocusListener(this));
		sensorLocationCombo7.setBounds(384, 102, 87, 23);

		sensorLocationCombo6 = new Combo(sensorGroup, SWT.READ_ONLY);
		sensorLocationCombo6.addFocusListener(new SensorLocationCombo6FocusListener(this));
		sensorLocationCombo6.setBounds(384, 73, 87, 23);

		sensorLocationCombo5 = new Combo(sensorGroup, SWT.READ_ONLY);
		sensorLocationCombo5.addFocusListener(new SensorLocationCombo5FocusListener(this));
		sensorLocationCombo5.setBounds(384, 44, 87, 23);

		sensorTypeCombo5 = new Combo(sensorGroup, SWT.READ_ONLY);
		sensorTypeCombo5.addFocusListener(new SensorTypeCombo5FocusListener(this));
		sensorTypeCombo5.setBounds(284, 44, 93, 23);

		sensorTypeCombo6 = new Combo(sensorGroup, SWT.READ_ONLY);
		sensorTypeCombo6.addFocusListener(new SensorTypeCombo6FocusListener(this));
		sensorTypeCombo6.setBounds(284, 73, 93, 23);

		sensorTypeCombo7 = new Combo(sensorGroup, SWT.READ_ONLY);
		sensorTypeCombo7.addFocusListener(new SensorTypeCombo7FocusListener(this));
		sensorTypeCombo7.setBounds(284, 102, 93, 23);

		sensorButton9 = new Button(sensorGroup, SWT.CHECK);
		sensorButton9.addSelectionListener(new SensorButton9SelectionListener(this));
		sensorButton9.addFocusListener(new SensorButton9FocusListener(this));
		sensorButton9.setText("S9");
		sensorButton9.setBounds(485, 48, 35, 16);
		sensorButton9.setBackground(SWTResourceManager.getColor(230, 230, 230));

		sensorTypeCombo9 = new Combo(sensorGroup, SWT.READ_ONLY);
		sensorTypeCombo9.addFocusListener(new SensorTypeCombo9FocusListener(this));
		sensorTypeCombo9.setBounds(525, 44, 93, 23);

		sensorLocationCombo9 = new Combo(sensorGroup, SWT.READ_ONLY);
		sensorLocationCombo9.addFocusListener(new SensorLocationCombo9FocusListener(this));
		sensorLocationCombo9.setBounds(625, 44, 87, 23);

		sensorLocationCombo10 = new Combo(sensorGroup, SWT.READ_ONLY);
		sensorLocationCombo10.addFocusListener(new SensorLocationCombo10FocusListener(this));
		sensorLocationCombo10.setBounds(625, 73, 87, 23);

		sensorTypeCombo10 = new Combo(sensorGroup, SWT.READ_ONLY);
		sensorTypeCombo10.addFocusListener(new SensorTypeCombo10FocusListener(this));
		sensorTypeCombo10.setBounds(525, 73, 93, 23);

		sensorButton10 = new Button(sensorGroup, SWT.CHECK);
		sensorButton10.addSelectionListener(new SensorButton10SelectionListener(this));
		sensorButton10.addFocusListener(new SensorButton10FocusListener(this));
		sensorButton10.setText("S10");
		sensorButton10.setBounds(485, 77, 35, 16);
		sensorButton10.setBackground(SWTResourceManager.getColor(230, 230, 230));

		sensorButton11 = new Button(sensorGroup, SWT.CHECK);
		sensorButton11.addSelectionListener(new SensorButton11SelectionListener(this));
		sensorButton11.addFocusListener(new SensorButton11FocusListener(this));
		sensorButton11.setText("S11");
		sensorButton11.setBounds(485, 106, 35, 16);
		sensorButton11.setBackground(SWTResourceManager.getColor(230, 230, 230));

		sensorTypeCombo11 = new Combo(sensorGroup, SWT.READ_ONLY);
		sensorTypeCombo11.addFocusListener(new SensorTypeCombo11FocusListener(this));
		sensorTypeCombo11.setBounds(525, 102, 93, 23);

		sensorLocationCombo11 = new Combo(sensorGroup, SWT.READ_ONLY);
		sensorLocationCombo11.addFocusListener(new SensorLocationCombo11FocusListener(this));
		sensorLocationCombo11.setBounds(625, 102, 87, 23);

		sensorLocationCombo12 = new Combo(sensorGroup, SWT.READ_ONLY);
		sensorLocationCombo12.addFocusListener(new SensorLocationCombo12FocusListener(this));
		sensorLocationCombo12.setBounds(625, 131, 87, 23);

		sensorTypeCombo12 = new Combo(sensorGroup, SWT.READ_ONLY);
		sensorTypeCombo12.addFocusListener(new SensorTypeCombo12FocusListener(this));
		sensorTypeCombo12.setBounds(525, 131, 93, 23);

		sensorButton12 = new Button(sensorGroup, SWT.CHECK);
		sensorButton12.addSelectionListener(new SensorButton12SelectionListener(this));
		sensorButton12.addFocusListener(new SensorButton12FocusListener(this));
		sensorButton12.setText("S12");
		sensorButton12.setBounds(485, 135, 35, 16);
		sensorButton12.setBackground(SWTResourceManager.getColor(230, 230, 230));

		// The two separators at x 238 and x 478 divide the three sensor columns.
		final Label verticalSeparator1 = new Label(sensorGroup, SWT.SEPARATOR | SWT.VERTICAL);
		verticalSeparator1.setBounds(238, 15, 2, 140);

		final Label verticalSeparator2 = new Label(sensorGroup, SWT.SEPARATOR);
		verticalSeparator2.setBounds(478, 20, 2, 140);

		// The bumper checkbox sits below the sensor group, on the panel itself. Its selection
		// decides whether redrawRobot adds the bumper figure.
		bumperButton = new Button(this, SWT.CHECK);
		bumperButton.addFocusListener(new BumperButtonFocusListener(this));
		bumperButton.setBounds(10, 640, 100, 16);
		bumperButton.setText("Thanh đá banh");
		bumperButton.setBackground(SWTResourceManager.getColor(230, 230, 230));

		final Composite composite = new Composite(this, SWT.NONE);
		composite.setBounds(10, 680, 660, 5);
		composite.setBackground(SWTResourceManager.getColor(230, 230, 230));

		// Keyboard traversal follows this order. Each group counts as one stop, and the checkboxes
		// and combos inside it are traversed within the group.
		setTabList(new Control[] { nameField, wheelDiameterField, trackWidthField,
				maxRpmField, descriptionField, motorGroup, sensorGroup,
				bumperButton, canvas, });
	}

	/**
	 * The empty body performs no subclass check, so this Composite subclass can be created.
	 */
	protected final void checkSubclass() {
	}

	/**
	 * Tạo bản vẽ cho robot NXT.
	 */
	final ImageLayer createNxtFigure() {
		// The Image is built before the try, so a missing resource fails in the Image constructor
		// and reaches the caller instead of being printed. A failure inside the try prints the
		// stack trace and returns the figure as far as it got, or null if ImageLayer itself
		// failed. This figure uses a fixed factor of 1.6 instead of scale.
		Image img = new Image(getDisplay(), getClass().
			getResourceAsStream("/images/robot/lego_nxt.jpg"));
		// f stays null if the ImageLayer constructor throws, and the caller then hands that null
		// to the layer manager.
		ImageLayer f = null;
		try {
			f = new ImageLayer(img);
			f.scale(1.6, 1.6);
			// Unlike the other builders, the NXT picture is only centred, with no anchor offset.
			// With the canvas at its constructed size, that centre is (363, 156).
			f.setCenter(canvas.getSize().x / 2, canvas.getSize().y / 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * Tạo bản vẽ cho thân của mỗi loại robot.
	 */
	private ImageLayer createCenterFigure(RobotType type) {
		// The body image path comes from the robot type. The image is scaled by the panel factor
		// and centred, and callers add it last with addAtTop.
		Image img = new Image(getDisplay(), getClass().
			getResourceAsStream(type.getImagePath()));
		ImageLayer f = null;
		try {
			f = new ImageLayer(img);
			f.scale(scale, scale);
			f.setCenter(canvas.getSize().x / 2,
				canvas.getSize().y / 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * Tạo bản vẽ cho bánh xe trái của mỗi loại robot.
	 */
	final ImageLayer createLeftWheelFigure(RobotType type) {
		// Positions the left wheel from the anchor for code 12 and from the current text of the
		// track width field, not from the stored robot.
		Image img = new Image(getDisplay(), getClass().getResourceAsStream(
			type.getLeftWheelImage()));
		ImageLayer f = null;
		try {
			f = new ImageLayer(img);
			f.scale(scale, scale);
			// Parsing the field can throw NumberFormatException. The catch prints it and returns a
			// layer that is scaled but not yet positioned; this is why redrawRobot validates the
			// track width before calling.
			double trackWidth = Double.valueOf(trackWidthField.getText().trim());
			// For example, with a hypothetical getAnchorX(12) of -3 and a scale of 5.0, x = 363 +
			// (-3 * 5.0) = 348. The y offset is scaled the same way around 156.
			double x = canvas.getSize().x / 2 + type.getAnchorX(12) * scale;
			double y = canvas.getSize().y / 2 + type.getWheelOffset(trackWidth, 12) * scale;
			f.setCenter(x, y);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * Tạo bản vẽ cho bánh xe phải của mỗi loại robot.
	 */
	final ImageLayer createRightWheelFigure(RobotType type) {
		// Mirrors the left-wheel builder using code 13, so the track width sets how far this wheel
		// is shifted from the body centre.
		Image img = new Image(getDisplay(), getClass().getResourceAsStream(
			type.getRightWheelImage()));
		ImageLayer f = null;
		try {
			f = new ImageLayer(img);
			f.scale(scale, scale);
			double trackWidth = Double.valueOf(trackWidthField.getText().trim());
			double x = canvas.getSize().x / 2 + type.getAnchorX(13) * scale;
			double y = canvas.getSize().y / 2 + type.getWheelOffset(trackWidth, 13) * scale;
			f.setCenter(x, y);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * Tạo bản vẽ cho cảm biến ánh sáng của mỗi loại robot.
	 */
	private ImageLayer createUltrasonicFigure(RobotType type, int index) {
		// Used for sensor code 1 (type combo index 2). Its picture comes from the type's second
		// light-sensor image.
		Image img = new Image(getDisplay(), getClass().getResourceAsStream(
			type.getLightSensorImage2()));
		ImageLayer f = null;
		try {
			f = new ImageLayer(img);
			f.scale(scale, scale);
			// The rotation depends only on the location index, because getSensorAngle is static
			// and does not take the type.
			f.rotate(RobotType.getSensorAngle(index));
			// Same placement rule as the wheels. For example, location 4 with a hypothetical
			// anchor (10, 0) gives x = 363 + 10 * 5.0 = 413 and y = 156.
			double x = canvas.getSize().x / 2 + type.getAnchorX(index) * scale;
			double y = canvas.getSize().y / 2 + type.getAnchorY(index) * scale;
			f.setCenter(x, y);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * Tạo bản vẽ cho cảm biến âm thanh của mỗi loại robot.
	 */
	final ImageLayer createTouchFigure(RobotType type, int index) {
		// Used for sensor code 3 (type combo index 3). The location index picks both the anchor
		// and the angle.
		Image img = new Image(getDisplay(), getClass().getResourceAsStream(
			type.getSoundSensorImage()));
		ImageLayer f = null;
		try {
			f = new ImageLayer(img);
			f.scale(scale, scale);
			f.rotate(RobotType.getSensorAngle(index));
			double x = canvas.getSize().x / 2 + type.getAnchorX(index) * scale;
			double y = canvas.getSize().y / 2 + type.getAnchorY(index) * scale;
			f.setCenter(x, y);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * Tạo bản vẽ cho cảm biến chạm của mỗi loại robot.
	 */
	final ImageLayer createLightFigure(RobotType type, int index) {
		// Used for sensor code 2 (type combo index 0).
		Image img = new Image(getDisplay(), getClass().getResourceAsStream(
			type.getTouchSensorImage()));
		ImageLayer f = null;
		try {
			f = new ImageLayer(img);
			// Here the layer is rotated before it is scaled; the sibling sensor builders scale
			// first and then rotate.
			f.rotate(RobotType.getSensorAngle(index));
			f.scale(scale, scale);
			double x = canvas.getSize().x / 2 + type.getAnchorX(index) * scale;
			double y = canvas.getSize().y / 2 + type.getAnchorY(index) * scale;
			f.setCenter(x, y);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * Tạo bản vẽ cho cảm biến siêu âm của mỗi loại robot.
	 */
	final ImageLayer createSoundFigure(RobotType type, int index) {
		// Used for sensor code 4 (type combo index 1).
		Image img = new Image(getDisplay(), getClass().getResourceAsStream(
			type.getUltraSensorImage()));
		ImageLayer f = null;
		try {
			f = new ImageLayer(img);
			f.scale(scale, scale);
			f.rotate(RobotType.getSensorAngle(index));
			double x = canvas.getSize().x / 2 + type.getAnchorX(index) * scale;
			double y = canvas.getSize().y / 2 + type.getAnchorY(index) * scale;
			f.setCenter(x, y);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * Tạo bản vẽ cho cảm biến màu của mỗi loại robot.
	 */
	private ImageLayer createColorFigure(RobotType type, int index) {
		// Used for sensor code 6 (type combo index 4), both when loading a robot and when
		// redrawing.
		Image img = new Image(getDisplay(), getClass().getResourceAsStream(
			type.getLightSensorImage()));
		ImageLayer f = null;
		try {
			f = new ImageLayer(img);
			f.scale(scale, scale);
			f.rotate(RobotType.getSensorAngle(index));
			double x = canvas.getSize().x / 2 + type.getAnchorX(index) * scale;
			double y = canvas.getSize().y / 2 + type.getAnchorY(index) * scale;
			f.setCenter(x, y);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * Tạo bản vẽ cho cảm biến la bàn của mỗi loại robot.
	 */
	final ImageLayer createGyroFigure(RobotType type, int index) {
		// Used for sensor code 10 (type combo index 5). redrawRobot also uses it for code 8 (index
		// 7).
		Image img = new Image(getDisplay(), getClass().getResourceAsStream(
			type.getCompassSensorImage()));
		ImageLayer f = null;
		try {
			f = new ImageLayer(img);
			f.scale(scale, scale);
			f.rotate(RobotType.getSensorAngle(index));
			double x = canvas.getSize().x / 2 + type.getAnchorX(index) * scale;
			double y = canvas.getSize().y / 2 + type.getAnchorY(index) * scale;
			f.setCenter(x, y);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * Tạo bản vẽ cho cảm biến hồng ngoại của mỗi loại robot.
	 */
	private ImageLayer createLaserFigure(RobotType type, int index) {
		// Used for sensor code 11 (type combo index 6).
		Image img = new Image(getDisplay(), getClass().getResourceAsStream(
			type.getIrSeekerImage()));
		ImageLayer f = null;
		try {
			f = new ImageLayer(img);
			f.scale(scale, scale);
			f.rotate(RobotType.getSensorAngle(index));
			double x = canvas.getSize().x / 2 + type.getAnchorX(index) * scale;
			double y = canvas.getSize().y / 2 + type.getAnchorY(index) * scale;
			f.setCenter(x, y);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}

	/** Tạo bản vẽ cho súng laser.
	 */
	final ImageLayer createIrFigure(RobotType type, int index) {
		// Used for sensor code 12 (type combo index 8), the last entry in sensorTypeCodes.
		Image img = new Image(getDisplay(), getClass().getResourceAsStream(
			type.getLaserGunImage()));
		ImageLayer f = null;
		try {
			f = new ImageLayer(img);
			f.scale(scale, scale);
			f.rotate(RobotType.getSensorAngle(index));
			double x = canvas.getSize().x / 2 + type.getAnchorX(index) * scale;
			double y = canvas.getSize().y / 2 + type.getAnchorY(index) * scale;
			f.setCenter(x, y);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}

	/** Tạo bản vẽ cho thanh đá banh, luôn đặt ở vị trí 1.
	 */
	final ImageLayer createBumperFigure(RobotType type, int index) {
		Image img = new Image(getDisplay(), getClass().getResourceAsStream(
			type.getKickBarImage()));
		ImageLayer f = null;
		try {
			f = new ImageLayer(img);
			f.scale(scale, scale);
			// The angle and anchor use the fixed location 1, so the bumper sits in the same place
			// whatever index the caller passes.
			f.rotate(RobotType.getSensorAngle(1));
			double x = canvas.getSize().x / 2 + type.getAnchorX(1) * scale;
			double y = canvas.getSize().y / 2 + type.getAnchorY(1) * scale;
			f.setCenter(x, y);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}

	/** Nạp dữ liệu lên khung chương trình.
	 */
	public final void initialize() {
		/* lấy các đối tượng dữ liệu và đăng ký làm dạng nghe cho thay đổi. */
		guiData = (DataManager) getData("guiData");
		// Requires that the widget data key "guiData" holds a DataManager before this call;
		// otherwise guiData is null and this line throws.
		guiData.getSettings().addListener(this);
		guiData.getRobotStore().addListener(this);
		/* khi trường nhập khoảng cách hai bánh xe mất tập trung sẽ thử
		 * vẽ lại robot. */
		trackWidthField.addFocusListener(new TrackWidthRedrawListener(this));
		/* rút dữ liệu kiểu robot cho các nút chọn kiểu. */
		for (int i = 0; i < 5; i++) {
			// Only the first five RobotType.ALL entries are added, in order, so combo index i
			// always means RobotType.ALL[i]. saveRobot and redrawRobot rely on this mapping.
			styleCombo.add(RobotType.ALL[i].getName());
		}
		styleCombo.addSelectionListener(new StyleComboRedrawListener(this));
		// The canvas starts out showing a blank Figure. loadSelectedRobot later switches it
		// between this blank figure and the layer manager's pane.
		lightweightSystem = new LightweightSystem(canvas);
		emptyFigure = new Figure();
		lightweightSystem.setContents(emptyFigure);
		// The layer manager exists only after this line, so loadSelectedRobot, redrawRobot and
		// dispose all depend on initialize having run.
		figureManager = new LayerManager();

		// Groups the separately declared widgets into arrays indexed by row (0 to 3 for A to D, 0
		// to 11 for S1 to S12). The loading, saving and drawing loops index these arrays.
		motorButtons = new Button[] { motorButtonA, motorButtonB, motorButtonC,
			motorButtonD, };
		motorWheelCombos = new Combo[] { motorWheelComboA, motorWheelComboB,
			motorWheelComboC, motorWheelComboD, };
		motorSizeCombos = new Combo[] { motorSizeCombo1, motorSizeCombo2,
			motorSizeCombo3, motorSizeCombo4, };
		sensorButtons = new Button[] { sensorButton1, sensorButton2,
			sensorButton3, sensorButton4, sensorButton5, sensorButton6,
			sensorButton7, sensorButton8, sensorButton9, sensorButton10,
			sensorButton11, sensorButton12, };
		sensorTypeCombos = new Combo[] { sensorTypeCombo1, sensorTypeCombo2,
			sensorTypeCombo3, sensorTypeCombo4, sensorTypeCombo5,
			sensorTypeCombo6, sensorTypeCombo7, sensorTypeCombo8,
			sensorTypeCombo9, sensorTypeCombo10, sensorTypeCombo11,
			sensorTypeCombo12, };
		sensorLocationCombos = new Combo[] { sensorLocationCombo1,
			sensorLocationCombo2, sensorLocationCombo3, sensorLocationCombo4,
			sensorLocationCombo5, sensorLocationCombo6, sensorLocationCombo7,
			sensorLocationCombo8, sensorLocationCombo9, sensorLocationCombo10,
			sensorLocationCombo11, sensorLocationCombo12, };
		// Fills the combos from the static name tables, whose positions match the code tables.
		// Each widget also gets a redraw listener on top of the listener attached in the
		// constructor.
		for (int i = 0; i < 4; i++) {
			motorWheelCombos[i].setItems(wheelNames);
			motorSizeCombos[i].setItems(motorSizeNames);
			motorButtons[i].addSelectionListener(new MotorButtonRedrawListener(this));
			motorWheelCombos[i].addSelectionListener(new MotorWheelComboRedrawListener(this));
			motorSizeCombos[i].addSelectionListener(new MotorSizeComboRedrawListener(this));
		}
		// Gives all twelve sensor rows the same nine type names and twelve location names, along
		// with their redraw listeners.
		for (int i = 0; i < 12; i++) {
			sensorTypeCombos[i].setItems(sensorTypeNames);
			sensorLocationCombos[i].setItems(sensorLocationNames);
			sensorButtons[i].addSelectionListener(new SensorButtonRedrawListener(this));
			sensorTypeCombos[i].addSelectionListener(new SensorTypeComboRedrawListener(this));
			sensorLocationCombos[i].addSelectionListener(new SensorLocationComboRedrawListener(this));
		}
		bumperButton.addSelectionListener(new BumperButtonRedrawListener(this));
	}

	@Override
	public final void dispose() {
		// The widget is disposed first. The flag then lets the layer manager be disposed and
		// released only on the first call.
		super.dispose();
		if (!disposed) {
			disposed = true;
			figureManager.dispose();
			figureManager = null;
		}
	}

	/** Tìm vị trí của một giá trị trong một mảng các giá trị.
	 * @param arr mảng dữ liệu cần tìm.
	 * @param value giá trị cần tìm.
	 * @return trả về vị trí của giá trị vừa tìm hoặc -1 nếu không tìm thấy.
	 */
	private static int indexOf(int[] arr, int value) {
		// Does a linear scan and returns the first matching position. When a code is missing, the
		// result is -1, and SWT's Combo.select ignores an index that is out of range.
		int rc = -1;
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] == value) {
				rc = i;
				break;
			}
		}
		return rc;
	}

	/** Tìm vị trí của một kiểu robot trong mảng lưu trữ.
	 * @param arr mảng dữ liệu cần tìm.
	 * @param value giá trị kiểu robot cần tìm.
	 * @return trả về vị trí của giá trị vừa tìm hoặc -1 nếu không tìm thấy.
	 */
	private static int indexOf(RobotType[] arr, RobotType value) {
		// Compares by reference, so it finds a type only when the exact instance is an element of
		// the array.
		int rc = -1;
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] == value) {
				rc = i;
				break;
			}
		}
		return rc;
	}

	/**
	 * Rút dữ liệu từ robot đang được chọn những gì cần hiển thị lên bảng.
	 * Nếu không có robot nào được chọn thì cập nhật bảng cho trường hợp đó.
	 */
	private void loadSelectedRobot() {
		// Each call rewrites every widget, so any edits that were not saved are lost.
		RobotConfig robot = guiData.getRobotStore().getSelected();
		if (robot == null) {
			// With no robot selected, the texts and all combo selections are cleared and every
			// editor is disabled.
			nameField.setText("");
			wheelDiameterField.setText("");
			trackWidthField.setText("");
			maxRpmField.setText("");
			styleCombo.deselectAll();
			descriptionField.setText("");
			for (int i = 0; i < 4; i++) {
				motorButtons[i].setSelection(false);
				motorWheelCombos[i].deselectAll();
				motorSizeCombos[i].deselectAll();
			}
			for (int i = 0; i < 12; i++) {
				sensorButtons[i].setSelection(false);
				sensorTypeCombos[i].deselectAll();
				sensorLocationCombos[i].deselectAll();
			}
			nameField.setEnabled(false);
			wheelDiameterField.setEnabled(false);
			trackWidthField.setEnabled(false);
			maxRpmField.setEnabled(false);
			styleCombo.setEnabled(false);
			descriptionField.setEnabled(false);
			for (int i = 0; i < 4; i++) {
				motorButtons[i].setEnabled(false);
				motorWheelCombos[i].setEnabled(false);
				motorSizeCombos[i].setEnabled(false);
			}
			for (int i = 0; i < 12; i++) {
				sensorButtons[i].setEnabled(false);
				sensorTypeCombos[i].setEnabled(false);
				sensorLocationCombos[i].setEnabled(false);
			}
			bumperButton.setEnabled(false);
			// Empties the layers. The canvas is switched to emptyFigure at the end of the method.
			figureManager.clearAll();
		} else if (robot.isSimulated()) {
			// A simulated robot fills and enables every field and rebuilds the picture from the
			// stored configuration.
			nameField.setText(robot.getName());
			// Appending "" turns the double into text, for example 5.6 becomes "5.6". The wheel
			// builders and saveRobot parse that text back into a number.
			wheelDiameterField.setText(robot.getWheelDiameter() + "");
			trackWidthField.setText(robot.getTrackWidth() + "");
			maxRpmField.setText(robot.getMaxRpm() + "");
			// A type that is not among the first five ALL entries gives an index the combo cannot
			// select, so the style combo keeps its previous state.
			styleCombo.select(indexOf(RobotType.ALL, robot.getType()));
			descriptionField.setText(robot.getLabel());
			boolean[] states = robot.getMotorsEnabled();
			// The loop runs over the robot's array, so that array must have no more than the four
			// motor rows.
			for (int i = 0; i < states.length; i++) {
				if (!states[i]) {
					motorButtons[i].setSelection(false);
					motorWheelCombos[i].deselectAll();
					motorSizeCombos[i].deselectAll();
				} else {
					motorButtons[i].setSelection(true);
					// Turns the stored port into the wheel combo index. For example, port 12 gives
					// index 0, and a port not in wheelCodes gives -1.
					int a = indexOf(wheelCodes, robot.getMotorPort(i));
					motorWheelCombos[i].select(a);
					a = indexOf(motorSizeCodes, robot.getMotorMode(i));
					motorSizeCombos[i].select(a);
				}
			}
			states = robot.getSensorsEnabled();
			for (int i = 0; i < states.length; i++) {
				if (!states[i]) {
					sensorButtons[i].setSelection(false);
					sensorTypeCombos[i].deselectAll();
					sensorLocationCombos[i].deselectAll();
				} else {
					sensorButtons[i].setSelection(true);
					// Turns the stored sensor port into the type index, for example port 6 gives
					// index 4. The secondary port below is used directly as the location, because
					// location codes equal their indices.
					int a = indexOf(sensorTypeCodes, robot.getSensorPort(i));
					sensorTypeCombos[i].select(a);
					a = indexOf(sensorLocationCodes, robot.getSensorSecondaryPort(i));
					sensorLocationCombos[i].select(a);
				}
			}
			nameField.setEnabled(true);
			wheelDiameterField.setEnabled(true);
			trackWidthField.setEnabled(true);
			maxRpmField.setEnabled(true);
			styleCombo.setEnabled(true);
			descriptionField.setEnabled(true);
			for (int i = 0; i < 4; i++) {
				motorButtons[i].setEnabled(true);
				motorWheelCombos[i].setEnabled(true);
				motorSizeCombos[i].setEnabled(true);
			}
			for (int i = 0; i < 12; i++) {
				sensorButtons[i].setEnabled(true);
				sensorTypeCombos[i].setEnabled(true);
				sensorLocationCombos[i].setEnabled(true);
			}
			bumperButton.setEnabled(true);
			// The bumper box follows isExtraEnabled(), and the bumper figure further down is drawn under
			// the same test.
			bumperButton.setSelection(robot.isExtraEnabled());
			// The picture is rebuilt from the stored robot, not from the widgets. Each enabled
			// sensor adds a layer placed by its secondary port, and port codes that are not listed
			// add nothing.
			figureManager.clearAll();
			boolean[] presence = robot.getSensorsEnabled();
			for (int i = 0; i < presence.length; i++) {
				if (!presence[i]) {
					continue;
				}
				if (robot.getSensorPort(i) == 6) {
					figureManager.addAtBottom(createColorFigure(
						robot.getType(), robot.getSensorSecondaryPort(i)));
				} else if (robot.getSensorPort(i) == 1) {
					figureManager.addAtBottom(createUltrasonicFigure(
						robot.getType(), robot.getSensorSecondaryPort(i)));
				} else if (robot.getSensorPort(i) == 3) {
					figureManager.addAtBottom(createTouchFigure(
						robot.getType(), robot.getSensorSecondaryPort(i)));
				} else if (robot.getSensorPort(i) == 2) {
					figureManager.addAtBottom(createLightFigure(
						robot.getType(), robot.getSensorSecondaryPort(i)));
				} else if (robot.getSensorPort(i) == 4) {
					figureManager.addAtBottom(createSoundFigure(
						robot.getType(), robot.getSensorSecondaryPort(i)));
				} else if (robot.getSensorPort(i) == 10) {
					figureManager.addAtBottom(createGyroFigure(
						robot.getType(), robot.getSensorSecondaryPort(i)));
				} else if (robot.getSensorPort(i) == 11) {
					figureManager.addAtBottom(createLaserFigure(
						robot.getType(), robot.getSensorSecondaryPort(i)));
				} else if (robot.getSensorPort(i) == 12) {
					figureManager.addAtBottom(createIrFigure(
						robot.getType(), robot.getSensorSecondaryPort(i)));
				} 
			}
			states = robot.getMotorsEnabled();
			for (int i = 0; i < states.length; i++) {
				if (!states[i]) {
					continue;
				}
				// Only ports 12 and 13 draw a wheel. A motor on any other port stays enabled in
				// the form but gets no figure.
				if (robot.getMotorPort(i) == 12) {
					ImageLayer f = createLeftWheelFigure(robot.getType());
					figureManager.addAtBottom(f);
				} else if (robot.getMotorPort(i) == 13) {
					ImageLayer f = createRightWheelFigure(robot.getType());
					figureManager.addAtBottom(f);
				}
			}
			if (robot.isExtraEnabled()) {
				figureManager.addAtBottom(createBumperFigure(robot.getType(), 1));
			}
			// The body goes in last with addAtTop, while sensors, wheels and the bumper go in with
			// addAtBottom.
			figureManager.addAtTop(createCenterFigure(robot.getType()));
		} else {
			// A non-simulated robot shows its name, maximum rpm and description. Wheel diameter,
			// track width and style are blanked and disabled below.
			nameField.setText(robot.getName());
			wheelDiameterField.setText("");
			trackWidthField.setText("");
			maxRpmField.setText(robot.getMaxRpm() + "");
			styleCombo.deselectAll();
			descriptionField.setText(robot.getLabel());
			boolean[] states = robot.getMotorsEnabled();
			for (int i = 0; i < states.length; i++) {
				if (!states[i]) {
					motorButtons[i].setSelection(false);
					motorWheelCombos[i].deselectAll();
					motorSizeCombos[i].deselectAll();
				} else {
					motorButtons[i].setSelection(true);
					// The wheel combo is always cleared, since saveRobot stores the fixed port 14
					// for these motors.
					motorWheelCombos[i].deselectAll();
					int a = indexOf(motorSizeCodes, robot.getMotorMode(i));
					motorSizeCombos[i].select(a);
				}
			}
			states = robot.getSensorsEnabled();
			// Only the first four sensor rows reflect the robot here, so the enabled-sensor array
			// must have at least four entries.
			for (int i = 0; i < 4; i++) {
				if (!states[i]) {
					sensorButtons[i].setSelection(false);
					sensorTypeCombos[i].deselectAll();
				} else {
					sensorButtons[i].setSelection(true);
					int a = indexOf(sensorTypeCodes, robot.getSensorPort(i));
					sensorTypeCombos[i].select(a);
				}
				// Location is not used for these robots, so it is cleared whether or not the
				// sensor is enabled.
				sensorLocationCombos[i].deselectAll();
			}
			// Rows 4 and up are cleared for as many entries as the robot's array holds, and the
			// loop after this disables all eight of them.
			for (int i = 4; i < states.length; i++) {
				sensorButtons[i].setSelection(false);
				sensorTypeCombos[i].deselectAll();
				sensorLocationCombos[i].deselectAll();
			}
			nameField.setEnabled(true);
			wheelDiameterField.setEnabled(false);
			trackWidthField.setEnabled(false);
			maxRpmField.setEnabled(true);
			styleCombo.setEnabled(false);
			descriptionField.setEnabled(true);
			for (int i = 0; i < 4; i++) {
				motorButtons[i].setEnabled(true);
				motorWheelCombos[i].setEnabled(false);
				motorSizeCombos[i].setEnabled(true);
			}
			for (int i = 0; i < 4; i++) {
				sensorButtons[i].setEnabled(true);
				sensorTypeCombos[i].setEnabled(true);
				sensorLocationCombos[i].setEnabled(false);
			}
			for (int i = 4; i < 12; i++) {
				sensorButtons[i].setEnabled(false);
				sensorTypeCombos[i].setEnabled(false);
				sensorLocationCombos[i].setEnabled(false);
			}
			bumperButton.setEnabled(false);
			figureManager.clearAll();
			// The picture for these robots is the single NXT image, with no sensor or wheel
			// layers.
			figureManager.addAtBottom(createNxtFigure());
		}
		// Only a null robot shows the blank figure; both other branches show the layer manager's
		// pane.
		if (robot == null) {
			lightweightSystem.setContents(emptyFigure);
		} else {
			lightweightSystem.setContents(figureManager.getPane());
		}
	}

	/**
	 * Nạp lại bảng khi thẻ robot đang được chọn.
	 */
	@Override
	public final void settingsChanged(int change) {
		// The change code is not consulted; only the mode recorded in settings, 1, decides whether
		// to reload.
		if (guiData.getSettings().getMode() != 1) {
			return;
		}
		// Reloading replaces everything in the form, so this reload discards any unsaved edits.
		loadSelectedRobot();
	}

	/**
	 * Nạp lại bảng khi thẻ robot đang được chọn.
	 */
	@Override
	public final void refresh() {
		// Uses the same mode check as settingsChanged, so a store refresh outside mode 1 leaves
		// the form as it is.
		if (guiData.getSettings().getMode() != 1) {
			return;
		}
		loadSelectedRobot();
	}

	/**
	 * Hiện thông báo lỗi dạng tooltip ngay giữa thành phần nhập liệu.
	 */
	private void showErrorTip(Control control, String message) {
		// A new tooltip is created for each message, tied to the control whose input failed.
		DefaultToolTip tip = new DefaultToolTip(control);
		tip.setImage(SWTResourceManager.getImage(getClass(), "/images/gui/error_16.png"));
		// The tip hides itself after 5000 ms.
		tip.setHideDelay(5000);
		tip.setText(message);
		// The point is relative to the control. For example, a 49 by 21 numeric field gets (24,
		// 10).
		tip.show(new Point(control.getSize().x / 2, control.getSize().y / 2));
		tip.deactivate();
	}

	/**
	 * Kiểm tra dữ liệu trên bảng và lưu vào robot đang được chọn.
	 * Dừng lại và báo lỗi ở trường đầu tiên không hợp lệ.
	 */
	static void saveRobot(RobotInfoPanel panel) {
		// Checks run in screen order (motor sizes right after the numbers) and stop at the first
		// failing field with a tooltip, leaving the robot untouched. The robot is written only
		// after every check passes.
		RobotConfig robot = panel.guiData.getRobotStore().getSelected();
		// With no selected robot there is nothing to save, and no tooltip is shown.
		if (robot == null) {
			return;
		}
		// These zeros remain only for non-simulated robots, and that branch never writes them.
		double wheelDiameter = 0.0;
		double trackWidth = 0.0;
		String name = panel.nameField.getText().trim();
		// The store returns null for a valid name, or else a message. That message becomes the
		// tooltip text and nothing is saved.
		String error = panel.guiData.getRobotStore().validateSelectedName(name);
		if (error != null) {
			panel.showErrorTip(panel.nameField, error);
			return;
		}
		// The trimmed name is written back so the field shows exactly what will be stored.
		panel.nameField.setText(name);
		// Only simulated robots need a wheel diameter and a track width, so only they are parsed
		// and checked.
		if (robot.isSimulated()) {
			try {
				// Double.valueOf throws on empty or non-numeric text, and the catch turns that
				// into the "Nhập số" message. For example, " 4.3 " becomes 4.3, while "" fails.
				wheelDiameter = Double.valueOf(panel.wheelDiameterField.getText().trim());
			} catch (Exception e) {
				error = "Nhập số";
			}
			if (error == null) {
				// Range checking is left to the store, and it runs only after the text has parsed
				// as a number.
				error = panel.guiData.getRobotStore().validateWheelDiameter(wheelDiameter);
			}
			if (error != null) {
				panel.showErrorTip(panel.wheelDiameterField, error);
				return;
			}
			try {
				trackWidth = Double.valueOf(panel.trackWidthField.getText().trim());
			} catch (Exception e) {
				error = "Nhập số";
			}
			if (error == null) {
				error = panel.guiData.getRobotStore().validateWheelDistance(trackWidth);
			}
			if (error != null) {
				panel.showErrorTip(panel.trackWidthField, error);
				return;
			}
		}
		double maxRpm = 0.0;
		try {
			// Both robot kinds need a numeric maximum rpm, checked the same way as the other
			// number fields.
			maxRpm = Double.valueOf(panel.maxRpmField.getText().trim());
		} catch (Exception e) {
			error = "Nhập số";
		}
		if (error == null) {
			error = panel.guiData.getRobotStore().validateMaxRpm(maxRpm);
		}
		if (error != null) {
			panel.showErrorTip(panel.maxRpmField, error);
			return;
		}
		// An enabled motor without a size fails here for either robot kind. The tip is placed on
		// that row's size combo.
		for (int i = 0; i < 4; i++) {
			if (panel.motorButtons[i].getSelection()
					&& panel.motorSizeCombos[i].getSelectionIndex() == -1) {
				panel.showErrorTip(panel.motorSizeCombos[i], "Chọn loại cho động cơ.");
				return;
			}
		}
		if (robot.isSimulated()) {
			// Without a style, RobotType.ALL could not be indexed when the robot is written, so
			// the save stops here.
			if (panel.styleCombo.getSelectionIndex() == -1) {
				panel.showErrorTip(panel.styleCombo, "Chọn hình dạng cho robot.");
				return;
			}
			/* phải có đúng một động cơ cho bánh trái. */
			int leftCount = 0;
			int leftIndex = 0;
			// This pass rejects any enabled motor without a wheel position. It also counts left
			// wheels, which use combo index 0, matching wheelCodes[0] = 12.
			for (int i = 0; i < 4; i++) {
				if (panel.motorButtons[i].getSelection()) {
					if (panel.motorWheelCombos[i].getSelectionIndex() == -1) {
						panel.showErrorTip(panel.motorWheelCombos[i], "Chọn vị trí cho động cơ.");
						return;
					}
					if (panel.motorWheelCombos[i].getSelectionIndex() == 0) {
						leftCount++;
						leftIndex = i;
					}
				}
			}
			if (leftCount != 1) {
				if (leftCount <= 0) {
					error = "Phải có một động cơ cho bánh trái.";
				} else {
					error = "Chỉ được có một động cơ cho bánh trái.";
				}
				// leftIndex stays 0 when no motor is on the left wheel, so the tip points at row
				// A. With duplicates it is the last match; for example, A and C both on the left
				// give leftCount 2 and the tip on row C.
				panel.showErrorTip(panel.motorWheelCombos[leftIndex], error);
				return;
			}
			/* phải có đúng một động cơ cho bánh phải. */
			int rightCount = 0;
			int rightIndex = 0;
			// By this point every enabled motor has a wheel selected, so this pass only counts
			// index 1, the right wheel (code 13).
			for (int i = 0; i < 4; i++) {
				if (panel.motorButtons[i].getSelection()
						&& panel.motorWheelCombos[i].getSelectionIndex() == 1) {
					rightCount++;
					rightIndex = i;
				}
			}
			if (rightCount != 1) {
				if (rightCount <= 0) {
					error = "Phải có một động cơ cho bánh phải.";
				} else {
					error = "Chỉ được có một động cơ cho bánh phải.";
				}
				panel.showErrorTip(panel.motorWheelCombos[rightIndex], error);
				return;
			}
			// Each enabled simulated sensor needs both a type and a location. Rows are checked in
			// order S1 to S12, and the first incomplete combo gets the tip.
			for (int i = 0; i < 12; i++) {
				if (panel.sensorButtons[i].getSelection()) {
					if (panel.sensorTypeCombos[i].getSelectionIndex() == -1) {
						panel.showErrorTip(panel.sensorTypeCombos[i], "Chọn loại cho cảm biến.");
						return;
					}
					if (panel.sensorLocationCombos[i].getSelectionIndex() == -1) {
						panel.showErrorTip(panel.sensorLocationCombos[i], "Chọn vị trí cho cảm biến.");
						return;
					}
				}
			}
		} else {
			// Only the first four sensor rows can be enabled for these robots, and they need only
			// a type.
			for (int i = 0; i < 4; i++) {
				if (panel.sensorButtons[i].getSelection()
						&& panel.sensorTypeCombos[i].getSelectionIndex() == -1) {
					panel.showErrorTip(panel.sensorTypeCombos[i], "Chọn loại cho cảm biến.");
					return;
				}
			}
		}
		// The description is trimmed and saved without any checks.
		String description = panel.descriptionField.getText().trim();
		if (robot.isSimulated()) {
			robot.setName(name);
			robot.setWheelDiameter(wheelDiameter);
			robot.setTrackWidth(trackWidth);
			robot.setMaxRpm(maxRpm);
			// The index is valid here, because the style check above stopped the save when it was
			// -1.
			robot.setType(RobotType.ALL[panel.styleCombo.getSelectionIndex()]);
			robot.setLabel(description);
			for (int i = 0; i < 4; i++) {
				if (panel.motorButtons[i].getSelection()) {
					// Widget indices are turned into stored codes through the parallel tables. For
					// example, wheel index 1 becomes 13 and size index 2 becomes 2.
					robot.setMotorEnabled(motorIndices[i], true);
					robot.setMotorPort(motorIndices[i],
						wheelCodes[panel.motorWheelCombos[i].getSelectionIndex()]);
					robot.setMotorMode(motorIndices[i],
						motorSizeCodes[panel.motorSizeCombos[i].getSelectionIndex()]);
				} else {
					robot.setMotorEnabled(motorIndices[i], false);
				}
			}
			for (int i = 0; i < 12; i++) {
				if (panel.sensorButtons[i].getSelection()) {
					robot.setSensorEnabled(sensorIndices[i], true);
					// For example, type index 4 is stored as code 6. Location index 7 is stored as
					// 7, because location codes equal their indices.
					robot.setSensorPorts(sensorIndices[i],
						sensorTypeCodes[panel.sensorTypeCombos[i].getSelectionIndex()],
						sensorLocationCodes[panel.sensorLocationCombos[i].getSelectionIndex()]);
				} else {
					robot.setSensorEnabled(sensorIndices[i], false);
				}
			}
			// The bumper checkbox is saved through setVisible.
			robot.setVisible(panel.bumperButton.getSelection());
		} else {
			robot.setName(name);
			robot.setMaxRpm(maxRpm);
			robot.setLabel(description);
			for (int i = 0; i < 4; i++) {
				if (panel.motorButtons[i].getSelection()) {
					robot.setMotorEnabled(motorIndices[i], true);
					// Every enabled motor of this kind gets port 14, the same value as
					// wheelCodes[2].
					robot.setMotorPort(motorIndices[i], 14);
					// The raw size index is stored. It equals the value in motorSizeCodes, since
					// that table maps each index to itself.
					robot.setMotorMode(motorIndices[i],
						panel.motorSizeCombos[i].getSelectionIndex());
				} else {
					robot.setMotorEnabled(motorIndices[i], false);
				}
			}
			for (int i = 0; i < 4; i++) {
				if (panel.sensorButtons[i].getSelection()) {
					robot.setSensorEnabled(sensorIndices[i], true);
					// -1 is passed as the location, since these sensors have no position on the
					// drawn robot.
					robot.setSensorPorts(sensorIndices[i],
						sensorTypeCodes[panel.sensorTypeCombos[i].getSelectionIndex()], -1);
				} else {
					robot.setSensorEnabled(sensorIndices[i], false);
				}
			}
			robot.setVisible(false);
		}
		// The store's listeners are notified once, only after every setter has run.
		panel.guiData.getRobotStore().notifyChanged(0);
	}

	/**
	 * Vẽ lại robot theo các lựa chọn hiện có trên bảng.
	 */
	static void redrawRobot(RobotInfoPanel panel) {
		// The selected robot is used right away without a null check, so a robot must be selected
		// when this runs.
		RobotConfig robot = panel.guiData.getRobotStore().getSelected();
		// The wheel builders parse the track width field. A bad value shows a tip and returns
		// before clearAll, so the old picture stays on screen.
		if (robot.isSimulated()) {
			String error = null;
			double trackWidth = 0.0;
			try {
				trackWidth = Double.valueOf(panel.trackWidthField.getText().trim());
			} catch (Exception e) {
				error = "Nhập số";
			}
			if (error == null) {
				error = panel.guiData.getRobotStore().validateWheelDistance(trackWidth);
			}
			if (error != null) {
				panel.showErrorTip(panel.trackWidthField, error);
				return;
			}
		}
		panel.figureManager.clearAll();
		if (robot.isSimulated()) {
			// A style must be selected; an index of -1 would make this array access throw.
			RobotType type = RobotType.ALL[panel.styleCombo.getSelectionIndex()];
			for (int i = 0; i < 12; i++) {
				// Unlike saveRobot, rows missing a type or location are skipped silently, so a
				// half-edited form still draws.
				if (panel.sensorButtons[i].getSelection()
						&& panel.sensorTypeCombos[i].getSelectionIndex() >= 0
						&& panel.sensorLocationCombos[i].getSelectionIndex() >= 0) {
					int sensorType = sensorTypeCodes[panel.sensorTypeCombos[i].getSelectionIndex()];
					// The combo index is passed as the location, which works because location
					// codes equal their indices.
					int location = panel.sensorLocationCombos[i].getSelectionIndex();
					if (sensorType == 6) {
						panel.figureManager.addAtBottom(panel.createColorFigure(type, location));
					} else if (sensorType == 1) {
						panel.figureManager.addAtBottom(panel.createUltrasonicFigure(type, location));
					} else if (sensorType == 3) {
						panel.figureManager.addAtBottom(panel.createTouchFigure(type, location));
					} else if (sensorType == 2) {
						panel.figureManager.addAtBottom(panel.createLightFigure(type, location));
					} else if (sensorType == 4) {
						panel.figureManager.addAtBottom(panel.createSoundFigure(type, location));
					} else if (sensorType == 10) {
						panel.figureManager.addAtBottom(panel.createGyroFigure(type, location));
					} else if (sensorType == 11) {
						panel.figureManager.addAtBottom(panel.createLaserFigure(type, location));
					} else if (sensorType == 8) {
						panel.figureManager.addAtBottom(panel.createGyroFigure(type, location));
					} else if (sensorType == 12) {
						panel.figureManager.addAtBottom(panel.createIrFigure(type, location));
					}
				}
			}
			for (int i = 0; i < 4; i++) {
				// A motor row adds a wheel only when both its wheel and its size are selected.
				// Index 2 (code 14) adds no figure.
				if (panel.motorButtons[i].getSelection()
						&& panel.motorWheelCombos[i].getSelectionIndex() >= 0
						&& panel.motorSizeCombos[i].getSelectionIndex() >= 0) {
					int wheel = wheelCodes[panel.motorWheelCombos[i].getSelectionIndex()];
					if (wheel == 12) {
						panel.figureManager.addAtBottom(panel.createLeftWheelFigure(type));
					} else if (wheel == 13) {
						panel.figureManager.addAtBottom(panel.createRightWheelFigure(type));
					}
				}
			}
			// The bumper is drawn from the checkbox's current state, always at location 1.
			if (panel.bumperButton.getSelection()) {
				panel.figureManager.addAtBottom(panel.createBumperFigure(type, 1));
			}
			// As in loadSelectedRobot, the body is added last with addAtTop.
			panel.figureManager.addAtTop(panel.createCenterFigure(type));
			return;
		}
		// For a non-simulated robot only the NXT image is drawn, after the clearAll above.
		panel.figureManager.addAtTop(panel.createNxtFigure());
	}
}
