/*
 * Modal export dialog built from absolutely placed SWT widgets: open fills two checkbox tables,
 * one row per terrane and one per robot configuration, from the DataManager stored under
 * "guiData", then runs its own event loop. The "..." button, Cancel, Export and the shell's close
 * and dispose events go to separate listener classes that each receive this dialog. export reads
 * the checked rows and hands them, with the file name, to DataManager.writeFile. It closes the
 * dialog only when that write reports success and otherwise leaves it open.
 */
package vn.edu.solbebex.robot.view.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.wb.swt.SWTResourceManager;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import vn.edu.solbebex.robot.i18n.Messages;
import vn.edu.solbebex.robot.view.gui.data.DataManager;
import vn.edu.solbebex.robot.view.gui.config.RobotConfig;
import vn.edu.solbebex.robot.view.gui.terrane.Terrane;

/**
 * Modal dialog for picking terranes and robot configurations and writing them to one file. The
 * caller must store a DataManager under "guiData" with setValue before calling open.
 */
public final class ExportDialog extends Dialog {

	/**
	 * Read by open after its loop ends; only export sets it to a non-null marker.
	 */
	protected Object result;
	protected Shell shell;
	
	/**
	 * Package-private, like the two tables, so code elsewhere in this package, such as the static
	 * export method, can reach them.
	 */
	Text fileNameText;
	Table terraneTable;
	Table robotTable;
	
    /**
     * The style argument is ignored here: the Dialog is always built with SWT.DIALOG_TRIM, and
     * open creates its own modal shell.
     */
    public ExportDialog(Shell parent, int style) {
        super(parent, SWT.DIALOG_TRIM);
    }

    /**
     * Builds the widgets, then blocks in the event loop until the shell is disposed. export
     * sets a non-null result only after a successful write.
     */
    public final Object open() {
        // APPLICATION_MODAL blocks input to the application's other windows while this shell is
        // open.
        this.shell = new Shell(this.getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        this.shell.setImage(SWTResourceManager.getImage(this.getClass(),
            "/images/gui/solbebex_icon.png"));
        this.shell.addDisposeListener(new ExportDisposeListener(this));
        this.shell.addShellListener(new ExportShellCloseListener(this));
        this.shell.setSize(510, 594);
        this.shell.setText(Messages.localize("File.Export.Label"));
        // With a null layout every widget is placed by setBounds in pixels, so moving or resizing
        // a control means editing its numbers; nothing reflows.
        this.shell.setLayout(null);
        // Centres the shell on its parent: for a parent at x=100 with width 1000, x = 100 + (1000
        // - 510) / 2 = 345; y is found the same way from the heights.
        this.shell.setBounds(this.getParent().getBounds().x
            + (this.getParent().getBounds().width - shell.getSize().x) / 2,
            this.getParent().getBounds().y
                + (this.getParent().getBounds().height - shell.getSize().y) / 2,
            this.shell.getSize().x, this.shell.getSize().y);

        Composite header;
        header = new Composite(this.shell, SWT.BORDER);
        // Placed at -1, -1 so its border starts just outside the top-left of the shell's client
        // area.
        header.setBounds(-1, -1, 506, 70);
        header.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

        Label headerLabel;
        headerLabel = new Label(header, SWT.NONE);
        headerLabel.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        headerLabel.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
        headerLabel.setBounds(10, 10, 329, 23);
        headerLabel.setText(Messages.localize("File.Export.Label"));

        Label headerText;
        headerText = new Label(header, SWT.NONE);
        headerText.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        headerText.setBounds(20, 36, 260, 15);
        headerText.setText(Messages.localize("File.Export.Text"));

        Label headerIcon;
        headerIcon = new Label(header, SWT.NONE);
        headerIcon.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        headerIcon.setImage(SWTResourceManager.getImage(this.getClass(),
            "/images/gui/terrane_66_48.png"));
        headerIcon.setBounds(425, 10, 66, 48);

        Composite content;
        content = new Composite(this.shell, SWT.BORDER);
        // Starts at y=68, inside the header's last rows (the header ends at 69), so the two
        // borders overlap.
        content.setBounds(-1, 68, 506, 451);
        content.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));

        this.fileNameText = new Text(content, SWT.BORDER);
        // Read-only, so the name export passes on is only whatever text code places here; it
        // starts empty.
        this.fileNameText.setEditable(false);
        this.fileNameText.setToolTipText(Messages.localize("File.Export.InputFileName"));
        this.fileNameText.setBounds(62, 10, 398, 21);

