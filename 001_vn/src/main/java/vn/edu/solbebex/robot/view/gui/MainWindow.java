/*
 * Builds the main application window and keeps its two stacked views in step with the shared
 * DataManager model. The window has a File menu, a status line, a toolbar strip of mode buttons,
 * and a sash split into a left stack of panels and a right stack of scrollable views. Every panel,
 * canvas and dialog receives the same appModel under the key "guiData". The window listens to the
 * model's settings and terrane store: on a mode change it swaps the visible panel and view, lays
 * out the rulers and canvas again, and passes the mode or running flag to the attached Simulation.
 * As a SimulatorHost it forwards robots to the simulation store, renders the selected terrane as
 * the World, and hands log and message text to the UI thread through Display.syncExec. Static
 * helpers take the window as an argument and open bundled PDFs, confirm exit, load or save the
 * model, and show the import and export dialogs.
 */
package vn.edu.solbebex.robot.view.gui;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.StatusLineContributionItem;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.wb.swt.ResourceManager;
import vn.edu.solbebex.robot.aux.Simulation;
import org.eclipse.wb.swt.SWTResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import swing2swt.layout.BorderLayout;

import vn.edu.solbebex.robot.utils.PropertiesReader;
import vn.edu.solbebex.robot.core.World;
import vn.edu.solbebex.robot.view.gui.config.RobotConfig;
import vn.edu.solbebex.robot.aux.simulation.FieldRobot;
import vn.edu.solbebex.robot.i18n.Messages;
import vn.edu.solbebex.robot.aux.SimulatorHost;
import vn.edu.solbebex.robot.view.gui.widget.LabelButton;
import vn.edu.solbebex.robot.view.gui.widget.RulerCanvas;
import vn.edu.solbebex.robot.view.gui.data.DataManager;
import vn.edu.solbebex.robot.view.gui.terrane.Terrane;

/**
 * The controls-leading class for the GUI module.
 * 
 */
public class MainWindow extends ApplicationWindow implements SimulatorHost, SettingsListener, TerraneListener {

    // fields
	Display display;
    /**
     * Status-line items are created in createStatusLineManager, which the constructor reaches
     * through addStatusLine, so the setters further down can use them as soon as construction is
     * done.
     */
    private StatusLineContributionItem obstacleItem;
    private StatusLineContributionItem positionItem;
    private StatusLineContributionItem lightItem;
    private StatusLineContributionItem colorItem;
    private StatusLineContributionItem dataFileItem;

    // actions
    private Action newAction;
    /**
     * Like newAction, each of these actions gets a reference to this window. All six are built in
     * the constructor before addMenuBar, because createMenuManager adds them to the File menu.
     */
    private Action openAction;
    private Action saveAction;
    private Action importAction;
    private Action exportAction;
    private Action exitAction;

    /**
     * The four LabelButtons terraneButton, robotButton, simulationButton and ev3Button are
     * toggles. settingsChanged clears the other toggles, so the four behave like a radio group.
     */
    private Button aboutButton;
    private LabelButton terraneButton;
    private LabelButton robotButton;
    private LabelButton simulationButton;
    private LabelButton ev3Button;
    private LabelButton helpButton;
    private LabelButton exitButton;
    /**
     * The left child of the sash is contentStack and the right child is viewContainer; both use a
     * StackLayout.
     */
    private SashForm sashForm;
    private Composite contentStack;
    private Composite viewContainer;
    /**
     * The fields below come in pairs per mode: a panel shown in contentStack on the left and a
     * scroll area shown in viewContainer on the right.
     */
    private TerraneLeftTabFolder terranePanel;
    private ScrolledComposite terraneScroll;
    private Composite terraneContent;
    private RobotListTab robotPanel;
    ScrolledComposite robotScroll;
    private RobotInfoPanel robotView;
    SimulationTerraneTab simulationPanel;
    private ScrolledComposite simulationScroll;
    private Composite simulationContent;
    ConnectionTabFolder ev3Panel;
    private ScrolledComposite legoScroll;
    LogPanel legoPanel;
    /**
     * Canvases and rulers sit at absolute positions inside null-layout content composites.
     * layoutTerrane and layoutSimulation set those positions.
     */
    private TerrainCanvas terraneCanvas;
    private RulerCanvas terraneRulerX;
    private RulerCanvas terraneRulerY;
    private MapCanvas simulationCanvas;
    private RulerCanvas simulationRulerX;
    private RulerCanvas simulationRulerY;
    /**
     * A single model instance is created together with the window and shared with every panel,
     * canvas and dialog, so all of them see the same data.
     */
    DataManager appModel = new DataManager();
    /**
     * This stays null until setSimulation is called.
     */
    private Simulation simulator = null;

    
    /**
     * Initialisiert die Komponenten nachdem das Fenster erzeugt wurde.
     *
     */
    public MainWindow() {
        // A null parent shell makes the window a top-level shell.
        super(null);

        // Erzeuge die Aktionen
        newAction = new NewAction(this, Messages.localize("File.New"));
        // Image paths start with a slash, so they are looked up from the classpath root rather
        // than from this class's package.
        newAction.setImageDescriptor(ResourceManager.getImageDescriptor(
                this.getClass(), "/images/gui/add_16.png"));

        openAction = new OpenAction(this, Messages.localize("File.Open"));
        openAction.setImageDescriptor(ResourceManager.getImageDescriptor(
                this.getClass(), "/images/gui/open_16.png"));

        saveAction = new SaveAction(this, Messages.localize("File.Save"));
        saveAction.setImageDescriptor(ResourceManager.getImageDescriptor(
                this.getClass(), "/images/gui/save_16.png"));

        importAction = new ImportAction(this, Messages.localize("File.Import"));
        importAction.setImageDescriptor(ResourceManager.getImageDescriptor(
                this.getClass(), "/images/gui/import_16.png"));

        exportAction = new ExportAction(this, Messages.localize("File.Export"));
        exportAction.setImageDescriptor(ResourceManager.getImageDescriptor(
                this.getClass(), "/images/gui/export_16.png"));

        exitAction = new ExitAction(this, Messages.localize("File.Exit"));
        exitAction.setImageDescriptor(ResourceManager.getImageDescriptor(
                this.getClass(), "/images/gui/exit_16.png"));
        // Alt+X triggers exitAction from the keyboard as well as from the menu.
        exitAction.setAccelerator(SWT.ALT | 'X');

        // addMenuBar calls createMenuManager right away, which adds the six actions, so they must
        // already exist here. Both calls must also come before the shell is created, because JFace
        // only honours them then.
        addMenuBar();
        addStatusLine();
    }

