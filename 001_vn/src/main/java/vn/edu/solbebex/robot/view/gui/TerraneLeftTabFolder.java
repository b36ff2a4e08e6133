/*
 * Builds a four-tab SWT editor for terranes and keeps it in step with a shared DataManager: a list
 * tab with the selected terrane's properties, a design tab of drawing, transform and fill tools,
 * an action area tab and a tab for the infrared ball. The constructor builds the widgets and hands
 * this folder to each listener object; bindGuiData must run next, since every later step reads
 * guiData. Store changes come back through settingsChanged and terraneChanged, which copy store
 * state into the tables, texts and toggles. The package-level static helpers go the other way:
 * they read and check the fields, show the first bad value in a tooltip on that field, and write
 * valid values to the store.
 */
package vn.edu.solbebex.robot.view.gui;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.wb.swt.SWTResourceManager;
import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import vn.edu.solbebex.robot.i18n.Messages;
import vn.edu.solbebex.robot.view.gui.aux.Target;
import vn.edu.solbebex.robot.view.gui.data.DataManager;
import vn.edu.solbebex.robot.view.gui.terrane.Terrane;
import vn.edu.solbebex.robot.view.gui.aux.TerraneData;

/**
 * Fields with no access modifier are package-private so that the listener classes, which are built
 * with this folder, and the static helpers at the end can reach the widgets. Both listener
 * callbacks return at once while the settings mode is not 0.
 */
public final class TerraneLeftTabFolder extends TabFolder implements SettingsListener, TerraneListener {

	/**
	 * Tabs appear in creation order: list, design, action areas, other. The constructor builds
	 * each tab's composite right after its TabItem.
	 */
	private TabItem listTabItem;

	private TabItem designTabItem; // Tab to Design Terrane
	private TabItem actionAreasTabItem; // Tab to Edit Action Areas
	/**
	 * Fourth tab, holding the infrared ball check box and the seven ball texts.
	 */
	private TabItem otherTabItem;
	
	/**
	 * Each row's data is the Terrane it shows. The refresh code, selectTerrane and removeTerrane
	 * all look terranes up through that reference, never by row index.
	 */
	Table terraneTable;
	/**
	 * Edit fields for the selected terrane. The refresh code fills them from the store, and
	 * applyTerraneFields reads them back, trimming each one except the description.
	 */
	Text nameText;
	Text widthText;
	Text heightText;
	Text timeText;
	Text descriptionText;

	// COMPONENTS FOR DESIGN TAB
	private Button selectButton; // Button to select and move shapes
	// Buttons to draw the basic shapes.
	private Button drawRectangleButton;
	/**
	 * Each draw toggle below matches one create mode value. terraneChanged case 3 reads that value
	 * from the store to decide which toggle stays pressed.
	 */
	private Button drawRoundedRectangleButton;
	private Button drawLineButton;
	private Button drawPolyLineButton;
	private Button drawPolygonButton;
	private Button drawOvalButton;
	private Button freeHandButton; // Button to draw freehand
	private Button eraseButton; // Button to erase shapes
	private Button insertPictureButton;
	private Button addBackgroundButton;
	// Buttons for actions on the selected shapes.
	private Button moveButton;
	/**
	 * Transform toggles, matched in the same way to the store's transform mode. deleteShapeButton
	 * is a push button and takes no part in that matching.
	 */
	private Button rotateButton;
	private Button shearButton;
	private Button scaleButton;
	private Button deleteShapeButton;
	private Button changeColorButton;
	private Button fillColorButton;
	// Choose between a color and a pattern.
	Button selectColorButton;
	/**
	 * The two radios and the preview button of the color and pattern choice. Case 3 of
	 * terraneChanged sets both radios from isUseSolidColor and repaints the preview.
	 */
	Button selectPatternButton;
	Button colorPreviewButton;
	/**
	 * Raw list of the ten pattern toggles in creation order, from stone1 at index 0 to stone10 at
	 * index 9. Each button's data is an Object[] {Pattern, Image}, and terraneChanged case 3
	 * matches the store's pattern against these arrays by reference.
	 */
	ArrayList patternButtons = new ArrayList();
	
	// COMPONENTS FOR ACTION AREAS TAB
	
	// Table show the action areas of a terrane.
	Table actionAreaTable;
	// Textfield edit information of action area.
	Text actionNameText;
	/**
	 * The action area table's rows carry their Target as data. actionNameText and the texts here
	 * mirror the selected area, and applyActionAreaFields reads them back in table column order.
	 */
	Text actionXText;
	Text actionYText;
	Text displayXText;
	Text displayYText;
	Text radiusText;
	Text currentStateText;
	Text newStateText;
	
	// Components for Infrared Tab
	Button infraredButton;
	/**
	 * Seven ball texts. refreshInfraredFields enables and fills them together, and
	 * applyInfraredFields parses them in this order. The constructor gives each a starting value.
	 */
	Text infraredStartXText;
	Text infraredStartYText;
	Text infraredTopLeftXText;
	Text infraredTopLeftYText;
	Text infraredBottomRightXText;
	Text infraredBottomRightYText;
	Text infraredFrameWidthText;

	
	/**
	 * Null until bindGuiData runs. Every refresh method, both callbacks and every static helper
	 * dereference it, so none of them may run before the folder is bound.
	 */
	DataManager guiData;