        Label fileLabel;
        fileLabel = new Label(content, SWT.NONE);
        fileLabel.setBounds(10, 13, 46, 15);
        fileLabel.setText(Messages.localize("File"));

        Button selectTargetFileButton;
        selectTargetFileButton = new Button(content, SWT.NONE);
        selectTargetFileButton.addSelectionListener(new ExportFileSelectListener(this));
        selectTargetFileButton.setToolTipText(Messages.localize("File.Export.SelectTargetFile"));
        selectTargetFileButton.setBounds(466, 8, 26, 25);
        selectTargetFileButton.setText("...");

        Label selectTerraneLabel;
        selectTerraneLabel = new Label(content, SWT.NONE);
        selectTerraneLabel.setText(Messages.localize("File.Export.SelectTerrane"));
        selectTerraneLabel.setBounds(10, 42, 156, 15);


        // SWT.CHECK adds a checkbox to each row; export reads getChecked, not the highlighted
        // selection, so selecting a row without ticking it leaves it out.
        TableViewer terraneTableViewer = new TableViewer(content, SWT.BORDER | SWT.CHECK
            | SWT.MULTI | SWT.FULL_SELECTION);
        this.terraneTable = terraneTableViewer.getTable();
        this.terraneTable.setHeaderVisible(true);
        this.terraneTable.setLinesVisible(true);
        this.terraneTable.setBounds(10, 63, 482, 180);

        TableViewerColumn terraneName = new TableViewerColumn(terraneTableViewer, SWT.NONE);
        TableColumn tbColName = terraneName.getColumn();
        tbColName.setWidth(100);
        tbColName.setText(Messages.localize("Terrane.Info.Name"));

        TableViewerColumn terraneWidth = new TableViewerColumn(terraneTableViewer, SWT.NONE);
        TableColumn tbColWidth = terraneWidth.getColumn();
        tbColWidth.setWidth(65);
        tbColWidth.setText(Messages.localize("Terrane.Info.Width") + " (px)");

        TableViewerColumn terraneHeight = new TableViewerColumn(terraneTableViewer, SWT.NONE);
        TableColumn tbColHeight = terraneHeight.getColumn();
        tbColHeight.setWidth(65);
        tbColHeight.setText(Messages.localize("Terrane.Info.Height") + " (px)");

        TableViewerColumn terraneDescription = new TableViewerColumn(terraneTableViewer, SWT.NONE);
        TableColumn tbDescriptionName = terraneDescription.getColumn();
        tbDescriptionName.setWidth(400);
        tbDescriptionName.setText(Messages.localize("Terrane.Info.Description"));

        // If setValue("guiData", ...) was never called this is null and the next statement throws
        // NullPointerException before the shell is shown.
        DataManager guiData = (DataManager)this.getValue("guiData");

        //Fill terrane data
        ArrayList<Terrane> terranes = guiData.getTerraneStore().getTerranes();
        // Each row keeps its Terrane as data, and export casts it back, so row data must stay
        // a Terrane. The text indices must match the order the columns were created in.
        for (Terrane terrane : terranes) {
            TableItem row = new TableItem(this.terraneTable, SWT.NONE);
            row.setText(0, terrane.getName());
            // "" + int turns the size into decimal text, e.g. 600 becomes "600".
            row.setText(1, "" + terrane.getWidth());
            row.setText(2, "" + terrane.getHeight());
            row.setText(3, terrane.getDescription());
           row.setData(terrane);

        }

       Label selectRobotLabel;
       selectRobotLabel = new Label(content, SWT.NONE);
       selectRobotLabel.setText(Messages.localize("File.Export.SelectRobotConfiguration"));
       selectRobotLabel.setBounds(10, 249, 156, 15);

       TableViewer robotTableViewer = new TableViewer(content, SWT.BORDER | SWT.CHECK | SWT.MULTI | SWT.FULL_SELECTION);
       this.robotTable = robotTableViewer.getTable();
       this.robotTable.setHeaderVisible(true);
       this.robotTable.setLinesVisible(true);
       this.robotTable.setBounds(10, 270, 482, 167);

       TableViewerColumn robotName = new TableViewerColumn(robotTableViewer, SWT.NONE);
       TableColumn tbRobotName = robotName.getColumn();
       tbRobotName.setWidth(100);
       tbRobotName.setText(Messages.localize("Robot.Info.Name"));