    /**
     * Erzeuge die content Komponenten.
     * 
     * @param parent
     *            Composite
     * 
     * @return Control
     */
    @Override
    protected Control createContents(final Composite parent) {
    	// The display is stored here because appendLog waits for this field to become non-null
    	// before it can post work to the UI thread.
    	display = parent.getDisplay();

        // setStatus writes into the message area of the status line that the constructor set up.
        setStatus(Messages.localize("Application.Text")); 

        // The root uses the swing2swt BorderLayout: the button strip goes North and the sash goes
        // Center, each chosen by a string constraint.
        final Composite compositeMain = new Composite(parent, SWT.NONE);
        compositeMain.setLayout(new BorderLayout(0, 0));

        final Composite compositeMenu = new Composite(compositeMain, SWT.NONE);
        compositeMenu.setBackground(SWTResourceManager.getColor(0xe6, 0xe6, 0xfa));
        compositeMenu.setLayoutData("North");
        compositeMenu.setLayout(new BorderLayout(0, 0));

        Composite compositeEditMode = new Composite(compositeMenu, SWT.NONE);
        compositeEditMode.setLayoutData("Center");
        compositeEditMode.setBackground(SWTResourceManager.getColor(0xe6, 0xe6, 0xfa));
        // Eight columns: aboutButton, separateLabel, terraneButton, robotButton, separateLabel2,
        // simulationButton, ev3Button and the blank Label added after pack.
        compositeEditMode.setLayout(new GridLayout(8, false));

        aboutButton = new Button(compositeEditMode, SWT.PUSH | SWT.FLAT);
        aboutButton.setToolTipText(Messages.localize("About.Tooltip"));
        // The toolbar buttons are given a 76 by 76 pixel hint (robotButton uses 75 high), and the
        // separators are 72 high, so they line up in one row.
        GridData gd_aboutButton = new GridData(SWT.LEFT, SWT.CENTER, false,false, 1, 1);
        gd_aboutButton.widthHint = 76;
        gd_aboutButton.heightHint = 76;
        aboutButton.setLayoutData(gd_aboutButton);
        aboutButton.addSelectionListener(new AboutSelectionListener(this));
        aboutButton.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/solbebex_69.png"));
        
        Label separateLabel = new Label(compositeEditMode, SWT.SEPARATOR | SWT.VERTICAL);
        GridData gd_separateLabel = new GridData(SWT.LEFT, SWT.CENTER, false,false, 1, 1);
        gd_separateLabel.heightHint = 72;
        separateLabel.setLayoutData(gd_separateLabel);

        // SWT.TOGGLE keeps the button pressed until settingsChanged clears it when another mode is
        // chosen.
        terraneButton = new LabelButton(compositeEditMode, SWT.TOGGLE | SWT.FLAT);
        terraneButton.setToolTipText(Messages.localize("Terrane.ToolTip"));
        terraneButton.setText(Messages.localize("Terrane"));
        GridData gd_visuelleEditorButton = new GridData(SWT.LEFT, SWT.CENTER,false, false, 1, 1);
        gd_visuelleEditorButton.widthHint = 76;
        gd_visuelleEditorButton.heightHint = 76;
        terraneButton.setLayoutData(gd_visuelleEditorButton);
        // Each toolbar listener gets the window, so it can reach the window's model and helpers.
        terraneButton.addSelectionListener(new TerraneButtonListener(this));
        terraneButton.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/terrane_66_48.png"));
        terraneButton.stashLabel();

        robotButton = new LabelButton(compositeEditMode, SWT.TOGGLE | SWT.FLAT);
        robotButton.setToolTipText(Messages.localize("Robot.ToolTip"));
        robotButton.setText(Messages.localize("Robot"));
        GridData gd_robots = new GridData(SWT.LEFT, SWT.CENTER, false, false,1, 1);
        gd_robots.widthHint = 76;
        gd_robots.heightHint = 75;
        robotButton.setLayoutData(gd_robots);
        robotButton.addSelectionListener(new RobotButtonListener(this));
        robotButton.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/robot_66_48.png"));
        robotButton.stashLabel();

        Label separateLabel2 = new Label(compositeEditMode,SWT.SEPARATOR | SWT.VERTICAL);
        GridData gd_separateLabel2 = new GridData(SWT.LEFT, SWT.CENTER, false,false, 1, 1);
        gd_separateLabel2.heightHint = 72;
        separateLabel2.setLayoutData(gd_separateLabel2);

        simulationButton = new LabelButton(compositeEditMode, SWT.TOGGLE | SWT.FLAT);
        simulationButton.setToolTipText(Messages.localize("Simulation.ToolTip"));
        GridData gd_simulationButton = new GridData(SWT.LEFT, SWT.CENTER, false,false, 1, 1);
        gd_simulationButton.heightHint = 76;
        gd_simulationButton.widthHint = 76;
        simulationButton.setLayoutData(gd_simulationButton);
        simulationButton.setText(Messages.localize("Simulation"));
        simulationButton.addSelectionListener(new SimulationButtonListener(this));
        simulationButton.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/run_66_48.png"));
        simulationButton.stashLabel();

        ev3Button =  new LabelButton(compositeEditMode, SWT.TOGGLE | SWT.FLAT);
        ev3Button.setToolTipText(Messages.localize("ev3.ToolTip"));
        GridData gd_ev3Button = new GridData(SWT.LEFT, SWT.CENTER, false,false, 1, 1);
        gd_ev3Button.heightHint = 76;
        gd_ev3Button.widthHint = 76;
        ev3Button.setLayoutData(gd_ev3Button);
        ev3Button.setText(Messages.localize("ev3"));
        ev3Button.addSelectionListener(new Ev3ButtonListener(this));
        ev3Button.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/ev3Robot.png"));
        ev3Button.stashLabel();

        Composite compositeConfig = new Composite(compositeMenu, SWT.NONE);
        compositeConfig.setBackground(SWTResourceManager.getColor(0xe6, 0xe6, 0xfa));
        compositeConfig.setLayoutData("East");
        // Three columns hold helpButton, separateLabel3 and exitButton, in that order.
        compositeConfig.setLayout(new GridLayout(3, false));
        
        helpButton = new LabelButton(compositeConfig, SWT.PUSH | SWT.FLAT);
        helpButton.setText(Messages.localize("Help"));
        GridData gd_helpButton = new GridData(SWT.LEFT, SWT.CENTER, false, false,1, 1);
        gd_helpButton.widthHint = 76;
        gd_helpButton.heightHint = 76;
        helpButton.setLayoutData(gd_helpButton);
        helpButton.addSelectionListener(new HelpButtonListener(this));
        
        Label separateLabel3 = new Label(compositeConfig,	SWT.SEPARATOR | SWT.VERTICAL);
        GridData gd_separateLabel3 = new GridData(SWT.LEFT, SWT.CENTER, false,false, 1, 1);
        gd_separateLabel3.heightHint = 72;
        separateLabel3.setLayoutData(gd_separateLabel3);
 
        helpButton.setBounds(83, 0, 75, 75);
        helpButton.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/help_44_40.png"));
        helpButton.stashLabel();
        
        exitButton = new LabelButton(compositeConfig, SWT.PUSH | SWT.FLAT);
        GridData gd_exitButton = new GridData(SWT.LEFT, SWT.CENTER, false, false,1, 1);
        gd_exitButton.widthHint = 76;
        gd_exitButton.heightHint = 76;
        exitButton.setLayoutData(gd_exitButton);
        exitButton.setText(Messages.localize("File.Exit"));
        exitButton.addSelectionListener(new ExitButtonListener(this));
        exitButton.setImage(SWTResourceManager.getImage(this.getClass(),"/images/gui/exit_51_45.png"));
        exitButton.stashLabel();
        
        compositeEditMode.pack();
        
        // This blank Label fills the eighth column of compositeEditMode's grid.
        new Label(compositeEditMode, SWT.NONE);
        
        compositeConfig.pack();

        compositeMenu.pack();

        // The sash takes the Center of compositeMain and fills the space below the button strip.
        sashForm = new SashForm(compositeMain, SWT.NONE);
        sashForm.setLayoutData("Center");

        // StackLayout shows only its topControl. None is set here, so both stacks stay blank until
        // settingsChanged picks a panel.
        contentStack = new Composite(sashForm, SWT.NONE);
        final StackLayout layout3 = new StackLayout();
        contentStack.setLayout(layout3);
        // All four left panels are children of contentStack; creating them in this order does not
        // decide which one is shown.
        this.terranePanel = new TerraneLeftTabFolder(contentStack, SWT.NONE);
        this.robotPanel = new RobotListTab(contentStack, SWT.NONE);
        this.simulationPanel = new SimulationTerraneTab(contentStack, SWT.NONE);
        this.ev3Panel = new ConnectionTabFolder(contentStack, SWT.NONE);

        // The four scroll areas below share this stack. Which one is visible is set through
        // layout2.topControl in settingsChanged.
        viewContainer = new Composite(sashForm, SWT.NONE);
        viewContainer.addControlListener(new MainWindowResizeListener(this));
        final StackLayout layout2 = new StackLayout();
        viewContainer.setLayout(layout2);

        // terrane view
        terraneScroll = new ScrolledComposite(viewContainer, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        // With both expand flags set, the content is stretched to the viewport but never shrinks
        // below the minimum size set by the layout methods. Scroll bars appear once the viewport
        // is smaller than that minimum.
        terraneScroll.setExpandHorizontal(true);
        terraneScroll.setExpandVertical(true);

        terraneContent = new Composite(terraneScroll, SWT.NONE);
        // With no layout manager, no layout pass moves the canvas and rulers; only the explicit
        // setBounds calls in layoutTerrane place them.
        terraneContent.setLayout(null);

        terraneCanvas = new TerrainCanvas(terraneContent, SWT.BORDER);
        // These bounds are only an initial placement until layoutTerrane sets the canvas bounds.
        terraneCanvas.setBounds(206, 132, 773, 404);
        terraneCanvas.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

        terraneRulerX = new RulerCanvas(terraneContent, SWT.NULL);
        terraneRulerX.setBounds(20, 20, 367, 64);
        // The X ruler passes 0 and the Y ruler passes 1 as the first argument; both use the factor
        // 100/60, about 1.667.
        terraneRulerX.configure(0, 100.0 / 60.0);

        terraneRulerY = new RulerCanvas(terraneContent, SWT.NULL);
        terraneRulerY.setBounds(34, 216, 64, 227);
        terraneRulerY.configure(1, 100.0 / 60.0);

        terraneScroll.setContent(terraneContent);
        
        // robot edit view
        this.robotScroll = new ScrolledComposite(viewContainer, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        this.robotScroll.setExpandHorizontal(true);
        this.robotScroll.setExpandVertical(true);

        // robotView is the scroll content itself, with no wrapper composite; layoutRobot sets its
        // minimum size.
        this.robotView = new RobotInfoPanel(robotScroll, SWT.NONE);
        this.robotScroll.setContent(this.robotView);


        // simulation view
        this.simulationScroll = new ScrolledComposite(viewContainer, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        this.simulationScroll.setExpandHorizontal(true);
        this.simulationScroll.setExpandVertical(true);

        this.simulationContent = new Composite(simulationScroll, SWT.NONE);
        this.simulationContent.setLayout(null);

        // The simulation view repeats the terrane view's structure, with its own canvas and
        // rulers, so layoutSimulation can position it in the same way.
        simulationCanvas = new MapCanvas(simulationContent, SWT.BORDER);
        simulationCanvas.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        simulationCanvas.setBounds(206, 132, 773, 404);

        simulationRulerX = new RulerCanvas(simulationContent, SWT.NULL);
        simulationRulerX.setBounds(218, 45, 294, 64);
        simulationRulerX.configure(0, 100.0 / 60.0);

        simulationRulerY = new RulerCanvas(simulationContent, SWT.NULL);
        simulationRulerY.setBounds(40, 189, 64, 251);
        simulationRulerY.configure(1, 100.0 / 60.0);

        this.simulationScroll.setContent(simulationContent);

        this.legoScroll = new ScrolledComposite(viewContainer, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        this.legoScroll.setExpandHorizontal(true);
        this.legoScroll.setExpandVertical(true);

        // legoPanel is the scroll content directly; layoutLego sizes it from its preferred size.
        this.legoPanel = new LogPanel(this.legoScroll, SWT.NONE);
        this.legoScroll.setContent(this.legoPanel);

        // Weights 1 and 3 split the sash width one quarter to three quarters. For example, about
        // 1200 pixels gives roughly 300 to contentStack and 900 to viewContainer.
        sashForm.setWeights(new int[] { 1, 3 });

        sashForm.pack();

        compositeMain.pack();

        // The window registers as a listener only after every widget field is assigned, so
        // settingsChanged and terraneChanged never meet an unset panel or canvas.
        appModel.setMainWindow(this);
        appModel.getSettings().addListener(this);
        appModel.getTerraneStore().addListener(this);

        // Each control gets the model through setData before its own setup call, so the model is
        // already attached when that setup runs.
        this.terranePanel.setData("guiData", appModel);
        this.terranePanel.bindGuiData();
        this.terraneCanvas.setData("guiData", appModel);
        this.terraneCanvas.initCursors();

        this.robotPanel.setData("guiData", appModel);
        this.robotPanel.bindData();
        this.robotView.setData("guiData", appModel);
        this.robotView.initialize();

        this.simulationPanel.setData("guiData", appModel);
        this.simulationPanel.registerListeners();
        this.simulationCanvas.setData("guiData", appModel);
        this.simulationCanvas.attachListeners();

        this.ev3Panel.setData("guiData",appModel);
        this.ev3Panel.connect();
        this.legoPanel.setData("guiData", appModel);
        this.legoPanel.bindData();
     
        // compositeMain becomes the contents that ApplicationWindow places in the shell.
        return compositeMain;
    }

    /**
     * Erzeuge die Menu Leiste.
     * 
     * @return MenuManager
     */
    @Override
    protected MenuManager createMenuManager() {
        // There is one top-level File menu. Separators split it into new/open, save, import/export
        // and exit groups.
        MenuManager mainMenu = new MenuManager("menu");
        MenuManager menu;
        menu = new MenuManager(Messages.localize("File"));
        mainMenu.add(menu);
        menu.add(newAction);
        menu.add(openAction);
        menu.add(new Separator());
        menu.add(saveAction);
        menu.add(new Separator());
        menu.add(importAction);
        menu.add(exportAction);
        menu.add(new Separator());
        menu.add(exitAction);
        return mainMenu;
    }

    /**
     * Erzeuge die Statuszeile.
     * 
     * @return StatusLineManager
     */
    @Override
    protected StatusLineManager createStatusLineManager() {
        StatusLineManager statusLineManager = new StatusLineManager();
        // The second argument is the item's width in characters: 8, 20, 5, 8 and 40. Every item
        // starts with a blank text.
        obstacleItem = new StatusLineContributionItem("obstacle", 8);
        obstacleItem.setText(" ");
        positionItem = new StatusLineContributionItem("position", 20);
        positionItem.setText(" ");
        lightItem = new StatusLineContributionItem("light", 5);
        lightItem.setText(" ");
        colorItem = new StatusLineContributionItem("color", 8);
        colorItem.setText(" "); 
        dataFileItem = new StatusLineContributionItem("datafilename", 40);
        dataFileItem.setText(" "); 

        statusLineManager.add(obstacleItem);
        statusLineManager.add(positionItem);
        statusLineManager.add(lightItem);
        statusLineManager.add(colorItem);
        statusLineManager.add(dataFileItem);
        // A second save action goes into the status line itself. Inserting it after the
        // "datafilename" item places it just right of the file name.
        Action action = new StatusLineSaveAction(this, Messages.localize("Action.Save"));
        action.setImageDescriptor(ResourceManager.getImageDescriptor(
                this.getClass(), "/images/gui/save_16.png"));
        action.setToolTipText(Messages.localize("File.Save.ToolTip"));
        statusLineManager.insertAfter("datafilename", action);
        return statusLineManager;
    }

    /**
     * Erzeuge die Shell.
     * 
     * @param shell
     *            Shell
     */
    @Override
    protected void configureShell(final Shell shell) {
        // The shell cannot be shrunk below 300 by 300 pixels.
        shell.setMinimumSize(new Point(300, 300));
        shell.setImage(SWTResourceManager.getImage(this.getClass(),"/images/gui/srobot2a_96.ico"));
        // super.configureShell runs after the icon and minimum size are set and before the title
        // is set.
        super.configureShell(shell);
        // The title is the localized application name, a space and the version value read from
        // /app.properties on the classpath.
        PropertiesReader props = new PropertiesReader("/app.properties");
        String version = props.get("version");
        shell.setText(Messages.localize("Application.Name") + " " + version);
    }

    @Override
    protected void initializeBounds() {
        // JFace sets the initial size here, which un-maximizes the shell on GTK, so it is
        // maximized afterwards.
        super.initializeBounds();
        getShell().setMaximized(true);
    }

    /**
     * Bestimme die Initialgröße des Shell.
     * 
     * @return Point
     */
    @Override
    protected Point getInitialSize() {
        // This size is the starting size that initializeBounds applies before the shell is
        // maximized.
        return new Point(1260, 800);
    }
   
    /**
     * Sizes the canvas to the selected terrane, or to 600 by 400 when none is selected. It tells
     * both rulers the length they cover, computes the document size as canvas plus ruler margins,
     * and centres that document in viewContainer on each axis where it fits. It then places the
     * canvas and rulers at absolute bounds and sets the scroll minimum to the document size.
     */
    final void layoutTerrane() {
    	Composite panel = viewContainer;
        Point panelSize = panel.getSize();
        Point size = new Point(0, 0);
        Terrane terrane = null;
        // appModel is a field initializer and is never reassigned, so this check passes whenever
        // the method runs on a constructed window.
        if (this.appModel != null) {
            terrane = this.appModel.getTerraneStore().getSelected();
        }
        if (terrane == null) {
            size.x = 600;
            size.y = 400;
        } else {
            size.x = terrane.getWidth();
            size.y = terrane.getHeight();
        }

        //
        // Configure the two rulers to the size of the view.
        //
        this.terraneRulerX.setLength(size.x);
        this.terraneRulerY.setLength(size.y);

        //
        // Where do we want to put the display canvas needed
        // so that the two rulers and the canvas fit into the
        // panel?
        //
        Point docSize = this.terraneContent
                .computeSize(this.terraneRulerY.getTopMargin() + size.x + this.terraneRulerX.getLeftMargin(),
                		this.terraneRulerX.getBottomMargin() + size.y+ this.terraneRulerY.getLeftMargin());

        // rect2 holds the document's top-left corner inside the panel. It stays at 0 on any axis
        // where the document is larger than the panel.
        Rectangle rect2 = new Rectangle(0, 0, 0, 0);

        // Example: a panel 1000 wide with a document 800 wide gives x = (1000 - 800) / 2 = 100. A
        // panel 700 wide fails the test, x stays 0, and the horizontal scroll bar takes over.
        if (panelSize.x >= docSize.x) {
            rect2.x = (panelSize.x - docSize.x) / 2;
        }
        if (panelSize.y >= docSize.y) {
            rect2.y = (panelSize.y - docSize.y) / 2;
        }
        rect2.width = docSize.x;
        rect2.height = docSize.y;

        // The canvas is shifted right by the Y ruler's top margin and down by the X ruler's bottom
        // margin, leaving room for both rulers. Each ruler is then shifted back by its own origin
        // so that its zero mark lines up with the canvas edge.
        this.terraneCanvas.setBounds(rect2.x + this.terraneRulerY.getTopMargin(), rect2.y
                + this.terraneRulerX.getBottomMargin(), size.x, size.y);
        this.terraneRulerX.setBounds(rect2.x + this.terraneRulerY.getTopMargin()
                - this.terraneRulerX.getOrigin(), rect2.y, this.terraneRulerX.getTopMargin(),
                this.terraneRulerX.getBottomMargin());
        this.terraneRulerY.setBounds(rect2.x, rect2.y
                + this.terraneRulerX.getBottomMargin() - this.terraneRulerY.getOrigin(), this.terraneRulerY.getTopMargin(),
                this.terraneRulerY.getBottomMargin());
    
        // With a minimum equal to the document size, the scroll area shows scroll bars exactly
        // when viewContainer is smaller than canvas plus rulers.
        this.terraneScroll.setMinSize(docSize);
    }
    /**
     * Uses the same steps as layoutTerrane, on the simulation canvas, rulers and scroll area. It
     * also falls back to 600 by 400 when no terrane is selected, so both views size to the same
     * terrane.
     */
    final void layoutSimulation() {
    	Composite panel = viewContainer;
        Point panelSize = panel.getSize();
        Point size = new Point(0, 0);
        Terrane terrane = null;
        if (this.appModel != null) {
            terrane = this.appModel.getTerraneStore().getSelected();
        }
        if (terrane == null) {
            size.x = 600;
            size.y = 400;
        } else {
            size.x = terrane.getWidth();
            size.y = terrane.getHeight();
        }

        //
        // Configure the two rulers to the size of the view.
        //
        this.simulationRulerX.setLength(size.x);
        this.simulationRulerY.setLength(size.y);

        //
        // Where do we want to put the display canvas needed
        // so that the two rulers and the canvas fit into the
        // panel?
        //
        Point docSize = this.simulationContent
                .computeSize(this.simulationRulerY.getTopMargin() + size.x + this.simulationRulerX.getLeftMargin(),
                		this.simulationRulerX.getBottomMargin() + size.y+ this.simulationRulerY.getLeftMargin());

        Rectangle rect2 = new Rectangle(0, 0, 0, 0);

        // Example: a panel 600 high with a document 450 high gives y = 75. A document taller than
        // the panel leaves y at 0, with the top at the scroll origin.
        if (panelSize.x >= docSize.x) {
            rect2.x = (panelSize.x - docSize.x) / 2;
        }
        if (panelSize.y >= docSize.y) {
            rect2.y = (panelSize.y - docSize.y) / 2;
        }
        rect2.width = docSize.x;
        rect2.height = docSize.y;

        this.simulationCanvas.setBounds(rect2.x + this.simulationRulerY.getTopMargin(), rect2.y
                + this.simulationRulerX.getBottomMargin(), size.x, size.y);
        this.simulationRulerX.setBounds(rect2.x + this.simulationRulerY.getTopMargin()
                - this.simulationRulerX.getOrigin(), rect2.y, this.simulationRulerX.getTopMargin(),
                this.simulationRulerX.getBottomMargin());
        this.simulationRulerY.setBounds(rect2.x, rect2.y
                + this.simulationRulerX.getBottomMargin() - this.simulationRulerY.getOrigin(), this.simulationRulerY.getTopMargin(),
                this.simulationRulerY.getBottomMargin());
    
        // The scroll minimum is the whole document, so the vertical scroll bar appears when the
        // panel is shorter than the document height.
        this.simulationScroll.setMinSize(docSize);
    }
    /**
     * Uses robotView's preferred size as the scroll minimum, so scroll bars appear only when
     * viewContainer is smaller than what robotView wants.
     */
    final void layoutRobot() {
        Point size = this.robotView.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        this.robotScroll.setMinSize(size);
    }

    /**
     * The stacks are switched only when the change code is 0. Which panel is shown follows the
     * current mode in the settings, not the code. Codes 1 to 3 only change the simulator's running
     * flag below.
     */
    @Override
    public final void settingsChanged(final int change) {
        // The mode is read from the settings and not from the change code, so a code-0 notice
        // always shows the panel of whatever mode the settings currently hold.
        int mode = this.appModel.getSettings().getMode();
        switch (change) {
            case 0: // terrane
            	// Mode 0 clears the other three toggles but leaves terraneButton as it is, then
            	// shows terranePanel on the left and terraneScroll on the right.
            	if (mode==0) {	
            	this.robotButton.setSelection(false);
                this.simulationButton.setSelection(false);
                this.ev3Button.setSelection(false);
                
                StackLayout layout1 = (StackLayout) this.contentStack.getLayout();
                layout1.topControl = this.terranePanel;
                this.contentStack.layout();
              
                StackLayout layout2 = (StackLayout) this.viewContainer.getLayout();
                layout2.topControl = this.terraneScroll;
                this.viewContainer.layout();
                // Called after the stack switch, so the newly shown terrane view is centred within
                // viewContainer's current size.
                this.layoutTerrane();
              
                this.setStatus(Messages.localize("Terrane.ToolTip"));
              
                // Obstacle and light texts are blanked, while the position text is kept.
                this.setObstacleText(" ");
                this.setLightText(" ");
                
            	}else if (mode==1) {
                this.terraneButton.setSelection(false);
                this.simulationButton.setSelection(false);
                this.ev3Button.setSelection(false);
                
                StackLayout layout1 = (StackLayout) this.contentStack.getLayout();
                layout1.topControl = this.robotPanel;
                this.contentStack.layout();
              
                StackLayout layout2 = (StackLayout) this.viewContainer.getLayout();
                layout2.topControl = this.robotScroll;
                this.viewContainer.layout();
               
                // The robot view is sized from its preferred size because its content has a
                // layout, unlike the null-layout canvases.
                this.layoutRobot();
              
                this.setStatus(Messages.localize("Robot.ToolTip"));
              
                this.setObstacleText(" ");
                this.setPositionText(" ");
                this.setLightText(" ");
                
            	}else if (mode==2) {
                this.terraneButton.setSelection(false);
                this.robotButton.setSelection(false);
                this.ev3Button.setSelection(false);
                
                StackLayout layout1 = (StackLayout) this.contentStack.getLayout();
                layout1.topControl = this.simulationPanel;
                this.contentStack.layout();
                
                StackLayout layout2 = (StackLayout) this.viewContainer.getLayout();
                layout2.topControl = this.simulationScroll;
                this.viewContainer.layout();
               
                // The simulation branch leaves the obstacle, position and light texts untouched.
                this.layoutSimulation();
                
                this.setStatus(Messages.localize("Simulation.ToolTip"));
                
            	}else if (mode==3) {
                this.terraneButton.setSelection(false);
                this.robotButton.setSelection(false);
                this.simulationButton.setSelection(false);
                this.ev3Button.setSelection(false);
                
                this.contentStack.getLayout();
                this.contentStack.layout();
              
                this.viewContainer.getLayout();
                this.viewContainer.layout();
                
                this.setStatus(Messages.localize("Lego.ToolTip"));
                this.setObstacleText(" ");
                this.setPositionText(" ");
                this.setLightText(" ");
                
            	}else if (mode==4) {
                // Mode 4 clears terraneButton, robotButton and simulationButton, leaves ev3Button
                // as it is, and shows ev3Panel with legoScroll.
                this.terraneButton.setSelection(false);
                this.robotButton.setSelection(false);
                this.simulationButton.setSelection(false);
                
                StackLayout layout1 = (StackLayout) this.contentStack.getLayout();
                layout1.topControl = this.ev3Panel;
                this.contentStack.layout();
              
                StackLayout layout2 = (StackLayout) this.viewContainer.getLayout();
                layout2.topControl = this.legoScroll;
                this.viewContainer.layout();
                this.setStatus(Messages.localize("ev3.ToolTip"));
                this.setObstacleText(" ");
                this.setPositionText(" ");
                this.setLightText(" ");
            }
    		break;
          // Any change code other than 0 leaves both stacks and all buttons as they are.
          default:
            ;
        }
        // For code 0 the simulator mode follows the settings mode: 2 gives 0, 3 gives 1, 4 gives 3,
        // and any other mode gives 2. simulator stays null until setSimulation is called, so it must
        // be set before any call with code 0 to 3 reaches here.
        if (change==0) {
        	if (mode==2) {
        	this.simulator.setMode(0);
        	}else if (mode==3){
           this.simulator.setMode(1);
        	}
           else if (mode==4){
               this.simulator.setMode(3);
           }
           else {
           this.simulator.setMode(2);
           }
        }else if (change==1) {
            // Codes 1, 2 and 3 pass the settings' running flags of modes 2, 3 and 4 respectively
            // as the simulator's running flag.
            this.simulator.setRunning(this.appModel.getSettings().isSimulationRunning());
        }else if (change==2) {
            this.simulator.setRunning(this.appModel.getSettings().isLegoRunning());
        }else if (change==3) {
            this.simulator.setRunning(this.appModel.getSettings().isEv3Running());
        }
    }

    /**
     * Only tabs 0 and 2 size their views to the document, so only those are laid out again on
     * a terrane change.
     */
    @Override
    public final void terraneChanged(final int change) {
        // The change code is not examined; any terrane notice lays out again whichever of the two
        // ruler views is active.
        if (this.appModel.getSettings().getMode() == 0) {
            this.layoutTerrane();         
        }else if (this.appModel.getSettings().getMode() == 2) {
            // Wenn das Simulation TAB ausgewählt wurde.
            // Stelle die Scroll Area.
            this.layoutSimulation();
        }
    }

    @Override
    public final void setSimulation(final Simulation simulator) {
        // The stored reference is the one that settingsChanged uses to pass on mode and running
        // state.
        this.simulator = simulator;
    }

    public final Simulation getSimulator() {
        return this.simulator;
    }

    @Override
    public final RobotConfig findConfig(final String ev3Id) {
        // The robot configuration is looked up by ev3Id in the model's robot store, and whatever
        // that store returns is passed back unchanged.
        return this.appModel.getRobotStore().findRobot(ev3Id);
    }
    
    @Override
    protected void handleShellCloseEvent() {
        // The model is reset before JFace closes the window, just as confirmExit does before
        // close, so closing with the close box and exiting both reset it.
        this.appModel.reset();
        super.handleShellCloseEvent();
    }
    @Override
    public void dispose() {
    	}

    /**
     * Can be called from any thread. The entry is wrapped in a MessageEntryTask, the caller waits
     * until createContents has stored the display, and the task then runs on the UI thread.
     */
    public final void appendLog(boolean error,String text) {
    	
    	Runnable r = new MessageEntryTask(this,error,text);
         // Warte, bis das Display erzeugt wurde.
         while (this.display == null) {
         	try {
 				// The display field is checked again every 10 ms until createContents has assigned
 				// it.
 				Thread.sleep(10);
 			} catch (InterruptedException e) {
 				// An interrupt is printed, and the loop keeps waiting for the display.
 				e.printStackTrace();
 			}
           }
        // syncExec blocks the calling thread until the task has finished on the UI thread, so log
        // entries from a single caller appear in the order they were appended.
        this.display.syncExec(r);
       
    }
    @Override
	public final void addRobot(FieldRobot sprite) {
         // The FieldRobot is passed to the model's simulation store; the window itself keeps no
         // list of robots.
         this.appModel.getSimulationStore().addSimulation(sprite);
    }
	@Override
	public final void removeRobot(FieldRobot sprite) {
		this.appModel.getSimulationStore().removeSimulation(sprite);
	}
	@Override
	public final World getWorld() {
		// The World is built by rendering the selected terrane at the moment of the call.
		Terrane terrane = this.appModel.getTerraneStore().getSelected();
        if (terrane!=null)
        return  terrane.render();
        // With no terrane selected the host has no World, and callers receive null.
        return null;
	}

    public final void setObstacleText(final String text) {
        // These setters change status-line widgets, so by SWT's thread rule they must run on the
        // UI thread; other threads can go through runOnUiThread.
        this.obstacleItem.setText(text);
    }

    public final void setPositionText(final String text) {
        this.positionItem.setText(text);
    }

    public final void setLightText(final String text) {
        this.lightItem.setText(text);
    }

    public final void setColorText(final String text) {
        this.colorItem.setText(text);
    }

    public final void setDataFileText(final String text) {
        this.dataFileItem.setText(text);
    }
  
    /**
     * Zeigt die Nachricht im Simulations- oder EV3-Tab an.

     * @param text
     *            String 
     */
	@Override
   public final void showMessage(String text) {
		
        // Messages go to the simulation panel in mode 2 and to the ev3 side in mode 4; in every
        // other mode they are dropped.
        int id = this.appModel.getSettings().getMode();               
        if (id == 2) {
            Runnable r = new SimulationMessageTask(this, text);
        // Unlike appendLog this does not wait for the display, so it must not be called before
        // createContents has run. Once the display is disposed, the message is skipped.
        if ( !this.display.isDisposed()) {
            this.display.syncExec(r);
        }
        } else if (id == 4) {
            Runnable r = new Ev3MessageTask(this, text);
            if ( !this.display.isDisposed()) {
                this.display.syncExec(r);
            }
        }                               
    }
	public final void showSimulationText(final String text) {
        // This calls the panel directly without switching threads, so it must be called on the UI
        // thread, for example from inside a SimulationMessageTask.
        this.simulationPanel.setStatusText(text);
    }
	
	@Override
	public final void runOnUiThread(final Runnable r) {
        
        // After the display is disposed the runnable is silently not run; before that, the caller
        // blocks until it has finished.
        if ( !this.display.isDisposed()) {
            this.display.syncExec(r);
        }
    }
   
    /**
     * Copies the named classpath resource into the temp directory under the same name, replacing
     * any earlier copy. It then starts the first of three candidate browser executables that
     * exists, passing the file's URL. If none exists it returns quietly, and any exception is
     * printed rather than thrown.
     */
    static void openInBrowser(String htmlFile) {
        Runtime runtime = Runtime.getRuntime();
        try {
            // When the x86 program folder exists, the first two candidates are looked up there
            // instead. The third candidate is always looked up under the plain program folder.
            Path p86 = Paths.get("C:\\Program Files (x86)");
            Path p = Paths.get("C:\\Program Files");
            File chrome = new File(p.toFile().getPath() + "\\Google\\Chrome\\Application\\chrome.exe");
            File firefox = new File(p.toFile().getPath() + "\\Mozilla Firefox\\firefox.exe");
            File iexplore = new File(p.toFile().getPath() + "\\Internet Explorer\\iexplore.exe");
            InputStream in = MainWindow.class.getResourceAsStream("/" + htmlFile);
            File br = new File(System.getProperty("java.io.tmpdir") + "/" + htmlFile);
            // try-with-resources closes the resource stream once the copy ends, whether the copy
            // succeeds or fails.
            try (in) {
                Files.copy(in, br.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            if (p86.toFile().exists()) {
                chrome = new File(p86.toFile().getPath() + "\\Google\\Chrome\\Application\\chrome.exe");
                firefox = new File(p86.toFile().getPath() + "\\Mozilla Firefox\\firefox.exe");
            }
            String appPath = "";
            // The candidates are tried in a fixed order: first, second, then third, and the first
            // one found wins.
            if (chrome.exists()) {
                appPath = chrome.getPath();
            } else if (firefox.exists()) {
                appPath = firefox.getPath();
            } else if (iexplore.exists()) {
                appPath = iexplore.getPath();
            }
            // An empty appPath means no candidate was found, so nothing is launched.
            if (appPath.equals("")) {
                return;
            }
            String url = br.toURI().toURL().toString();
            // The first two candidates get "-new-window"; the third gets an empty argument in its
            // place.
            String options = appPath.endsWith("iexplore.exe") ? "" : "-new-window";
            runtime.exec(new String[] { appPath, options, url });
        } catch (Exception e) {
            // A missing resource, a failed copy or a failed launch all end up here and are only
            // printed.
            e.printStackTrace();
        }
    }

    static void openIntroduction(final MainWindow window) {
        // Opens the bundled introduction PDF through openInBrowser; the window argument is not
        // needed to find the file.
        openInBrowser("SolbeBex-Introduction.pdf");
    }

    static void openUserGuide(final MainWindow window) {
        // Opens the bundled user guide PDF the same way as openIntroduction.
        openInBrowser("SRobotUserGuide.pdf");
    }

    static void confirmExit(final MainWindow window) {
        // openConfirm returns true only for OK; on cancel the window stays open and the model is
        // untouched.
        if (MessageDialog.openConfirm(window.getShell(), Messages.localize("Dialog.Title"),
                Messages.localize("Dialog.Exit.ConfirmMessage"))) {
            // The model is reset before close, matching the close-box path in
            // handleShellCloseEvent.
            window.appModel.reset();
            window.close();
        }
    }

    static void layoutLego(final MainWindow window) {
        // Uses legoPanel's preferred size as the scroll minimum, in the same way layoutRobot sizes
        // robotView.
        Point size = window.legoPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        window.legoScroll.setMinSize(size);
    }

    static void saveModel(final MainWindow window) {
        // The model runs the save itself, using the window's shell as the parent for any dialog it
        // opens.
        window.appModel.saveFile(window.getShell());
    }

    static void openModel(final MainWindow window) {
        // The model runs the open itself, with the window's shell as the dialog parent.
        window.appModel.openFile(window.getShell());
    }

    static void createModel(final MainWindow window) {
        // The model replaces its document with a new one.
        window.appModel.newDocument();
    }

    static void showImportDialog(final MainWindow window) {
        // The dialog gets the shared model under "guiData" before open, so it works on the same
        // data as the panels.
        ImportDialog dialog = new ImportDialog(window.getShell(), SWT.DIALOG_TRIM);
        dialog.setValue("guiData", window.appModel);
        dialog.open();
    }

    static void showExportDialog(final MainWindow window) {
        // Set up like the import dialog: DIALOG_TRIM style, with the shared model set under
        // "guiData" before open.
        ExportDialog dialog = new ExportDialog(window.getShell(), SWT.DIALOG_TRIM);
        dialog.setValue("guiData", window.appModel);
        dialog.open();
    }
   }