	//Because this class extends TabFolder
	protected final void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	//Constructor.
	public TerraneLeftTabFolder(Composite parent, int style) {
		// The style argument is not passed on; the folder is always created with SWT.NONE. SWT
		// rejects subclasses of its widgets unless checkSubclass is overridden, so this call
		// relies on the empty override above.
		super(parent, SWT.NONE);

		// A TabItem shows the control passed to setControl, and SWT requires that control to be a
		// child of this folder. That is why each tab composite is created with this folder as its
		// parent.
		this.listTabItem = new TabItem(this, SWT.NONE);
		// SWTResourceManager loads the icon from the classpath relative to this class and caches
		// it by path. The add and delete icons used again later therefore return the same Image.
		this.listTabItem.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/list_16.png"));
		this.listTabItem.setToolTipText(Messages.localize("Terrane.List.ToolTip"));
		this.listTabItem.setText(Messages.localize("Terrane.List"));
		{
			Composite listComposite = new Composite(this, SWT.BORDER);
			this.listTabItem.setControl(listComposite);
			{
				// FormLayout places each child by its FormData. FormAttachment(0, 1000, n) is
				// 0/1000 of the parent plus n pixels, which is a fixed n pixels from the top or
				// left edge. FormAttachment(100, -n) is the full height or width minus n.
				FormLayout layout = new FormLayout();
				listComposite.setLayout(layout);
				Label listLabel;
				Label descriptionLabel;
				Label timeLabel;
				Label heightLabel;
				Label widthLabel;
				Label separator;
				Button newButton;
				{
					listLabel = new Label(listComposite, SWT.NONE);
					FormData listLabelData = new FormData();
					listLabelData.top = new FormAttachment(0, 1000, 5);
					listLabelData.right = new FormAttachment(0, 1000, 120);
					listLabelData.left = new FormAttachment(0, 1000, 5);
					listLabel.setLayoutData(listLabelData);
					listLabel.setText(Messages.localize("Terrane.List"));
				}
				{
					// Multi-line box with both scroll bars. Unlike the other terrane texts, it
					// gets only a focus listener and no Enter key listener.
					this.descriptionText = new Text(listComposite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER );
					this.descriptionText.addFocusListener(new DescriptionTextFocusListener(this));
					FormData descriptionTextData = new FormData();
					// The description box is pinned to the bottom edge. For a 400 px tall
					// composite its top is at 330 and its bottom at 395, making it 65 px tall, and
					// it stretches to 5 px from either side. Everything below the table is chained
					// upward from it.
					descriptionTextData.top = new FormAttachment(100, -70);
					descriptionTextData.bottom = new FormAttachment(100, -5);
					descriptionTextData.right = new FormAttachment(100, -5);
					descriptionTextData.left = new FormAttachment(0, 1000, 5);
					this.descriptionText.setLayoutData(descriptionTextData); 	
				}
				{
					descriptionLabel = new Label(listComposite, SWT.NONE);
					FormData descriptionLabelData = new FormData();
					descriptionLabelData.right = new FormAttachment(0, 1000, 100);
					descriptionLabelData.left = new FormAttachment(0, 1000, 5);
					// Labels are stacked bottom-up: each bottom is attached a few pixels above the
					// top of the widget below. The whole form therefore follows the bottom edge
					// when the tab is resized, and the table above takes whatever height is left.
					descriptionLabelData.bottom = new FormAttachment(descriptionText, -5, SWT.TOP);
					descriptionLabel.setLayoutData(descriptionLabelData);
					descriptionLabel.setText(Messages.localize("Terrane.Info.Description"));
				}
				{
					timeLabel = new Label(listComposite, SWT.NONE);	
					FormData timeLabelData = new FormData();
					timeLabelData.right = new FormAttachment(0, 1000, 75);
					timeLabelData.left = new FormAttachment(0, 1000, 5);
					timeLabelData.bottom = new FormAttachment(descriptionLabel, -5, SWT.TOP);
					timeLabel.setLayoutData(timeLabelData);
					timeLabel.setText("Thời gian");
				}
				{
					heightLabel = new Label(listComposite, SWT.NONE);
					FormData heightLabelData = new FormData();
					heightLabelData.right = new FormAttachment(0, 1000, 75);
					heightLabelData.left = new FormAttachment(0, 1000, 5);
					heightLabelData.bottom = new FormAttachment(timeLabel, -15, SWT.TOP);
					heightLabel.setLayoutData(heightLabelData);
					heightLabel.setText(Messages.localize("Terrane.Info.Height"));
				}
				{
					widthLabel = new Label(listComposite, SWT.NONE);
					FormData widthLabelData = new FormData();
					widthLabelData.right = new FormAttachment(0, 1000, 75);
					widthLabelData.left = new FormAttachment(0, 1000, 5);
					widthLabelData.bottom = new FormAttachment(heightLabel, -10, SWT.TOP);
					widthLabel.setLayoutData(widthLabelData);
					widthLabel.setText(Messages.localize("Terrane.Info.Width"));
				}
				{
					Label nameLabel = new Label(listComposite, SWT.NONE);
					FormData nameLabelData = new FormData();
					nameLabelData.right = new FormAttachment(0, 1000, 75);
					nameLabelData.left = new FormAttachment(0, 1000, 5);
					nameLabelData.bottom = new FormAttachment(widthLabel, -10, SWT.TOP);
					nameLabel.setLayoutData(nameLabelData);
					nameLabel.setText(Messages.localize("Terrane.Info.Name"));
				}
				{
					// Each single-line terrane text gets a key listener and a focus listener, both
					// built with this folder.
					this.timeText = new Text(listComposite, SWT.BORDER);		
					this.timeText.addKeyListener(new TimeTextEnterKeyListener(this));
					this.timeText.addFocusListener(new TimeTextFocusListener(this));
					FormData timeTextData = new FormData();
					timeTextData.left = new FormAttachment(0, 1000, 85);
					timeTextData.right = new FormAttachment(0, 1000, 160);
					// The texts form their own upward chain, starting 22 px above the description
					// box, instead of attaching to their labels. They stay level with the labels
					// only because the offsets of both chains line up.
					timeTextData.bottom = new FormAttachment(descriptionText, -22, SWT.TOP);
					this.timeText.setLayoutData(timeTextData);
				}
				{
					Label secondsLabel = new Label(listComposite, SWT.NONE);	
					FormData secondsLabelData = new FormData();
					// Bottom-aligned with timeLabel, the unit label sits at a fixed x of 165,
					// which is 5 px past the time text's right edge at 160.
					secondsLabelData.bottom = new FormAttachment(timeLabel, 0, SWT.BOTTOM);
					secondsLabelData.left = new FormAttachment(0, 1000, 165);
					secondsLabel.setLayoutData(secondsLabelData);
					secondsLabel.setText("giây");
				}
				{
					this.heightText = new Text(listComposite, SWT.BORDER);
					this.heightText.addKeyListener(new HeightTextEnterKeyListener(this));
					this.heightText.addFocusListener(new HeightTextFocusListener(this));
					FormData heightTextData = new FormData();
					heightTextData.left = new FormAttachment(0, 1000, 85);
					heightTextData.right = new FormAttachment(0, 1000, 160);
					heightTextData.bottom = new FormAttachment(timeText, -5, SWT.TOP);
					heightText.setLayoutData(heightTextData);
				}
				{
					this.widthText = new Text(listComposite, SWT.BORDER );
					this.widthText.addKeyListener(new WidthTextEnterKeyListener(this));
					this.widthText.addFocusListener(new WidthTextFocusListener(this));
					FormData widthTextData = new FormData();
					widthTextData.left = new FormAttachment(0, 1000, 85);
					widthTextData.right = new FormAttachment(0, 1000, 160);
					widthTextData.bottom = new FormAttachment(heightText, -5, SWT.TOP);
					widthText.setLayoutData(widthTextData);
				}
				{
					this.nameText = new Text(listComposite, SWT.BORDER);
					this.nameText.addKeyListener(new NameTextEnterKeyListener(this));
					this.nameText.addFocusListener(new NameTextFocusListener(this));
					FormData nameTextData = new FormData();
					nameTextData.left = new FormAttachment(0, 1000, 85);
					// The name text is wider than the other three, reaching x 220 instead of 160.
					nameTextData.right = new FormAttachment(0, 1000, 220);
					nameTextData.bottom = new FormAttachment(widthText, -5, SWT.TOP);
					nameText.setLayoutData(nameTextData);			
				}
				{
					separator = new Label(listComposite, SWT.SEPARATOR | SWT.HORIZONTAL);
					FormData separatorData = new FormData();
					// A control attachment with no alignment uses the adjacent side, here the top
					// of nameText, so the separator sits 10 px above the name field.
					separatorData.bottom = new FormAttachment(nameText, -10);
					separatorData.right = new FormAttachment(100, -5);
					separatorData.left = new FormAttachment(0, 1000, 5);
					separator.setLayoutData(separatorData);
				}
				{
					// New and Delete sit 10 px above the separator, right-aligned 10 px from the
					// composite's edge.
					newButton = new Button(listComposite, SWT.NONE);
					newButton.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/add_16.png"));
					newButton.setToolTipText(Messages.localize("Terrane.Action.New.ToolTip"));
					newButton.addSelectionListener(new NewTerraneButtonListener(this));
					FormData newButtonData = new FormData();
					newButtonData.bottom = new FormAttachment(separator, -10);
					newButtonData.right = new FormAttachment(100, -10);
					newButton.setLayoutData(newButtonData);
					newButton.setText(Messages.localize("Terrane.Action.New"));
				}
				{
					// There is no SWT.MULTI flag, so at most one row can be selected.
					// selectTerrane and removeTerrane act only when getSelectionCount() is exactly
					// 1.
					terraneTable = new Table(listComposite, SWT.BORDER | SWT.FULL_SELECTION);
					terraneTable.addSelectionListener(new TerraneTableSelectionListener(this));
					FormData terraneTableData = new FormData();
					terraneTableData.top = new FormAttachment(listLabel, 5);
					terraneTableData.right = new FormAttachment(100, -5);
					terraneTableData.left = new FormAttachment(0, 1000, 5);
					// The table stretches from 5 px under the heading label to 10 px above the New
					// button, so it takes the height the bottom-anchored form leaves.
					terraneTableData.bottom = new FormAttachment(newButton, -10);
					terraneTable.setLayoutData(terraneTableData);
					terraneTable.setHeaderVisible(true);
					terraneTable.setLinesVisible(true);
					{
						// Columns in order are name, width, height and time limit.
						// refreshTerraneFields and terraneChanged case 2 write setText(0) to
						// setText(3) in this order.
						TableColumn tableColumn = new TableColumn(terraneTable, SWT.NONE);
						tableColumn.setWidth(110);
						tableColumn.setText(Messages.localize("Terrane.Info.Name"));
					}
					{
						TableColumn tableColumn = new TableColumn(terraneTable, SWT.NONE);
						tableColumn.setWidth(65);
						tableColumn.setText(Messages.localize("Terrane.Info.Width") + " (px)");
					}
					{
						TableColumn tableColumn = new TableColumn(terraneTable, SWT.NONE);
						tableColumn.setWidth(65);
						tableColumn.setText(Messages.localize("Terrane.Info.Height") + " (px)");
					}
					{
						TableColumn tableColumn = new TableColumn(terraneTable, SWT.NONE);
						tableColumn.setWidth(65);
						tableColumn.setText("Thời gian (giây)");
					}
					// pack() sets the table to its preferred size at once. The FormLayout replaces
					// those bounds when the composite is laid out.
					terraneTable.pack();
				}
				{
					Button deleteButton = new Button(listComposite, SWT.NONE);
					deleteButton.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/delete_16.png"));
					deleteButton.addSelectionListener(new DeleteTerraneButtonListener(this));
					FormData deleteButtonData = new FormData();
					// The Delete button shares the New button's top and sits 6 px to its left.
					deleteButtonData.top = new FormAttachment(newButton, 0, SWT.TOP);
					deleteButtonData.right = new FormAttachment(newButton, -6);
					deleteButton.setLayoutData(deleteButtonData);
					deleteButton.setText(Messages.localize("Terrane.Action.Delete"));
				}
				{
					Label widthUnitLabel = new Label(listComposite, SWT.NONE);
					FormData widthUnitLabelData = new FormData();
					widthUnitLabelData.top = new FormAttachment(widthLabel, 0, SWT.TOP);
					widthUnitLabelData.left = new FormAttachment(widthText, 6);
					widthUnitLabel.setLayoutData(widthUnitLabelData);
					widthUnitLabel.setText("pixels");
				}
				{
					Label heightUnitLabel = new Label(listComposite, SWT.NONE);
					FormData heightUnitLabelData = new FormData();
					heightUnitLabelData.bottom = new FormAttachment(heightLabel, 0, SWT.BOTTOM);
					heightUnitLabelData.left = new FormAttachment(heightText, 6);
					heightUnitLabel.setLayoutData(heightUnitLabelData);
					heightUnitLabel.setText("pixels");
				}
			}
		}
		
		this.designTabItem = new TabItem(this, SWT.NONE);
		this.designTabItem.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/drawtool_16.png"));
		this.designTabItem.setToolTipText(Messages.localize("Terrane.Design.ToolTip"));
		this.designTabItem.setText(Messages.localize("Terrane.Design"));
		{
			Composite designComposite = new Composite(this, SWT.BORDER);
			this.designTabItem.setControl(designComposite);
			{
				// A one-column GridLayout stacks the row composites top to bottom. Each row has a
				// null layout, so its children keep the bounds set on them. A composite without a
				// layout reports the area covering its children as its preferred size, and the
				// grid uses that for the row.
				GridLayout layout = new GridLayout(1, false);
				designComposite.setLayout(layout);
					Composite toolRow1 = new Composite(designComposite, SWT.NONE);
					toolRow1.setLayout(null);
					{ // BUTTONS FOR SELECT AND DRAWING
						// Tool buttons are 36 by 34 px and placed every 37 px (0, 37, 74, 111,
						// 148, 185), leaving a 1 px gap. SWT toggles do not release one another,
						// so terraneChanged case 3 clears them all before pressing the one for the
						// store's create mode.
						selectButton = new Button(toolRow1, SWT.TOGGLE);
						selectButton.setBounds(0, 0, 36, 34);
						selectButton.setToolTipText(Messages.localize("Terrane.Design.Action.Select"));
						selectButton.addSelectionListener(new SelectButtonListener(this));
						selectButton.setImage(SWTResourceManager.getImage(
								this.getClass(),"/images/gui/select_24.png"));
						
						drawRectangleButton = new Button(toolRow1, SWT.TOGGLE);
						drawRectangleButton.setBounds(37, 0, 36, 34);
						drawRectangleButton.addSelectionListener(new DrawRectangleButtonListener(this));
						drawRectangleButton.setToolTipText(Messages.localize("Terrane.Design.Draw.Rectangle"));
						drawRectangleButton.setImage(SWTResourceManager.getImage(
								this.getClass(),"/images/gui/drawrectangle_24.png"));
						
						drawRoundedRectangleButton = new Button(toolRow1, SWT.TOGGLE);
						drawRoundedRectangleButton.setBounds(74, 0, 36, 34);
						drawRoundedRectangleButton.addSelectionListener(new DrawRoundedRectangleButtonListener(this));
						drawRoundedRectangleButton.setToolTipText(Messages.localize("Terrane.Design.Draw.RoundedRectangle"));
						drawRoundedRectangleButton.setImage(SWTResourceManager.getImage(
								this.getClass(),"/images/gui/drawroundrectangle_24.png"));
						
						drawLineButton = new Button(toolRow1, SWT.TOGGLE);
						drawLineButton.setBounds(111, 0, 36, 34);
						drawLineButton.addSelectionListener(new DrawLineButtonListener(this));
						drawLineButton.setToolTipText(Messages.localize("Terrane.Design.Draw.Line"));
						drawLineButton.setImage(SWTResourceManager.getImage(
								this.getClass(),"/images/gui/drawline_24.png"));
						
						drawPolyLineButton = new Button(toolRow1, SWT.TOGGLE);
						drawPolyLineButton.setBounds(148, 0, 36, 34);
						drawPolyLineButton.addSelectionListener(new DrawPolyLineButtonListener(this));
						drawPolyLineButton.setToolTipText(Messages.localize("Terrane.Design.Draw.PolyLine"));
						drawPolyLineButton.setImage(SWTResourceManager.getImage(
								this.getClass(),"/images/gui/drawpolyline_24.png"));
						
						drawPolygonButton = new Button(toolRow1, SWT.TOGGLE);
						drawPolygonButton.setBounds(185, 0, 36, 34);
						drawPolygonButton.addSelectionListener(new DrawPolygonButtonListener(this));
						drawPolygonButton.setToolTipText(Messages.localize("Terrane.Design.Draw.Polygon"));
						drawPolygonButton.setImage(SWTResourceManager.getImage(
								this.getClass(),"/images/gui/drawpolygon_24.png"));
					}
				
				
					Composite toolRow2 = new Composite(designComposite, SWT.NONE);			
					toolRow2.setLayout(null);
					{
						// Bounds are relative to toolRow2, so the second row starts again at x 0.
						drawOvalButton = new Button(toolRow2, SWT.TOGGLE);
						drawOvalButton.setBounds(0, 0, 36, 34);
						drawOvalButton.addSelectionListener(new DrawOvalButtonListener(this));
						drawOvalButton.setToolTipText(Messages.localize("Terrane.Design.Draw.Oval"));
						drawOvalButton.setImage(SWTResourceManager.getImage(
								this.getClass(), "/images/gui/drawoval_24.png"));
						
						freeHandButton = new Button(toolRow2, SWT.TOGGLE);
						freeHandButton.setBounds(37, 0, 36, 34);
						freeHandButton.addSelectionListener(new FreeHandButtonListener(this));
						freeHandButton.setToolTipText(Messages.localize("Terrane.Design.Draw.FreeHand"));
						freeHandButton.setImage(SWTResourceManager.getImage(
								this.getClass(),"/images/gui/pencil_24.png"));
						
						eraseButton = new Button(toolRow2, SWT.TOGGLE);
						eraseButton.setBounds(74, 0, 36, 34);
						eraseButton.addSelectionListener(new EraseButtonListener(this));
						eraseButton.setToolTipText(Messages.localize("Terrane.Design.Action.Erase"));
						eraseButton.setImage(SWTResourceManager.getImage(
								this.getClass(),"/images/gui/eraser_24.png"));
						
						// Push buttons, unlike the toggles above, are not part of the draw-mode
						// reset in terraneChanged.
						insertPictureButton = new Button(toolRow2, SWT.PUSH);
						insertPictureButton.setBounds(111, 0, 36, 34);
						insertPictureButton.addSelectionListener(new InsertPictureButtonListener(this));
						insertPictureButton.setToolTipText(Messages.localize("Terrane.Design.Action.InsertPicture"));
						insertPictureButton.setImage(SWTResourceManager.getImage(
								this.getClass(),"/images/gui/addimage_24.png"));
						
						addBackgroundButton = new Button(toolRow2, SWT.PUSH);
						addBackgroundButton.setBounds(148, 0, 36, 34);
						addBackgroundButton.addSelectionListener(new AddBackgroundButtonListener(this));
						addBackgroundButton.setImage(SWTResourceManager.getImage(
								this.getClass(),"/images/gui/addbackground_24.png"));
						addBackgroundButton.setToolTipText(Messages.localize("Terrane.Design.Action.ChangeBackground"));
					}
					
					
					{
					// Each separator sits in its own null-layout composite, so its grid row is
					// only as tall as the 220 by 2 px line.
					Composite seperate = new Composite(designComposite, SWT.NONE);
					seperate.setLayout(null);
						Label seperateline = new Label(seperate, SWT.SEPARATOR | SWT.HORIZONTAL);
						seperateline.setBounds(0, 0, 220, 2);
					}
					{
						Composite actionRow1 = new Composite(designComposite, SWT.NONE);
						actionRow1.setLayout(null);
						{
							// Transform toggles on their own row, laid out on the same 37 px step
							// as the tool rows.
							moveButton = new Button(actionRow1, SWT.TOGGLE);
							moveButton.setBounds(0, 0, 36, 34);
							moveButton.addSelectionListener(new MoveButtonListener(this));				
							moveButton.setToolTipText(Messages.localize("Terrane.Design.Action.Move"));
							moveButton.setImage(SWTResourceManager.getImage(
									this.getClass(),"/images/gui/translate_24.png"));
							
							rotateButton = new Button(actionRow1, SWT.TOGGLE);
							rotateButton.setBounds(37, 0, 36, 34);
							rotateButton.addSelectionListener(new RotateButtonListener(this));
							rotateButton.setToolTipText(Messages.localize("Terrane.Design.Action.Rotate"));
							rotateButton.setImage(SWTResourceManager.getImage(
									this.getClass(),"/images/gui/rotate_24.png"));
							
							shearButton = new Button(actionRow1, SWT.TOGGLE);
							shearButton.setBounds(74, 0, 36, 34);
							shearButton.addSelectionListener(new ShearButtonListener(this));
							shearButton.setToolTipText(Messages.localize("Terrane.Design.Action.Shear"));
							shearButton.setImage(SWTResourceManager.getImage(
									this.getClass(),"/images/gui/shear_24.png"));
							
							scaleButton = new Button(actionRow1, SWT.TOGGLE);
							scaleButton.setBounds(111, 0, 36, 34);
							scaleButton.addSelectionListener(new ScaleButtonListener(this));
							scaleButton.setToolTipText(Messages.localize("Terrane.Design.Action.Scale"));
							scaleButton.setImage(SWTResourceManager.getImage(
									this.getClass(),"/images/gui/scale_24.png"));
						}
					
						Composite actionRow2 = new Composite(designComposite, SWT.NONE);
						actionRow2.setLayout(null);
						{
							// Delete is a push button and is not cleared in case 3. The change and
							// fill color toggles next to it are reset along with the transform
							// toggles.
							deleteShapeButton = new Button(actionRow2, SWT.PUSH);
							deleteShapeButton.setBounds(0, 0, 36, 34);
							deleteShapeButton.addSelectionListener(new DeleteShapeButtonListener(this));
							deleteShapeButton.setToolTipText(Messages.localize("Terrane.Design.Action.Delete"));
							deleteShapeButton.setImage(SWTResourceManager.getImage(
									this.getClass(),"/images/gui/delete_24.png"));
							
							changeColorButton = new Button(actionRow2, SWT.TOGGLE);
							changeColorButton.setBounds(37, 0, 36, 34);
							changeColorButton.addSelectionListener(new ChangeColorButtonListener(this));
							changeColorButton.setToolTipText(Messages.localize("Terrane.Design.Action.ChangeColor"));
							changeColorButton.setImage(SWTResourceManager.getImage(
									this.getClass(), "/images/gui/paintcolor_24.png"));
							
							fillColorButton = new Button(actionRow2, SWT.TOGGLE);
							fillColorButton.setBounds(74, 0, 36, 34);
							fillColorButton.addSelectionListener(new FillColorButtonListener(this));
							fillColorButton.setToolTipText(Messages.localize("Terrane.Design.Action.FillColor"));
							fillColorButton.setImage(SWTResourceManager.getImage(
									this.getClass(),"/images/gui/fillcolor_24.png"));
						}
					}
					{
						Composite seperate = new Composite(designComposite, SWT.NONE);
						seperate.setLayout(null);
							Label seperateline = new Label(seperate, SWT.SEPARATOR | SWT.HORIZONTAL);
							seperateline.setBounds(0, 0, 220, 2);
						}
					{ // CHOISE PEN WIDTH
						Composite getpenwidth = new Composite(designComposite, SWT.NONE);
						getpenwidth.setLayout(null);
							{
							Label penwidthlabel = new Label(getpenwidth, SWT.NONE);
							penwidthlabel.setBounds(0,3,80,25);
							penwidthlabel.setText(Messages.localize("Terrane.Design.PenWidth"));
							}
							// The spinner stays in this local and is not stored in a field, so its
							// value is reached only through the events its focus listener
							// receives. It starts at 10 with a minimum of 1; the maximum is left
							// at the SWT default.
							final Spinner spinner = new Spinner(getpenwidth, SWT.BORDER);
							spinner.addFocusListener(new SpinnerFocusListener(this));
							spinner.setBounds(85,0,48,25);
							spinner.setMinimum(1);
							spinner.setSelection(10);
							spinner.setToolTipText(Messages.localize("Terrane.Design.Action.ChangePenWidth"));
					}
					
					{
						Composite seperate2 = new Composite(designComposite, SWT.NONE);
						seperate2.setLayout(null);
							Label seperateline2 = new Label(seperate2, SWT.SEPARATOR | SWT.HORIZONTAL);
							seperateline2.setBounds(0, 0, 220, 2);
						}
					{ // CHOISE COLOR OR PATTERN
						Composite selectcolor = new Composite(designComposite, SWT.NONE);
						selectcolor.setLayout(null);
						{
							// The color radio and the pattern radio have different parents,
							// selectcolor and selectpattern. SWT makes radio buttons exclusive
							// only among siblings, so choosing one does not clear the other, and
							// case 3 of terraneChanged sets both explicitly. The color radio
							// starts selected.
							selectColorButton = new Button(selectcolor, SWT.RADIO);
							selectColorButton.addSelectionListener(new SelectColorButtonListener(this));
							selectColorButton.setBounds(0,7,110,16);
							selectColorButton.setText(Messages.localize("Terrane.Design.Action.SelectColor"));
							selectColorButton.setSelection(true);
							colorPreviewButton = new Button(selectcolor, SWT.NONE);
							// The preview paints itself through its paint listener; terraneChanged
							// case 3 calls redraw() to repaint it.
							colorPreviewButton.addPaintListener(new ColorPreviewPaintListener(this));
							colorPreviewButton.addSelectionListener(new ColorChooserListener(this));
							colorPreviewButton.setBounds(111, 0, 36, 34);
						}
						Composite selectpattern = new Composite(designComposite, SWT.NONE);
						selectpattern.setLayout(null);
						
						{						
							selectPatternButton = new Button(selectpattern, SWT.RADIO);
							selectPatternButton.addSelectionListener(new SelectPatternButtonListener(this));
							selectPatternButton.setBounds(0,7,110,16);
							selectPatternButton.setText(Messages.localize("Terrane.Design.Action.SelectPattern"));
							
							// Pattern toggles: the 24 px image is the button icon, and the larger
							// image builds the Pattern on this folder's display.
							Button button = new Button(selectpattern, SWT.TOGGLE);
							button.addSelectionListener(new PatternButton1Listener(this));
							button.setBounds(111, 0, 36, 34);
							button.setImage(SWTResourceManager.getImage(
									this.getClass(),"/images/gui/stone1_24.png"));
							Image image = SWTResourceManager.getImage(
									this.getClass(),"/images/gui/stone1_100.png");
							Pattern pattern = new Pattern(this.getDisplay(), image);
							// This very array is what the store receives and what terraneChanged
							// case 3 compares by reference. The match only works while the
							// button's data stays this same array object.
							button.setData(new Object[]{pattern, image});
							// patternButtons keeps creation order from stone1 to stone10. Index 0
							// is the default pattern in terraneChanged case 3.
							patternButtons.add(button);
							
							Button button2 = new Button(selectpattern, SWT.TOGGLE);
							button2.addSelectionListener(new PatternButton2Listener(this));
							button2.setBounds(148, 0, 36, 34);
							button2.setImage(SWTResourceManager.getImage(
									this.getClass(),"/images/gui/stone2_24.png"));
							Image image2 = SWTResourceManager.getImage(
									this.getClass(), "/images/gui/stone2_120_89.png");
							Pattern pattern2 = new Pattern(this.getDisplay(), image2);
							button2.setData(new Object[]{pattern2, image2});
							patternButtons.add(button2);
							
							Button button3 = new Button(selectpattern, SWT.TOGGLE);
							button3.addSelectionListener(new PatternButton3Listener(this));
							button3.setBounds(185, 0, 36, 34);
							button3.setImage(SWTResourceManager.getImage(
									this.getClass(),"/images/gui/stone3_24.png"));
							
							Image image3 = SWTResourceManager.getImage(
									this.getClass(), "/images/gui/stone3_120_121.png");
							Pattern pattern3 = new Pattern(this.getDisplay(), image3);
							button3.setData(new Object[]{pattern3, image3});
							patternButtons.add(button3);
						}
						
						// Rows two and three carry on the list: stone4 to stone9 take indices 3 to
						// 8 and stone10 takes index 9, giving ten entries.
						Composite patternRow2 = new Composite(designComposite, SWT.NONE);
						patternRow2.setLayout(null);
						{
							Button button = new Button(patternRow2, SWT.TOGGLE);
							button.addSelectionListener(new PatternButton4Listener(this));
							button.setBounds(0, 0, 36, 34);
							button.setImage(SWTResourceManager.getImage(
									this.getClass(),"/images/gui/stone4_24.png"));
						
							Image image = SWTResourceManager.getImage(
									this.getClass(), "/images/gui/stone4_99_84.png");
							Pattern pattern = new Pattern(this.getDisplay(), image);
							button.setData(new Object[]{pattern, image});
							patternButtons.add(button);
							
							Button button2 = new Button(patternRow2, SWT.TOGGLE);
							button2.addSelectionListener(new PatternButton5Listener(this));
							button2.setBounds(37, 0, 36, 34);
							button2.setImage(SWTResourceManager.getImage(
									this.getClass(),"/images/gui/stone5_24.png"));
							
							Image image2 = SWTResourceManager.getImage(
									this.getClass(),"/images/gui/stone5_116_90.png");
							Pattern pattern2 = new Pattern(this.getDisplay(), image2);
							button2.setData(new Object[]{pattern2, image2});
							patternButtons.add(button2);
						
							Button button3 = new Button(patternRow2, SWT.TOGGLE);
							button3.addSelectionListener(new PatternButton6Listener(this));
							button3.setBounds(74, 0, 36, 34);
							button3.setImage(SWTResourceManager.getImage(
									this.getClass(),"/images/gui/stone6_24.png"));
							
							Image image3 = SWTResourceManager.getImage(
									this.getClass(),"/images/gui/stone6_95_124.png");
							Pattern pattern3 = new Pattern(this.getDisplay(), image3);
							button3.setData(new Object[]{pattern3, image3});
							patternButtons.add(button3);
							
							Button button4 = new Button(patternRow2, SWT.TOGGLE);
							button4.addSelectionListener(new PatternButton7Listener(this));
							button4.setBounds(111, 0, 36, 34);
							button4.setImage(SWTResourceManager.getImage(
									this.getClass(),"/images/gui/stone7_24.png"));
							
							Image image4 = SWTResourceManager.getImage(
									this.getClass(), "/images/gui/stone7_94_125.png");
							Pattern pattern4 = new Pattern(this.getDisplay(), image4);
							button4.setData(new Object[]{pattern4, image4});
							patternButtons.add(button4);
							
							Button button5 = new Button(patternRow2, SWT.TOGGLE);
							button5.addSelectionListener(new PatternButton8Listener(this));
							button5.setBounds(148, 0, 36, 34);
							button5.setImage(SWTResourceManager.getImage(
									this.getClass(),"/images/gui/stone8_24.png"));
							
							Image image5 = SWTResourceManager.getImage(
									this.getClass(), "/images/gui/stone8_95_126.png");
							Pattern pattern5 = new Pattern(this.getDisplay(), image5);
							button5.setData(new Object[]{pattern5, image5});
							patternButtons.add(button5);
							
							Button button6 = new Button(patternRow2, SWT.TOGGLE);
							button6.addSelectionListener(new PatternButton9Listener(this));
							button6.setBounds(185, 0, 36, 34);
							button6.setImage(SWTResourceManager.getImage(
									this.getClass(),"/images/gui/stone9_24.png"));
							
							Image image6 = SWTResourceManager.getImage(
									this.getClass(), "/images/gui/stone9_96_125.png");
							Pattern pattern6 = new Pattern(this.getDisplay(), image6);
							button6.setData(new Object[]{pattern6, image6});
							patternButtons.add(button6);
						}
						
						Composite patternRow3 = new Composite(designComposite, SWT.NONE);
						patternRow3.setLayout(null);
						{
							Button button1 = new Button(patternRow3, SWT.TOGGLE);
							button1.addSelectionListener(new PatternButton10Listener(this));
							button1.setBounds(0, 0, 36, 34);
							button1.setImage(SWTResourceManager.getImage(
									this.getClass(),"/images/gui/stone10_24.png"));
							Image image1 = SWTResourceManager.getImage(
									this.getClass(),"/images/gui/stone10_485_364.png");
							Pattern pattern1 = new Pattern(this.getDisplay(), image1);
							button1.setData(new Object[]{pattern1, image1});
							patternButtons.add(button1);
						}
					}
			}
		}
		
		// Action area tab, built like the list tab from the bottom up. The display Y row is pinned
		// 10 px above the bottom edge, and each row above attaches 10 px above the top of the one
		// below.
		this.actionAreasTabItem = new TabItem(this, SWT.NONE);
		this.actionAreasTabItem.setToolTipText(Messages.localize("TerraneLeftTabFolder.actionAreasTabItem.toolTipText"));
		this.actionAreasTabItem.setText(Messages.localize("TerraneLeftTabFolder.actionAreasTabItem.text"));
		{
			Composite composite = new Composite(this, SWT.BORDER);
			FormLayout layout = new FormLayout();
			composite.setLayout(layout);
			this.actionAreasTabItem.setControl(composite);
			Label listLabel;
			Label displayYLabel;
			Label displayXLabel;
			Label newStateLabel;
			Label currentStateLabel;
			Label radiusLabel;
			Label centerYLabel;
			Label actionAreaLabel;
			Label actionNameLabel;
			Label separatorLabel;
			Button newAreaButton;
			{
				listLabel = new Label(composite, SWT.NONE);
				FormData listLabelData = new FormData();
				listLabelData.top = new FormAttachment(0, 1000, 5);
				listLabelData.left = new FormAttachment(0, 1000, 5);
				listLabel.setLayoutData(listLabelData);
				listLabel.setText("Danh mục vùng hành động");
			}
			{
				displayYLabel = new Label(composite, SWT.NONE);
				FormData displayYLabelData = new FormData();
				displayYLabelData.bottom = new FormAttachment(100, -10);
				displayYLabelData.left = new FormAttachment(0, 1000, 5);
				displayYLabel.setLayoutData(displayYLabelData);
				displayYLabel.setText("Vị trí hiển thị Y");
			}
			{
				this.displayYText = new Text(composite, SWT.BORDER);
				this.displayYText.addKeyListener(new ActionAreaEnterKeyListener(this));
				this.displayYText.addFocusListener(new DisplayYTextFocusListener(this));
				FormData displayYTextData = new FormData();
				// A text's bottom sits 2 px below its label's bottom, so both stay on one line.
				// The x range 110 to 180 gives a fixed 70 px width; the name text's range of 110
				// to 240 gives 130 px.
				displayYTextData.bottom = new FormAttachment(displayYLabel, 2, SWT.BOTTOM);
				displayYTextData.left = new FormAttachment(0, 1000, 110);
				displayYTextData.right = new FormAttachment(0, 1000, 180);
				displayYText.setLayoutData(displayYTextData);
			}
			{
				Label label = new Label(composite, SWT.NONE);
				FormData labelData = new FormData();
				labelData.bottom = new FormAttachment(displayYLabel, 0, SWT.BOTTOM);
				// Unit labels sit at a fixed x of 185, 5 px past the right edge of the texts at
				// 180.
				labelData.left = new FormAttachment(0, 1000, 185);
				label.setLayoutData(labelData);
				label.setText("cm");
			}
			{
				displayXLabel = new Label(composite, SWT.NONE);
				FormData displayXLabelData = new FormData();
				displayXLabelData.bottom = new FormAttachment(displayYLabel, -10, SWT.TOP);
				displayXLabelData.left = new FormAttachment(0, 1000, 5);
				displayXLabel.setLayoutData(displayXLabelData);
				displayXLabel.setText("Vị trí hiển thị X");
			}
			{
				this.displayXText = new Text(composite, SWT.BORDER);
				this.displayXText.addKeyListener(new DisplayXTextEnterKeyListener(this));
				this.displayXText.addFocusListener(new DisplayXTextFocusListener(this));
				FormData displayXTextData = new FormData();
				displayXTextData.bottom = new FormAttachment(displayXLabel, 2, SWT.BOTTOM);
				displayXTextData.left = new FormAttachment(0, 1000, 110);
				displayXTextData.right = new FormAttachment(0, 1000, 180);
				displayXText.setLayoutData(displayXTextData);
			}
			{
				Label label = new Label(composite, SWT.NONE);
				FormData labelData = new FormData();
				labelData.bottom = new FormAttachment(displayXLabel, 0, SWT.BOTTOM);
				labelData.left = new FormAttachment(0, 1000, 185);
				label.setLayoutData(labelData);
				label.setText("cm");
			}
			{
				newStateLabel = new Label(composite, SWT.NONE);
				FormData newStateLabelData = new FormData();
				newStateLabelData.bottom = new FormAttachment(displayXLabel, -10, SWT.TOP);
				newStateLabelData.left = new FormAttachment(0, 1000, 5);
				newStateLabel.setLayoutData(newStateLabelData);
				newStateLabel.setText("Trạng thái mới");
			}
			{
				this.newStateText = new Text(composite, SWT.BORDER);
				this.newStateText.addFocusListener(new NewStateTextFocusListener(this));
				this.newStateText.addKeyListener(new NewStateTextEnterKeyListener(this));
				FormData newStateTextData = new FormData();
				newStateTextData.bottom = new FormAttachment(newStateLabel, 2, SWT.BOTTOM);
				newStateTextData.left = new FormAttachment(0, 1000, 110);
				newStateTextData.right = new FormAttachment(0, 1000, 180);
				newStateText.setLayoutData(newStateTextData);
			}
			{
				currentStateLabel = new Label(composite, SWT.NONE);
				FormData currentStateLabelData = new FormData();
				currentStateLabelData.bottom = new FormAttachment(newStateLabel, -10, SWT.TOP);
				currentStateLabelData.left = new FormAttachment(0, 1000, 5);
				currentStateLabel.setLayoutData(currentStateLabelData);
				currentStateLabel.setText("Trạng thái hiện tại");
			}
			{
				this.currentStateText = new Text(composite, SWT.BORDER);
				this.currentStateText.addKeyListener(new CurrentStateTextEnterKeyListener(this));
				this.currentStateText.addFocusListener(new CurrentStateTextFocusListener(this));
				FormData currentStateTextData = new FormData();
				currentStateTextData.bottom = new FormAttachment(currentStateLabel, 2, SWT.BOTTOM);
				currentStateTextData.left = new FormAttachment(0, 1000, 110);
				currentStateTextData.right = new FormAttachment(0, 1000, 180);
				currentStateText.setLayoutData(currentStateTextData);
			}
			{
				radiusLabel = new Label(composite, SWT.NONE);
				FormData radiusLabelData = new FormData();
				radiusLabelData.bottom = new FormAttachment(currentStateLabel, -10, SWT.TOP);
				radiusLabelData.left = new FormAttachment(0, 1000, 5);
				radiusLabel.setLayoutData(radiusLabelData);
				radiusLabel.setText("Bán kính");
			}
			{
				this.radiusText = new Text(composite, SWT.BORDER);
				this.radiusText.addKeyListener(new RadiusTextEnterKeyListener(this));
				this.radiusText.addFocusListener(new RadiusTextFocusListener(this));
				FormData radiusTextData = new FormData();
				radiusTextData.bottom = new FormAttachment(radiusLabel, 2, SWT.BOTTOM);
				radiusTextData.left = new FormAttachment(0, 1000, 110);
				radiusTextData.right = new FormAttachment(0, 1000, 180);
				radiusText.setLayoutData(radiusTextData);
			}
			{
				Label label = new Label(composite, SWT.NONE);
				FormData labelData = new FormData();
				labelData.bottom = new FormAttachment(radiusLabel, 0, SWT.BOTTOM);
				labelData.left = new FormAttachment(0, 1000, 185);
				label.setLayoutData(labelData);
				label.setText("cm");
			}
			{
				centerYLabel = new Label(composite, SWT.NONE);
				FormData centerYLabelData = new FormData();
				centerYLabelData.bottom = new FormAttachment(radiusLabel, -10, SWT.TOP);
				centerYLabelData.left = new FormAttachment(0, 1000, 5);
				centerYLabel.setLayoutData(centerYLabelData);
				centerYLabel.setText("Tọa độ Y");
			}
			{
				this.actionYText = new Text(composite, SWT.BORDER);
				this.actionYText.addKeyListener(new ActionYTextEnterKeyListener(this));
				this.actionYText.addFocusListener(new ActionYTextFocusListener(this));
				FormData actionYTextData = new FormData();
				actionYTextData.bottom = new FormAttachment(centerYLabel, 2, SWT.BOTTOM);
				actionYTextData.left = new FormAttachment(0, 1000, 110);
				actionYTextData.right = new FormAttachment(0, 1000, 180);
				actionYText.setLayoutData(actionYTextData);
			}
			{
				Label label = new Label(composite, SWT.NONE);
				FormData labelData = new FormData();
				labelData.bottom = new FormAttachment(centerYLabel, 0, SWT.BOTTOM);
				labelData.left = new FormAttachment(0, 1000, 185);
				label.setLayoutData(labelData);
				label.setText("cm");
			}
			{
				actionAreaLabel = new Label(composite, SWT.NONE);
				FormData actionAreaLabelData = new FormData();
				actionAreaLabelData.bottom = new FormAttachment(centerYLabel, -10, SWT.TOP);
				actionAreaLabelData.left = new FormAttachment(0, 1000, 5);
				actionAreaLabel.setLayoutData(actionAreaLabelData);
				actionAreaLabel.setText("Tọa độ X");
			}
			{
				this.actionXText = new Text(composite, SWT.BORDER);
				this.actionXText.addKeyListener(new ActionXTextEnterKeyListener(this));
				this.actionXText.addFocusListener(new ActionXTextFocusListener(this));
				FormData actionXTextData = new FormData();
				actionXTextData.bottom = new FormAttachment(actionAreaLabel, 2, SWT.BOTTOM);
				actionXTextData.left = new FormAttachment(0, 1000, 110);
				actionXTextData.right = new FormAttachment(0, 1000, 180);
				actionXText.setLayoutData(actionXTextData);
			}
			{
				Label label = new Label(composite, SWT.NONE);
				FormData labelData = new FormData();
				labelData.bottom = new FormAttachment(actionAreaLabel, 0, SWT.BOTTOM);
				labelData.left = new FormAttachment(0, 1000, 185);
				label.setLayoutData(labelData);
				label.setText("cm");
			}
			{
				actionNameLabel = new Label(composite, SWT.NONE);
				FormData actionNameLabelData = new FormData();
				actionNameLabelData.bottom = new FormAttachment(actionAreaLabel, -10, SWT.TOP);
				actionNameLabelData.left = new FormAttachment(0, 1000, 5);
				actionNameLabel.setLayoutData(actionNameLabelData);
				actionNameLabel.setText("Tên");
			}
			{
				this.actionNameText = new Text(composite, SWT.BORDER);
				this.actionNameText.addKeyListener(new ActionAreaEnterKeyListener(this));
				this.actionNameText.addFocusListener(new ActionNameTextFocusListener(this));
				FormData actionNameTextData = new FormData();
				actionNameTextData.bottom = new FormAttachment(actionNameLabel, 2, SWT.BOTTOM);
				actionNameTextData.left = new FormAttachment(0, 1000, 110);
				actionNameTextData.right = new FormAttachment(0, 1000, 240);
				actionNameText.setLayoutData(actionNameTextData);
			}
			{
				// The separator sits 10 px above the name text, and the buttons and table are
				// stacked above it in turn.
				separatorLabel = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
				FormData separatorLabelData = new FormData();
				separatorLabelData.bottom = new FormAttachment(actionNameText, -10);
				separatorLabelData.right = new FormAttachment(100, -5);
				separatorLabelData.left = new FormAttachment(0, 1000, 5);
				separatorLabel.setLayoutData(separatorLabelData);
			}
			{
				newAreaButton = new Button(composite, SWT.NONE);
				newAreaButton.addSelectionListener(new NewActionAreaButtonListener(this));
				newAreaButton.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/add_16.png"));
				newAreaButton.setToolTipText("Tạo vùng hành động mới và thêm vào danh mục vùng hành động.");
				newAreaButton.setText("Tạo vùng hành động");
				FormData newAreaButtonData = new FormData();
				newAreaButtonData.bottom = new FormAttachment(separatorLabel, -10);
				newAreaButtonData.right = new FormAttachment(100, -10);
				newAreaButton.setLayoutData(newAreaButtonData);
			}
			{
				Button deleteAreaButton = new Button(composite, SWT.NONE);
				deleteAreaButton.addSelectionListener(new DeleteActionAreaButtonListener(this));
				deleteAreaButton.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/delete_16.png"));
				deleteAreaButton.setToolTipText("Xóa vùng hành động");
				deleteAreaButton.setText("Xóa vùng hành động");
				FormData deleteAreaButtonData = new FormData();
				deleteAreaButtonData.top = new FormAttachment(newAreaButton, 0, SWT.TOP);
				deleteAreaButtonData.right = new FormAttachment(newAreaButton, -6);
				deleteAreaButton.setLayoutData(deleteAreaButtonData);
			}
			{
				// Single-selection table, as selectActionArea and removeActionArea expect. It
				// fills the space from the heading label down to the new area button.
				this.actionAreaTable = new Table(composite, SWT.BORDER | SWT.FULL_SELECTION);
				this.actionAreaTable.addSelectionListener(new ActionAreaTableSelectionListener(this));
				FormData actionAreaTableData = new FormData();
				actionAreaTableData.top = new FormAttachment(listLabel, 5);
				actionAreaTableData.right = new FormAttachment(100, -5);
				actionAreaTableData.left = new FormAttachment(0, 1000, 5);
				actionAreaTableData.bottom = new FormAttachment(newAreaButton, -10);
				this.actionAreaTable.setLayoutData(actionAreaTableData);
				this.actionAreaTable.setHeaderVisible(true);
				this.actionAreaTable.setLinesVisible(true);
				{
					// Columns 0 to 7 are name, centre X, centre Y, radius, current state, new
					// state, display X and display Y. refreshActionAreaFields fills them in this
					// order.
					TableColumn tableColumn = new TableColumn(actionAreaTable, SWT.NONE);
					tableColumn.setWidth(110);
					tableColumn.setText("Tên");
				}
				{
					TableColumn tableColumn = new TableColumn(actionAreaTable, SWT.NONE);
					tableColumn.setWidth(70);
					tableColumn.setText("Tọa độ X (cm)");
				}
				{
					TableColumn tableColumn = new TableColumn(actionAreaTable, SWT.NONE);
					tableColumn.setWidth(70);
					tableColumn.setText("Tọa độ Y (cm)");
				}
				{
					TableColumn tableColumn = new TableColumn(actionAreaTable, SWT.NONE);
					tableColumn.setWidth(70);
					tableColumn.setText("Bán kính (cm)");
				}
				{
					TableColumn tableColumn = new TableColumn(actionAreaTable, SWT.NONE);
					tableColumn.setWidth(70);
					tableColumn.setText("TT Hiện tại");
				}
				{
					TableColumn tableColumn = new TableColumn(actionAreaTable, SWT.NONE);
					tableColumn.setWidth(55);
					tableColumn.setText("TT Mới");
				}
				{
					TableColumn tableColumn = new TableColumn(actionAreaTable, SWT.NONE);
					tableColumn.setWidth(70);
					tableColumn.setText("Vị trí HT X (cm)");
				}
				{
					TableColumn tableColumn = new TableColumn(actionAreaTable, SWT.NONE);
					tableColumn.setWidth(70);
					tableColumn.setText("Vị trí HT Y (cm)");
				}
				this.actionAreaTable.pack();
			}
		}
		
		// Fourth tab: a top-down FormLayout holds the ball check box and start point, followed by
		// a group with the field corners and frame width.
		this.otherTabItem = new TabItem(this, SWT.NONE);
		this.otherTabItem.setText(Messages.localize("TerraneLeftTabFolder.otherTabItem.text"));
		{
			Composite composite = new Composite(this, SWT.BORDER);
			FormLayout layout = new FormLayout();
			composite.setLayout(layout);
			this.otherTabItem.setControl(composite);
			Label infrared1;
			Label startYLabel;
			{
				// SWT.CHECK gives an on/off box. refreshInfraredFields sets it from hasBall(), and
				// applyInfraredFields reads it to decide between storing a ball and clearing it.
				this.infraredButton = new Button(composite, SWT.CHECK);
				FormData infraredButtonData = new FormData();
				infraredButtonData.top = new FormAttachment(0,1000,5);
				infraredButtonData.left = new FormAttachment(0,1000,5);
				infraredButton.setLayoutData(infraredButtonData);
				infraredButton.setText("Banh hồng ngoại");
				infraredButton.addSelectionListener(new ToggleControlsListener(this));
				infraredButton.addFocusListener(new InfraredButtonFocusListener(this));
			}
			{
				infrared1 = new Label(composite, SWT.NONE);
				FormData infrared1Data = new FormData();
				infrared1Data.top = new FormAttachment(0,1000,30);
				infrared1Data.left = new FormAttachment(0,1000,20);
				infrared1.setLayoutData(infrared1Data);
				infrared1.setText("Tọa độ điểm bắt đầu X");
			}
			{
				this.infraredStartXText = new Text(composite, SWT.BORDER);
				FormData infraredStartXTextData = new FormData();
				infraredStartXTextData.bottom = new FormAttachment(infrared1, 2, SWT.BOTTOM);
				infraredStartXTextData.left = new FormAttachment(0,1000,150);
				infraredStartXTextData.width = 60;
				infraredStartXText.setLayoutData(infraredStartXTextData);
				// The starting texts put the start point (180.0, 120.0) inside the field 30.0 to
				// 330.0 by 20.0 to 220.0, so applyInfraredFields accepts them untouched.
				infraredStartXText.setText("180.0");
				infraredStartXText.addKeyListener(new InfraredStartXTextEnterKeyListener(this));
				infraredStartXText.addFocusListener(new InfraredStartXTextFocusListener(this));
			}
			{
				Label label = new Label(composite, SWT.NONE);
				FormData labelData = new FormData();
				labelData.bottom = new FormAttachment(infrared1,0,SWT.BOTTOM);
				// Attached 75 px right of the text's left edge. With the text's width fixed at 60,
				// the cm label sits 15 px past its right edge.
				labelData.left = new FormAttachment(infraredStartXText, 75, SWT.LEFT);
				label.setLayoutData(labelData);
				label.setText("cm");
			}
			{
				startYLabel = new Label(composite, SWT.NONE);
				FormData startYLabelData = new FormData();
				// Each lower row hangs 12 px below the bottom of the label above it, so the tab
				// grows downward from the check box.
				startYLabelData.top = new FormAttachment(infrared1,12,SWT.BOTTOM);
				startYLabelData.left = new FormAttachment(0,1000,20);
				startYLabel.setLayoutData(startYLabelData);
				startYLabel.setText("Tọa độ điểm bắt đầu Y");
			}
			{
				this.infraredStartYText = new Text(composite, SWT.BORDER);
				FormData infraredStartYTextData = new FormData();
				infraredStartYTextData.bottom = new FormAttachment(startYLabel, 2, SWT.BOTTOM);
				infraredStartYTextData.left = new FormAttachment(0,1000,150);
				infraredStartYTextData.width = 60;
				infraredStartYText.setLayoutData(infraredStartYTextData);
				infraredStartYText.setText("120.0");
				infraredStartYText.addKeyListener(new InfraredStartYTextEnterKeyListener(this));
				infraredStartYText.addFocusListener(new InfraredStartYTextFocusListener(this));
			}
			{
				Label label = new Label(composite, SWT.NONE);
				FormData labelData = new FormData();
				labelData.bottom = new FormAttachment(startYLabel,0,SWT.BOTTOM);
				labelData.left = new FormAttachment(infraredStartYText, 75, SWT.LEFT);
				label.setLayoutData(labelData);
				label.setText("cm");
			}
			{
				Group group = new Group(composite, SWT.NONE);
				group.setLayout(new FormLayout());
				FormData groupData = new FormData();
				groupData.top = new FormAttachment(startYLabel, 12, SWT.BOTTOM);
				groupData.left = new FormAttachment(0, 1000, 20);
				// The group has a fixed 260 by 138 px size. Its children are placed relative to
				// its client area, using the same 150 px text column and 12 px row steps.
				groupData.width = 260;
				groupData.height = 138;
				group.setLayoutData(groupData);
				group.setText("Phạm vi sân banh");
				Label infrared5;
				Label topLeftYLabel;
				Label bottomRightXLabel;
				Label bottomRightYLabel;
				Label frameWidthLabel;
				{
					infrared5 = new Label(group, SWT.NONE);
					FormData infrared5Data = new FormData();
					infrared5Data.top = new FormAttachment(0,1000,5);
					infrared5Data.left = new FormAttachment(0,1000,5);
					infrared5.setLayoutData(infrared5Data);
					infrared5.setText("Tọa độ điểm trái trên X");
				}
				{
					this.infraredTopLeftXText = new Text(group, SWT.BORDER);
					FormData infraredTopLeftXTextData = new FormData();
					infraredTopLeftXTextData.bottom = new FormAttachment(infrared5, 2, SWT.BOTTOM);
					infraredTopLeftXTextData.left = new FormAttachment(0,1000,150);
					infraredTopLeftXTextData.width = 60;
					infraredTopLeftXText.setLayoutData(infraredTopLeftXTextData);
					infraredTopLeftXText.setText("30.0");
					infraredTopLeftXText.addKeyListener(new InfraredTopLeftXTextEnterKeyListener(this));
					infraredTopLeftXText.addFocusListener(new InfraredTopLeftTextFocusListener(this));					
				}
				{
					Label label = new Label(group, SWT.NONE);
					FormData labelData = new FormData();
					labelData.bottom = new FormAttachment(infrared5,0,SWT.BOTTOM);
					labelData.left = new FormAttachment(infraredTopLeftXText, 75, SWT.LEFT);
					label.setLayoutData(labelData);
					label.setText("cm");
				}
				{
					topLeftYLabel = new Label(group, SWT.NONE);
					FormData topLeftYLabelData = new FormData();
					topLeftYLabelData.top = new FormAttachment(infrared5,12,SWT.BOTTOM);
					topLeftYLabelData.left = new FormAttachment(0,1000,5);
					topLeftYLabel.setLayoutData(topLeftYLabelData);
					topLeftYLabel.setText("Tọa độ điểm trái trên Y");
				}
				{
					this.infraredTopLeftYText = new Text(group, SWT.BORDER);
					FormData infraredTopLeftYTextData = new FormData();
					infraredTopLeftYTextData.bottom = new FormAttachment(topLeftYLabel, 2, SWT.BOTTOM);
					infraredTopLeftYTextData.left = new FormAttachment(0,1000,150);
					infraredTopLeftYTextData.width = 60;
					infraredTopLeftYText.setLayoutData(infraredTopLeftYTextData);
					infraredTopLeftYText.setText("20.0");
					infraredTopLeftYText.addKeyListener(new InfraredTopLeftYTextEnterKeyListener(this));
					infraredTopLeftYText.addFocusListener(new InfraredTopLeftTextFocusListener(this));
				}
				{
					Label label = new Label(group, SWT.NONE);
					FormData labelData = new FormData();
					labelData.bottom = new FormAttachment(topLeftYLabel,0,SWT.BOTTOM);
					labelData.left = new FormAttachment(infraredTopLeftYText, 75, SWT.LEFT);
					label.setLayoutData(labelData);
					label.setText("cm");
				}
				{
					bottomRightXLabel = new Label(group, SWT.NONE);
					FormData bottomRightXLabelData = new FormData();
					bottomRightXLabelData.top = new FormAttachment(topLeftYLabel,12,SWT.BOTTOM);
					bottomRightXLabelData.left = new FormAttachment(0,1000,5);
					bottomRightXLabel.setLayoutData(bottomRightXLabelData);
					bottomRightXLabel.setText("Tọa độ điểm phải dưới X");
				}
				{
					this.infraredBottomRightXText = new Text(group, SWT.BORDER);
					FormData infraredBottomRightXTextData = new FormData();
					infraredBottomRightXTextData.bottom = new FormAttachment(bottomRightXLabel, 2, SWT.BOTTOM);
					infraredBottomRightXTextData.left = new FormAttachment(0,1000,150);
					infraredBottomRightXTextData.width = 60;
					infraredBottomRightXText.setLayoutData(infraredBottomRightXTextData);
					infraredBottomRightXText.setText("330.0");
					infraredBottomRightXText.addKeyListener(new InfraredBottomRightXTextEnterKeyListener(this));
					infraredBottomRightXText.addFocusListener(new InfraredBottomRightXTextFocusListener(this));
				}
				{
					Label label = new Label(group, SWT.NONE);
					FormData labelData = new FormData();
					labelData.bottom = new FormAttachment(bottomRightXLabel,0,SWT.BOTTOM);
					labelData.left = new FormAttachment(infraredBottomRightXText, 75, SWT.LEFT);
					label.setLayoutData(labelData);
					label.setText("cm");
				}
				{
					bottomRightYLabel = new Label(group, SWT.NONE);
					FormData bottomRightYLabelData = new FormData();
					bottomRightYLabelData.top = new FormAttachment(bottomRightXLabel,12,SWT.BOTTOM);
					bottomRightYLabelData.left = new FormAttachment(0,1000,5);
					bottomRightYLabel.setLayoutData(bottomRightYLabelData);
					bottomRightYLabel.setText("Tọa độ điểm phải dưới Y");
				}
				{
					this.infraredBottomRightYText = new Text(group, SWT.BORDER);
					FormData infraredBottomRightYTextData = new FormData();
					infraredBottomRightYTextData.bottom = new FormAttachment(bottomRightYLabel, 2, SWT.BOTTOM);
					infraredBottomRightYTextData.left = new FormAttachment(0,1000,150);
					infraredBottomRightYTextData.width = 60;
					infraredBottomRightYText.setLayoutData(infraredBottomRightYTextData);
					infraredBottomRightYText.setText("220.0");
					infraredBottomRightYText.addKeyListener(new InfraredBottomRightYTextEnterKeyListener(this));
					infraredBottomRightYText.addFocusListener(new InfraredBottomRightYTextFocusListener(this));
				}
				{
					Label label = new Label(group, SWT.NONE);
					FormData labelData = new FormData();
					labelData.bottom = new FormAttachment(bottomRightYLabel,0,SWT.BOTTOM);
					labelData.left = new FormAttachment(infraredBottomRightXText, 75, SWT.LEFT);
					label.setLayoutData(labelData);
					label.setText("cm");				
				}
				{
					frameWidthLabel = new Label(group, SWT.NONE);
					FormData frameWidthLabelData = new FormData();
					frameWidthLabelData.top = new FormAttachment(bottomRightYLabel,12,SWT.BOTTOM);
					frameWidthLabelData.left = new FormAttachment(0,1000,5);
					frameWidthLabel.setLayoutData(frameWidthLabelData);
					frameWidthLabel.setText("Độ rộng khung thành");
				}
				{
					this.infraredFrameWidthText = new Text(group, SWT.BORDER);
					FormData infraredFrameWidthTextData = new FormData();
					infraredFrameWidthTextData.bottom = new FormAttachment(frameWidthLabel, 2, SWT.BOTTOM);
					infraredFrameWidthTextData.left = new FormAttachment(0,1000,150);
					infraredFrameWidthTextData.width = 60;
					infraredFrameWidthText.setLayoutData(infraredFrameWidthTextData);
					infraredFrameWidthText.setText("40.0");
					infraredFrameWidthText.addKeyListener(new InfraredFrameWidthTextEnterKeyListener(this));
					infraredFrameWidthText.addFocusListener(new InfraredFrameWidthTextFocusListener(this));
				}
				{
					Label label = new Label(group, SWT.NONE);
					FormData labelData = new FormData();
					labelData.bottom = new FormAttachment(frameWidthLabel,0,SWT.BOTTOM);
					labelData.left = new FormAttachment(infraredFrameWidthText, 75, SWT.LEFT);
					label.setLayoutData(labelData);
					label.setText("cm");				
				}
			}
		}
	}
	