       TableViewerColumn robotSimulationColumn = new TableViewerColumn(robotTableViewer, SWT.NONE);
       TableColumn tbSimulation = robotSimulationColumn.getColumn();
       tbSimulation.setWidth(70);
       tbSimulation.setText(Messages.localize("Robot.List.Simulation"));

       TableViewerColumn robotDescription = new TableViewerColumn(robotTableViewer, SWT.NONE);
       TableColumn tbRobotDescription = robotDescription.getColumn();
       tbRobotDescription.setWidth(400);
       tbRobotDescription.setText(Messages.localize("Robot.Info.Description"));

       //Fill robot data
       ArrayList<RobotConfig> robots = guiData.getRobotStore().getRobots();
       // Row data must stay a RobotConfig for the cast in export.
       for (RobotConfig r : robots) {
           TableItem row = new TableItem(this.robotTable, SWT.NONE);
           row.setText(0, r.getName());
           // Simulated configurations show the localized yes text; the others get a single space.
           if(r.isSimulated())
        	   row.setText(1, Messages.localize("Message.Yes"));
               else
        	   row.setText(1, " ");
           // The Description column is filled from getLabel.
           row.setText(2, r.getLabel());
           row.setData(r);

       }


        Composite actionbar;
        actionbar = new Composite(this.shell, SWT.BORDER);
        // Starts at y=518, one pixel above the content's bottom edge (68 + 451 = 519), so the
        // borders overlap.
        actionbar.setBounds(-1, 518, 506, 50);
        actionbar.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));

        Button cancelButton;
        cancelButton = new Button(actionbar, SWT.NONE);
        cancelButton.setImage(SWTResourceManager.getImage(this.getClass(),
            "/images/gui/delete_16.png"));
        cancelButton.addSelectionListener(new ExportCancelListener(this));
        cancelButton.setBounds(336, 10, 75, 25);
        cancelButton.setText(Messages.localize("Button.Cancel"));


        Button exportButton;
        exportButton = new Button(actionbar, SWT.NONE);
        exportButton.setImage(SWTResourceManager.getImage(this.getClass(),
            "/images/gui/export_16.png"));
        exportButton.addSelectionListener(new ExportButtonListener(this));
        exportButton.setBounds(417, 10, 75, 25);
        exportButton.setText(Messages.localize("File.Export"));


        // The shell is shown only after every widget and row exists, so the tables open already
        // filled.
        this.shell.open();
        this.shell.layout();
        Display display = getParent().getDisplay();
        // Local event loop: readAndDispatch handles one pending event and sleep waits when none is
        // queued, until the shell is disposed, which export does after a successful write.
        while (!this.shell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }
        return this.result;
    }



	/**
	 * Raw map of caller-supplied values; it is created in the instance initializer below, which
	 * runs before the constructor body, so setValue works right after construction.
	 */
	Map values;

    /**
     * Call with "guiData" and the DataManager before open; a later put under the same key replaces
     * the earlier value.
     */
    public final void setValue(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Returns null for a key that was never set.
     */
    final Object getValue(String key) {
        return values.get(key);
    }

	{
      values = new HashMap<String,Object>();
	}

    /**
     * Collects the data objects of the checked rows of each table, in table order, and calls
     * writeFile only when at least one row of either table is checked; with two terranes and no
     * robots ticked it passes a two-element list and an empty one.
     */
    static void export(ExportDialog dialog) {
        DataManager guiData = (DataManager)dialog.getValue("guiData");
        boolean written = false;
        //Get list of selected terranes and robots needed to export
        ArrayList<Terrane> terranes = new ArrayList<Terrane>();
        for (TableItem item : dialog.terraneTable.getItems()) {
            if (item.getChecked())
                terranes.add((Terrane) item.getData());
        }
        ArrayList<RobotConfig> robots = new ArrayList<RobotConfig>();
        for (TableItem item : dialog.robotTable.getItems()) {
            if (item.getChecked())
                robots.add((RobotConfig) item.getData());
        }

        if (terranes.size() > 0 || robots.size() > 0) {
        	// The file name goes through exactly as the field holds it, including an empty string
        	// if nothing was placed there.
        	written = guiData.writeFile(dialog.shell, dialog.fileNameText.getText(), terranes, robots);
        }

        // Nothing ticked and a false return from writeFile both land here: result is cleared and
        // the shell stays open.
        if (!written) {
            dialog.result = null;
            return;
        }
        // A fresh Object marks success; disposing the shell ends the loop in open, which returns
        // this marker.
        dialog.result = new Object();
        dialog.shell.dispose();
    }

}