	/**
	 * Reads the DataManager stored on this folder with setData under the key "guiData", so the
	 * caller must store it first; a missing key gives null and the next line throws
	 * NullPointerException. From then on the folder gets callbacks from the settings and the
	 * terrane store. Nothing is refreshed here, so the fields stay empty until a callback arrives.
	 */
	public final void bindGuiData() {
		this.guiData = (DataManager)this.getData("guiData");
		this.guiData.getSettings().addListener(this);
		this.guiData.getTerraneStore().addListener(this);
	}

	//Update Temptest
	private void refreshTerraneFields() {
		// Old rows are cleared before the rebuild, so no row keeps a Terrane that has left the
		// store.
		for (TableItem terraneTableItem : terraneTable.getItems()) {
			terraneTableItem.dispose();
		}
		terraneTable.removeAll();
		// Rows follow the store's order. Numbers become text through string concatenation, and the
		// Terrane itself is kept as row data.
		for (Terrane t : this.guiData.getTerraneStore().getTerranes()) {
			TableItem terraneTableItem = new TableItem(terraneTable, SWT.NONE);
			terraneTableItem.setText(0, t.getName());
			terraneTableItem.setText(1, t.getWidth() + "");
			terraneTableItem.setText(2, t.getHeight() + "" );
			// Column 3, headed as time in seconds, shows getTimeLimit(); timeText shows the same
			// value.
			terraneTableItem.setText(3, t.getTimeLimit() + "");
			terraneTableItem.setData(t);
		}
		TableItem selectedItem = null;
		Terrane selectedTerrane = this.guiData.getTerraneStore().getSelected();
		// The selected row is found by reference to the store's selected terrane. With no
		// selection the five fields are emptied; removeAll above has already cleared the row
		// selection.
		if (selectedTerrane != null) {
			for (TableItem terraneTableItem : terraneTable.getItems()) {
				Terrane t = (Terrane)terraneTableItem.getData();
				if (t == selectedTerrane) {
					selectedItem = terraneTableItem;
					break;
				}
			}
			terraneTable.setSelection(selectedItem);
			this.nameText.setText(selectedTerrane.getName());
			this.widthText.setText(selectedTerrane.getWidth() + "");
			this.heightText.setText(selectedTerrane.getHeight() + "");
			this.timeText.setText(selectedTerrane.getTimeLimit() + "");
			descriptionText.setText(selectedTerrane.getDescription());
		} 
		else {
			this.nameText.setText("");
			this.widthText.setText("");
			this.heightText.setText("");
			this.timeText.setText("");
			this.descriptionText.setText("");
		}
		// Both other tabs depend on the selected terrane, so a full rebuild refreshes them too.
		this.refreshActionAreaFields();
		this.refreshInfraredFields();
	}

	@Override
	public final void settingsChanged(int change) {
		// Same mode gate as terraneChanged. Only code 0, a mode change, triggers a refresh; that
		// refresh also refills the action area and infrared tabs.
		if (this.guiData.getSettings().getMode() != 0) {
			return;
		}
		if (change == 0) {
			this.refreshTerraneFields();
		}
	}

	@Override
	public final void terraneChanged(int change) {
		// Callbacks that come while the mode is not 0 are dropped, not queued. The view catches up
		// only at a later callback.
		if (this.guiData.getSettings().getMode() != 0) {
			return;
		}
		// Change codes: 0 rebuilds the whole list; 1 follows a change of selected terrane
		// without rebuilding rows; 2 rewrites the selected row and the fields in place; 3 syncs
		// the design tool buttons with the store. Other codes do nothing.
		switch (change) {
			case 0:
				this.refreshTerraneFields();
				break;
				
			case 1: {
				// Fills the same fields as refreshTerraneFields, but keeps the current rows and
				// the row selection as they are.
				Terrane selectedTerrane = this.guiData.getTerraneStore().getSelected();
				if (selectedTerrane != null) {
					this.nameText.setText(selectedTerrane.getName());
					this.widthText.setText(selectedTerrane.getWidth() + "");
					this.heightText.setText(selectedTerrane.getHeight() + "");
					this.timeText.setText(selectedTerrane.getTimeLimit() + "");
					descriptionText.setText(selectedTerrane.getDescription());
				} 
				else {
					this.nameText.setText("");
					this.widthText.setText("");
					this.heightText.setText("");
					this.timeText.setText("");
					this.descriptionText.setText("");
				}
				// Unlike case 2, this case also refreshes the action area and infrared tabs, since
				// both follow the selected terrane.
				refreshActionAreaFields();
				refreshInfraredFields();
				break;
			}	
			// Case 2 leaves the action area and infrared tabs as they are.
			case 2: {
				Terrane selectedTerrane = this.guiData.getTerraneStore().getSelected();
				// Only the row holding the store's selected terrane is rewritten, whatever row the
				// table has selected; other rows keep their text.
				TableItem selectedTerraneTableItem = null;
				for (TableItem terraneTableItem : this.terraneTable.getItems())
					if (terraneTableItem.getData() == selectedTerrane)
						selectedTerraneTableItem = terraneTableItem;
				// If no row holds the store's selected terrane, no row is changed and the five
				// fields are blanked.
				if (selectedTerraneTableItem != null) {
					Terrane t = selectedTerrane;
					selectedTerraneTableItem.setText(0, t.getName());
					selectedTerraneTableItem.setText(1, t.getWidth() + "");
					selectedTerraneTableItem.setText(2, t.getHeight() + "");
					selectedTerraneTableItem.setText(3, t.getTimeLimit() + "");
					this.nameText.setText(selectedTerrane.getName());
					this.widthText.setText(selectedTerrane.getWidth() + "");
					this.heightText.setText(selectedTerrane.getHeight() + "");
					this.timeText.setText(selectedTerrane.getTimeLimit() + "");
					descriptionText.setText(selectedTerrane.getDescription());
				} 
				else {
					this.nameText.setText("");
					this.widthText.setText("");
					this.heightText.setText("");
					this.timeText.setText("");
					this.descriptionText.setText("");
				}
				break;
			}
			case 3: {
				TerraneData terraneData = this.guiData.getTerraneStore();
				
				// Update state new select button
				int selectMode = terraneData.getCreateMode();
				// Every draw toggle is cleared first, then the one for the create mode is pressed:
				// 0 select, 1 rectangle, 2 rounded rectangle, 3 freehand, 4 erase, 5 line, 6
				// polyline, 7 polygon, 8 oval. Any other value leaves all nine released. For
				// example, mode 5 presses drawLineButton, the fourth button of the first row.
				this.selectButton.setSelection(false);
				this.drawRectangleButton.setSelection(false);
				this.drawRoundedRectangleButton.setSelection(false);
				this.drawLineButton.setSelection(false);
				this.freeHandButton.setSelection(false);
				this.drawPolyLineButton.setSelection(false);
				this.drawPolygonButton.setSelection(false);
				this.drawOvalButton.setSelection(false);
				this.eraseButton.setSelection(false);
				if(selectMode == 0){
					this.selectButton.setSelection(true);
				}
				if(selectMode == 1){
					this.drawRectangleButton.setSelection(true);
				}
				if(selectMode == 2){
					this.drawRoundedRectangleButton.setSelection(true);
				}
				if(selectMode == 5){
					this.drawLineButton.setSelection(true);
				}
				if(selectMode == 3){
					this.freeHandButton.setSelection(true);
				}
				if(selectMode == 6){
					this.drawPolyLineButton.setSelection(true);
				}
				if(selectMode == 7){
					this.drawPolygonButton.setSelection(true);
				}
				if(selectMode == 8){
					this.drawOvalButton.setSelection(true);
				}
				if(selectMode == 4){
					this.eraseButton.setSelection(true);
				}
				
				// Update state action button
				int actionMode = terraneData.getTransformMode();
				this.moveButton.setSelection(false);	
				this.rotateButton.setSelection(false);
				this.shearButton.setSelection(false);	
				this.scaleButton.setSelection(false);	
				this.changeColorButton.setSelection(false);	
				this.fillColorButton.setSelection(false);
				
				// The else-if chain presses at most one toggle: 1 move, 2 rotate, 3 shear, 4
				// scale, 5 change color, 6 fill color. Mode 0 or any other value leaves all six
				// released.
				if(actionMode == 1){
					this.moveButton.setSelection(true);
				}
				else if(actionMode == 3){
					this.shearButton.setSelection(true);
				}
				else if(actionMode == 4){
					this.scaleButton.setSelection(true);
				}
				else if(actionMode == 2){
					this.rotateButton.setSelection(true);
				}
				else if(actionMode == 5){
					this.changeColorButton.setSelection(true);
				}
				else if(actionMode == 6){
					this.fillColorButton.setSelection(true);
				}
				
				// Update state new selected button
				boolean isSelectColor = terraneData.isUseSolidColor();
				// Both radios are set here because they sit in different parents and would not
				// clear each other.
				if(isSelectColor == true){
					this.selectColorButton.setSelection(true);
					this.selectPatternButton.setSelection(false);
				}
				else{
					this.selectColorButton.setSelection(false);
					this.selectPatternButton.setSelection(true);
				}
				
				this.colorPreviewButton.redraw();
				
				// Update state new selected button
				Object[] selectedPattern = terraneData.getPattern();
				// With no pattern stored yet, the first button (stone1) is pressed and its own
				// array is written to the store. From then on getPattern returns an array that a
				// button holds, so the match below can find it.
				if(selectedPattern == null){
					Button firstButtonPattern = (Button) patternButtons.get(0);
					firstButtonPattern.setSelection(true);
					Object[] patternData = (Object[]) firstButtonPattern.getData();
					terraneData.setPattern(patternData);
					for (int index = 1; index < patternButtons.size(); index++) {
						((Button) patternButtons.get(index)).setSelection(false);
					}
				}
				else{
					for (Iterator iterator = patternButtons.iterator(); iterator.hasNext();) {
						Button button = (Button) iterator.next();
						Object[] patternData = (Object[]) button.getData();
						// Reference comparison, not equals: only the very array set as a button's
						// data matches. A pattern array from anywhere else leaves all ten
						// released.
						if(patternData == selectedPattern){
							button.setSelection(true);
						}
						else {
							button.setSelection(false);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Empties the table and all eight fields first, so they stay empty when no terrane is
	 * selected.
	 */
	private void refreshActionAreaFields() {
		for (TableItem actionAreaTableItem : actionAreaTable.getItems()) {
			actionAreaTableItem.dispose();
		}
		actionAreaTable.removeAll();
		actionNameText.setText("");
		actionXText.setText("");
		actionYText.setText("");
		radiusText.setText("");
		currentStateText.setText("");
		newStateText.setText("");
		displayXText.setText("");
		displayYText.setText("");
		Terrane selectedTerrane = this.guiData.getTerraneStore().getSelected();
		if (selectedTerrane != null) {
			// Rows follow getAreas() order, one per Target, with the Target kept as row data.
			for (Target actionArea: selectedTerrane.getAreas()) {
				TableItem actionAreaTableItem = new TableItem(actionAreaTable, SWT.NONE);
				actionAreaTableItem.setText(0, actionArea.getName());
				actionAreaTableItem.setText(1, actionArea.getCenterX() + "");
				actionAreaTableItem.setText(2, actionArea.getCenterY() + "");
				actionAreaTableItem.setText(3, actionArea.getRadius() + "");
				// Columns 4 to 7 show getCurrentState, getNewState, getDisplayX and getDisplayY. currentStateText,
				// newStateText, displayXText and displayYText show the same values below, and
				// applyActionAreaFields writes them back in that order.
				actionAreaTableItem.setText(4, actionArea.getCurrentState() + "");
				actionAreaTableItem.setText(5, actionArea.getNewState() + "");
				actionAreaTableItem.setText(6, actionArea.getDisplayX() + "");
				actionAreaTableItem.setText(7, actionArea.getDisplayY() + "");
				actionAreaTableItem.setData(actionArea);
			}
			Target selectedActionArea = selectedTerrane.getSelectedArea();
			// With rows built but no area selected, the method returns here and the eight fields
			// stay blank from the clearing above.
			if (selectedActionArea == null) return;
			TableItem selectedActionAreaTableItem = null;
			// The row is found by reference to the selected Target.
			for (TableItem actionAreaTableItem : actionAreaTable.getItems()) {
				Target a = (Target)actionAreaTableItem.getData();
				if (a == selectedActionArea) {
					selectedActionAreaTableItem = actionAreaTableItem;
					break;
				}
			}
			actionAreaTable.setSelection(selectedActionAreaTableItem);
			actionNameText.setText(selectedActionArea.getName());
			actionXText.setText(selectedActionArea.getCenterX() + "");
			actionYText.setText(selectedActionArea.getCenterY() + "");
			radiusText.setText(selectedActionArea.getRadius() + "");
			currentStateText.setText(selectedActionArea.getCurrentState() + "");
			newStateText.setText(selectedActionArea.getNewState() + "");
			displayXText.setText(selectedActionArea.getDisplayX() + "");
			displayYText.setText(selectedActionArea.getDisplayY() + "");
		} 
	}
	
	/**
	 * Enables, checks and fills the seven ball texts only when a terrane is selected and hasBall()
	 * is true. Otherwise the box is unchecked and the texts are disabled but left unchanged, so
	 * earlier values or the constructor's starting values remain, greyed out.
	 */
	private void refreshInfraredFields() {
		Terrane selectedTerrane = this.guiData.getTerraneStore().getSelected();
		if ((selectedTerrane != null) && selectedTerrane.hasBall()) {
			infraredButton.setSelection(true);
			infraredStartXText.setEnabled(true);
			infraredStartYText.setEnabled(true);
			infraredTopLeftXText.setEnabled(true);
			infraredTopLeftYText.setEnabled(true);
			infraredBottomRightXText.setEnabled(true);
			infraredBottomRightYText.setEnabled(true);
			infraredFrameWidthText.setEnabled(true);
			
			// The texts are filled in the same order in which applyInfraredFields passes them to
			// setBall.
			infraredStartXText.setText(selectedTerrane.getBallX() + "");
			infraredStartYText.setText(selectedTerrane.getBallY() + "");
			infraredTopLeftXText.setText(selectedTerrane.getBallVx() + "");
			infraredTopLeftYText.setText(selectedTerrane.getBallVy() + "");
			infraredBottomRightXText.setText(selectedTerrane.getBallAngle() + "");
			infraredBottomRightYText.setText(selectedTerrane.getBallSpeed() + "");
			infraredFrameWidthText.setText(selectedTerrane.getBallRadius() + "");
		}
		else {
			infraredButton.setSelection(false);
			infraredStartXText.setEnabled(false);
			infraredStartYText.setEnabled(false);
			infraredTopLeftXText.setEnabled(false);
			infraredTopLeftYText.setEnabled(false);
			infraredBottomRightXText.setEnabled(false);
			infraredBottomRightYText.setEnabled(false);
			infraredFrameWidthText.setEnabled(false);
		}
	}

	// Validates the terrane fields and stores them into the selected terrane.
	static void applyTerraneFields(TerraneLeftTabFolder folder) {
		// The name is trimmed at once but written back to nameText only after it passes
		// validation. For example, "  Field A  " is checked and stored as "Field A".
		String name = folder.nameText.getText().trim();
		// With no selected terrane, the five fields are blanked and nothing is checked or stored.
		if (folder.guiData.getTerraneStore().getSelected() == null) {
			folder.nameText.setText("");
			folder.widthText.setText("");
			folder.heightText.setText("");
			folder.timeText.setText("");
			folder.descriptionText.setText("");
			return;
		}
		// The store's validator result is read as null for a valid value and as the message to
		// show otherwise. validateWidth and validateHeight below are used the same way.
		String nameError = folder.guiData.getTerraneStore().validateSelectedName(name);
		if (nameError != null) {
			// Each failure opens an error tooltip centred on the bad field, using integer halves
			// of its size: a 120 by 25 px field gives (60, 12). The tip hides after 5000 ms.
			// Returning at the first failure leaves later fields unchecked and the store
			// unchanged.
			DefaultToolTip tip = new DefaultToolTip(folder.nameText);
			tip.setImage(SWTResourceManager.getImage(folder.getClass(), "/images/gui/error_16.png"));
			tip.setHideDelay(5000);
			tip.setText(nameError);
			tip.show(new Point(folder.nameText.getSize().x / 2, folder.nameText.getSize().y / 2));
			tip.deactivate();
			return;
		}
		folder.nameText.setText(name);
		String error = null;
		int width = 0;
		try {
			// Integer.valueOf throws NumberFormatException for empty text, decimals and numbers
			// outside int range, and it is caught here. "", "12.5" and "3000000000" all give the
			// Message.inputInt text, while " 640 " trims to 640.
			width = Integer.valueOf(folder.widthText.getText().trim());
		} catch (Exception e) {
			error = Messages.localize("Message.inputInt");
		}
		// error is still null when parsing worked, because every earlier failure returned. The
		// store's range check runs only on a parsed number.
		if (error == null) {
			error = folder.guiData.getTerraneStore().validateWidth(width);
		}
		if (error != null) {
			DefaultToolTip tip = new DefaultToolTip(folder.widthText);
			tip.setImage(SWTResourceManager.getImage(folder.getClass(), "/images/gui/error_16.png"));
			tip.setHideDelay(5000);
			tip.setText(error);
			tip.show(new Point(folder.widthText.getSize().x / 2, folder.widthText.getSize().y / 2));
			tip.deactivate();
			return;
		}
		int height = 0;
		try {
			height = Integer.valueOf(folder.heightText.getText().trim());
		} catch (Exception e) {
			error = Messages.localize("Message.inputInt");
		}
		if (error == null) {
			error = folder.guiData.getTerraneStore().validateHeight(height);
		}
		if (error != null) {
			DefaultToolTip tip = new DefaultToolTip(folder.heightText);
			tip.setImage(SWTResourceManager.getImage(folder.getClass(), "/images/gui/error_16.png"));
			tip.setHideDelay(5000);
			tip.setText(error);
			tip.show(new Point(folder.heightText.getSize().x / 2, folder.heightText.getSize().y / 2));
			tip.deactivate();
			return;
		}
		int time = 0;
		try {
			// The time limit is only parsed. No range check follows, so 0 or a negative number
			// reaches the store.
			time = Integer.valueOf(folder.timeText.getText().trim());
		} catch (Exception e) {
			error = Messages.localize("Message.inputInt");
		}
		if (error != null) {
			DefaultToolTip tip = new DefaultToolTip(folder.timeText);
			tip.setImage(SWTResourceManager.getImage(folder.getClass(), "/images/gui/error_16.png"));
			tip.setHideDelay(5000);
			tip.setText(error);
			tip.show(new Point(folder.timeText.getSize().x / 2, folder.timeText.getSize().y / 2));
			tip.deactivate();
			return;
		}
		// The description is taken untrimmed. All five values go to the store in one
		// updateSelected call, only after every check has passed.
		String description = folder.descriptionText.getText();
		folder.guiData.getTerraneStore().updateSelected(name, width, height, time, description);
	}

	// Opens the dialog for a new terrane and adds it when the dialog is confirmed.
	static void createTerrane(TerraneLeftTabFolder folder) {
		// The dialog gets the same DataManager under the key "guiData". A null result from open()
		// adds nothing; otherwise the dialog's name, size and description are added with a time
		// limit of 0.
		NewTerraneDialog dialog = new NewTerraneDialog(folder.getShell(), SWT.DIALOG_TRIM);
		dialog.setValue("guiData", folder.guiData);
		Object result = dialog.open();
		if (result != null) {
			folder.guiData.getTerraneStore().addTerrane(dialog.getName(), dialog.getWidth(), dialog.getHeight(), 0, dialog.getDescription());
		}
	}

	static void selectTerrane(TerraneLeftTabFolder folder) {
		// The table allows at most one selected row, so a count of 1 means a row is chosen. With
		// none chosen, nothing happens.
		if (folder.terraneTable.getSelectionCount() == 1) {
			TableItem item = folder.terraneTable.getSelection()[0];
			folder.guiData.getTerraneStore().select((Terrane) item.getData());
		}
	}

	static void removeTerrane(TerraneLeftTabFolder folder) {
		if (folder.terraneTable.getSelectionCount() == 1) {
			// The Terrane comes from the row's data and is removed from the store; the table
			// itself is not changed here.
			TableItem item = folder.terraneTable.getSelection()[0];
			Terrane terrane = (Terrane) item.getData();
			folder.guiData.getTerraneStore().remove(terrane);
		}
	}

	static void setDrawMode(TerraneLeftTabFolder folder, int mode) {
		// Only stores the mode. The toggles are pressed and released in terraneChanged case 3, not
		// here.
		folder.guiData.getTerraneStore().setCreateMode(mode);
	}

	// Inserts a picture chosen from disk into the selected terrane.
	static void insertPicture(TerraneLeftTabFolder folder) {
		if (folder.guiData.getTerraneStore().getSelected() != null) {
			FileDialog dialog = new FileDialog(folder.getShell(), SWT.OPEN);
			dialog.setText("Open");
			// One filter entry holds several semicolon-separated patterns, so the dialog lists all
			// these file types together.
			dialog.setFilterExtensions(new String[]{"*.png;*.jpg;*.gif;*bmp;*ico"});
			String path = dialog.open();
			// FileDialog.open returns null on cancel, and a blank path is also ignored.
			if (path == null || path.trim().isEmpty()) {
				return;
			}
			// The Image constructor throws SWTException when the file cannot be read or decoded.
			// In that case nothing is added and the draw mode stays as it was.
			Image image = new Image(folder.getDisplay(), path);
			folder.guiData.getTerraneStore().getSelected().addImageLayer(image);
			// Switches back to draw mode 0, which case 3 of terraneChanged shows as the select
			// button.
			folder.guiData.getTerraneStore().setCreateMode(0);
		}
	}

	// Replaces the background of the selected terrane with an image chosen from disk.
	static void changeBackground(TerraneLeftTabFolder folder) {
		if (folder.guiData.getTerraneStore().getSelected() != null) {
			FileDialog dialog = new FileDialog(folder.getShell(), SWT.OPEN);
			dialog.setText("Open");
			dialog.setFilterExtensions(new String[]{"*.png;*.jpg;*.gif;*bmp;*ico"});
			String path = dialog.open();
			if (path == null || path.trim().isEmpty()) {
				return;
			}
			Image image = new Image(folder.getDisplay(), path);
			// Bounds are checked inclusively: 100 to 2000 px wide and 100 to 1500 px high. For
			// example, 2000 by 1500 passes, while 2001 by 800 and 640 by 99 are refused.
			if (image.getBounds().width < 100 || image.getBounds().width > 2000
					|| image.getBounds().height < 100 || image.getBounds().height > 1500) {
				MessageBox box = new MessageBox(folder.getShell(), SWT.ICON_ERROR | SWT.OK);
				box.setText("Example Builder");
				box.setMessage("Kích thước ảnh không hợp lệ.\n  Chiều rộng của ảnh phải lớn hơn hay bằng 100 px và nhỏ hơn hay bằng 2000 px.\n    Chiều cao của ảnh phải lớn hơn hay bằng 100 px và nhỏ hơn hay bằng 1500 px.");
				box.open();
				// The refused image was never handed to a layer, so it is disposed here to free
				// its native resources.
				image.dispose();
				return;
			}
			folder.guiData.getTerraneStore().getSelected().setImageLayer(image);
			// Code 2 is the in-place update handled by case 2 of terraneChanged. It is sent before
			// the draw mode returns to 0.
			folder.guiData.getTerraneStore().notifyChanged(2);
			folder.guiData.getTerraneStore().setCreateMode(0);
		}
	}

	static void setActionMode(TerraneLeftTabFolder folder, int mode) {
		// Only stores the transform mode; the toggles follow in terraneChanged case 3.
		folder.guiData.getTerraneStore().setTransformMode(mode);
	}

	static void deleteSelectedShapes(TerraneLeftTabFolder folder) {
		Terrane selectedTerrane = folder.guiData.getTerraneStore().getSelected();
		// With no terrane selected, the call does nothing.
		if (selectedTerrane != null) {
			selectedTerrane.deleteSelectedLayer();
		}
	}

	// Validates the action area fields and stores them into the selected action area.
	static void applyActionAreaFields(TerraneLeftTabFolder folder) {
		Terrane selectedTerrane = folder.guiData.getTerraneStore().getSelected();
		// Fields are read only when a terrane and one of its areas are selected. Otherwise all
		// eight are blanked at the end of the method.
		if (selectedTerrane != null && selectedTerrane.getSelectedArea() != null) {
			String name = folder.actionNameText.getText().trim();
			String nameError = selectedTerrane.validateAreaName(name);
			if (nameError != null) {
				DefaultToolTip tip = new DefaultToolTip(folder.actionNameText);
				tip.setImage(SWTResourceManager.getImage(folder.getClass(), "/images/gui/error_16.png"));
				tip.setHideDelay(5000);
				tip.setText(nameError);
				tip.show(new Point(folder.actionNameText.getSize().x / 2, folder.actionNameText.getSize().y / 2));
				tip.deactivate();
				return;
			}
			// The trimmed name is written back only after the terrane has accepted it.
			folder.actionNameText.setText(name);
			String error = null;
			double centerX = 0.0;
			try {
				// Double.valueOf accepts "12", "12.5" and "1e2" (100.0) and rejects "" and "12,5".
				// Any rejection shows the real-number message on that field.
				centerX = Double.valueOf(folder.actionXText.getText().trim());
			} catch (Exception e) {
				error = "Nhập số thực";
			}
			if (error != null) {
				DefaultToolTip tip = new DefaultToolTip(folder.actionXText);
				tip.setImage(SWTResourceManager.getImage(folder.getClass(), "/images/gui/error_16.png"));
				tip.setHideDelay(5000);
				tip.setText(error);
				tip.show(new Point(folder.actionXText.getSize().x / 2, folder.actionXText.getSize().y / 2));
				tip.deactivate();
				return;
			}
			double centerY = 0.0;
			try {
				centerY = Double.valueOf(folder.actionYText.getText().trim());
			} catch (Exception e) {
				error = "Nhập số thực";
			}
			if (error != null) {
				DefaultToolTip tip = new DefaultToolTip(folder.actionYText);
				tip.setImage(SWTResourceManager.getImage(folder.getClass(), "/images/gui/error_16.png"));
				tip.setHideDelay(5000);
				tip.setText(error);
				tip.show(new Point(folder.actionYText.getSize().x / 2, folder.actionYText.getSize().y / 2));
				tip.deactivate();
				return;
			}
			double radius = 0.0;
			try {
				radius = Double.valueOf(folder.radiusText.getText().trim());
			} catch (Exception e) {
				error = "Nhập số thực";
			}
			// The radius must be above zero: "0" and "-3" fail with the positive-number message,
			// while "0.1" passes.
			if (error == null && radius <= 0.0) {
				error = "Nhập số thực dương";
			}
			if (error != null) {
				DefaultToolTip tip = new DefaultToolTip(folder.radiusText);
				tip.setImage(SWTResourceManager.getImage(folder.getClass(), "/images/gui/error_16.png"));
				tip.setHideDelay(5000);
				tip.setText(error);
				tip.show(new Point(folder.radiusText.getSize().x / 2, folder.radiusText.getSize().y / 2));
				tip.deactivate();
				return;
			}

			int currentState = 0;
			try {
				currentState = Integer.valueOf(folder.currentStateText.getText().trim());
			} catch (Exception e) {
				error = "Nhập số nguyên 0 hoặc 1";
			}
			// States must be the integers 0 or 1. "2" parses but fails this test, and "1.0" fails
			// in parsing; both show the same message.
			if (error == null && currentState != 0 && currentState != 1) {
				error = "Nhập số nguyên 0 hoặc 1";
			}
			if (error != null) {
				DefaultToolTip tip = new DefaultToolTip(folder.currentStateText);
				tip.setImage(SWTResourceManager.getImage(folder.getClass(), "/images/gui/error_16.png"));
				tip.setHideDelay(5000);
				tip.setText(error);
				tip.show(new Point(folder.currentStateText.getSize().x / 2, folder.currentStateText.getSize().y / 2));
				tip.deactivate();
				return;
			}
			int newState = 0;
			try {
				newState = Integer.valueOf(folder.newStateText.getText().trim());
			} catch (Exception e) {
				error = "Nhập số nguyên 0 hoặc 1";
			}
			if (error == null && newState != 0 && newState != 1) {
				error = "Nhập số nguyên 0 hoặc 1";
			}
			if (error != null) {
				DefaultToolTip tip = new DefaultToolTip(folder.newStateText);
				tip.setImage(SWTResourceManager.getImage(folder.getClass(), "/images/gui/error_16.png"));
				tip.setHideDelay(5000);
				tip.setText(error);
				tip.show(new Point(folder.newStateText.getSize().x / 2, folder.newStateText.getSize().y / 2));
				tip.deactivate();
				return;
			}
			// Display positions may be any number; createActionArea starts them at -1.0.
			double displayX = 0.0;
			try {
				displayX = Double.valueOf(folder.displayXText.getText().trim());
			} catch (Exception e) {
				error = "Nhập số thực";
			}
			if (error != null) {
				DefaultToolTip tip = new DefaultToolTip(folder.displayXText);
				tip.setImage(SWTResourceManager.getImage(folder.getClass(), "/images/gui/error_16.png"));
				tip.setHideDelay(5000);
				tip.setText(error);
				tip.show(new Point(folder.displayXText.getSize().x / 2, folder.displayXText.getSize().y / 2));
				tip.deactivate();
				return;
			}
			double displayY = 0.0;
			try {
				displayY = Double.valueOf(folder.displayYText.getText().trim());
			} catch (Exception e) {
				error = "Nhập số thực";
			}
			if (error != null) {
				DefaultToolTip tip = new DefaultToolTip(folder.displayYText);
				tip.setImage(SWTResourceManager.getImage(folder.getClass(), "/images/gui/error_16.png"));
				tip.setHideDelay(5000);
				tip.setText(error);
				tip.show(new Point(folder.displayYText.getSize().x / 2, folder.displayYText.getSize().y / 2));
				tip.deactivate();
				return;
			}
			// All eight values go to the store in one call, in table column order, after every
			// check has passed.
			folder.guiData.getTerraneStore().updateSelectedArea(name, centerX, centerY, radius, currentState, newState, displayX, displayY);
			// Returns here so the blanking below runs only when nothing is selected.
			return;
		}
		folder.actionNameText.setText("");
		folder.actionXText.setText("");
		folder.actionYText.setText("");
		folder.radiusText.setText("");
		folder.currentStateText.setText("");
		folder.newStateText.setText("");
		folder.displayXText.setText("");
		folder.displayYText.setText("");
	}

	// Adds a new action area under the first free name "Area n".
	static void createActionArea(TerraneLeftTabFolder folder) {
		// The loop body is empty: each test calls addArea with the next name. The loop stops at
		// the first call that returns null, while a non-null result moves on to the next number.
		// For example, with Area 1 and Area 2 present, the third call adds Area 3. The new area
		// starts at centre (0, 0) with radius 25, both states 0 and display position (-1, -1).
		for (int i = 1; folder.guiData.getTerraneStore().addArea("Area " + i, 0.0, 0.0, 25.0, 0, 0, -1.0, -1.0)
				!= null; i++) {}
	}

	static void selectActionArea(TerraneLeftTabFolder folder) {
		// Acts only when exactly one row is selected, and passes that row's Target to the store.
		if (folder.actionAreaTable.getSelectionCount() == 1) {
			TableItem item = folder.actionAreaTable.getSelection()[0];
			folder.guiData.getTerraneStore().selectArea((Target) item.getData());
		}
	}

	static void removeActionArea(TerraneLeftTabFolder folder) {
		if (folder.actionAreaTable.getSelectionCount() == 1) {
			TableItem item = folder.actionAreaTable.getSelection()[0];
			// The area is removed through the store; the table is not changed here.
			folder.guiData.getTerraneStore().removeArea((Target) item.getData());
		}
	}

	// Validates the infrared ball fields and stores them into the selected terrane.
	static void applyInfraredFields(TerraneLeftTabFolder folder) {
		// With no terrane selected, the seven texts are blanked and nothing is stored.
		if (folder.guiData.getTerraneStore().getSelected() == null) {
			folder.infraredStartXText.setText("");
			folder.infraredStartYText.setText("");
			folder.infraredTopLeftXText.setText("");
			folder.infraredTopLeftYText.setText("");
			folder.infraredBottomRightXText.setText("");
			folder.infraredBottomRightYText.setText("");
			folder.infraredFrameWidthText.setText("");
			return;
		}
		// An unchecked box stores no ball, with zero for every number, without reading or checking
		// any text.
		if (!folder.infraredButton.getSelection()) {
			folder.guiData.getTerraneStore().setBall(false, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
			return;
		}
		String error = null;
		double startX = 0.0;
		try {
			// Each value is parsed with Double.valueOf. The first text that fails shows the
			// real-number message on itself and ends the method.
			startX = Double.valueOf(folder.infraredStartXText.getText().trim());
		} catch (Exception e) {
			error = "Nhập số thực";
		}
		if (error != null) {
			DefaultToolTip tip = new DefaultToolTip(folder.infraredStartXText);
			tip.setImage(SWTResourceManager.getImage(folder.getClass(), "/images/gui/error_16.png"));
			tip.setHideDelay(5000);
			tip.setText(error);
			tip.show(new Point(folder.infraredStartXText.getSize().x / 2, folder.infraredStartXText.getSize().y / 2));
			tip.deactivate();
			return;
		}
		double startY = 0.0;
		try {
			startY = Double.valueOf(folder.infraredStartYText.getText().trim());
		} catch (Exception e) {
			error = "Nhập số thực";
		}
		if (error != null) {
			DefaultToolTip tip = new DefaultToolTip(folder.infraredStartYText);
			tip.setImage(SWTResourceManager.getImage(folder.getClass(), "/images/gui/error_16.png"));
			tip.setHideDelay(5000);
			tip.setText(error);
			tip.show(new Point(folder.infraredStartYText.getSize().x / 2, folder.infraredStartYText.getSize().y / 2));
			tip.deactivate();
			return;
		}
		double topLeftX = 0.0;
		try {
			topLeftX = Double.valueOf(folder.infraredTopLeftXText.getText().trim());
		} catch (Exception e) {
			error = "Nhập số thực";
		}
		if (error != null) {
			DefaultToolTip tip = new DefaultToolTip(folder.infraredTopLeftXText);
			tip.setImage(SWTResourceManager.getImage(folder.getClass(), "/images/gui/error_16.png"));
			tip.setHideDelay(5000);
			tip.setText(error);
			tip.show(new Point(folder.infraredTopLeftXText.getSize().x / 2, folder.infraredTopLeftXText.getSize().y / 2));
			tip.deactivate();
			return;
		}
		double topLeftY = 0.0;
		try {
			topLeftY = Double.valueOf(folder.infraredTopLeftYText.getText().trim());
		} catch (Exception e) {
			error = "Nhập số thực";
		}
		if (error != null) {
			DefaultToolTip tip = new DefaultToolTip(folder.infraredTopLeftYText);
			tip.setImage(SWTResourceManager.getImage(folder.getClass(), "/images/gui/error_16.png"));
			tip.setHideDelay(5000);
			tip.setText(error);
			tip.show(new Point(folder.infraredTopLeftYText.getSize().x / 2, folder.infraredTopLeftYText.getSize().y / 2));
			tip.deactivate();
			return;
		}
		double bottomRightX = 0.0;
		try {
			bottomRightX = Double.valueOf(folder.infraredBottomRightXText.getText().trim());
		} catch (Exception e) {
			error = "Nhập số thực";
		}
		if (error != null) {
			DefaultToolTip tip = new DefaultToolTip(folder.infraredBottomRightXText);
			tip.setImage(SWTResourceManager.getImage(folder.getClass(), "/images/gui/error_16.png"));
			tip.setHideDelay(5000);
			tip.setText(error);
			tip.show(new Point(folder.infraredBottomRightXText.getSize().x / 2, folder.infraredBottomRightXText.getSize().y / 2));
			tip.deactivate();
			return;
		}
		double bottomRightY = 0.0;
		try {
			bottomRightY = Double.valueOf(folder.infraredBottomRightYText.getText().trim());
		} catch (Exception e) {
			error = "Nhập số thực";
		}
		if (error != null) {
			DefaultToolTip tip = new DefaultToolTip(folder.infraredBottomRightYText);
			tip.setImage(SWTResourceManager.getImage(folder.getClass(), "/images/gui/error_16.png"));
			tip.setHideDelay(5000);
			tip.setText(error);
			tip.show(new Point(folder.infraredBottomRightYText.getSize().x / 2, folder.infraredBottomRightYText.getSize().y / 2));
			tip.deactivate();
			return;
		}
		double frameWidth = 0.0;
		try {
			frameWidth = Double.valueOf(folder.infraredFrameWidthText.getText().trim());
		} catch (Exception e) {
			error = "Nhập số thực dương";
		}
		// The frame width fails when it is unparsable or negative. 0.0 passes, unlike the action
		// area radius, which must be above zero.
		if (error == null && frameWidth < 0.0) {
			error = "Nhập số thực dương";
		}
		if (error != null) {
			DefaultToolTip tip = new DefaultToolTip(folder.infraredFrameWidthText);
			tip.setImage(SWTResourceManager.getImage(folder.getClass(), "/images/gui/error_16.png"));
			tip.setHideDelay(5000);
			tip.setText(error);
			tip.show(new Point(folder.infraredFrameWidthText.getSize().x / 2, folder.infraredFrameWidthText.getSize().y / 2));
			tip.deactivate();
			return;
		}
		// The start point must lie inside the field.
		String startXError;
		// Inclusive bounds: with the starting field of 30 to 330, start X 180 passes and so do 30
		// and 330, while 29.9 fails. If top-left X is greater than bottom-right X, no start X can
		// pass.
		if (topLeftX <= startX && startX <= bottomRightX) {
			startXError = null;
		} else {
			startXError = "Tọa độ bắt đầu X không hợp lệ.";
		}
		if (startXError != null) {
			DefaultToolTip tip = new DefaultToolTip(folder.infraredStartXText);
			tip.setImage(SWTResourceManager.getImage(folder.getClass(), "/images/gui/error_16.png"));
			tip.setHideDelay(5000);
			tip.setText(startXError);
			tip.show(new Point(folder.infraredStartXText.getSize().x / 2, folder.infraredStartXText.getSize().y / 2));
			tip.deactivate();
			return;
		}
		String startYError;
		// The same test on Y, with the starting field of 20 to 220 and start Y 120.
		if (topLeftY <= startY && startY <= bottomRightY) {
			startYError = null;
		} else {
			startYError = "Tọa độ bắt đầu Y không hợp lệ.";
		}
		if (startYError != null) {
			DefaultToolTip tip = new DefaultToolTip(folder.infraredStartYText);
			tip.setImage(SWTResourceManager.getImage(folder.getClass(), "/images/gui/error_16.png"));
			tip.setHideDelay(5000);
			tip.setText(startYError);
			tip.show(new Point(folder.infraredStartYText.getSize().x / 2, folder.infraredStartYText.getSize().y / 2));
			tip.deactivate();
			return;
		}
		// Reached only when every text parsed and the start point lies in the field. The ball is
		// stored in one setBall call with the flag set.
		folder.guiData.getTerraneStore().setBall(true, startX, startY, topLeftX, topLeftY, bottomRightX, bottomRightY, frameWidth);
	}
}
