/*
 * Modal SWT dialog for picking a file and choosing which terrane and robot configurations in it to
 * import. open() builds a fixed-pixel layout, wires the browse, cancel and import buttons to
 * listeners that receive this dialog, then runs an event loop until the shell is disposed and
 * returns result. The static helpers loadFile and importSelected work through the dialog's tables,
 * shell, file name field and values map. Both read a DataManager stored under "guiData", so that
 * entry must be set before either runs. A successful import sets a non-null result and disposes
 * the shell, which ends open().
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
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import vn.edu.solbebex.robot.i18n.Messages;
import vn.edu.solbebex.robot.view.gui.data.DataManager;
import vn.edu.solbebex.robot.view.gui.config.RobotConfig;
import vn.edu.solbebex.robot.view.gui.aux.RobotConfigData;
import vn.edu.solbebex.robot.view.gui.terrane.Terrane;
import vn.edu.solbebex.robot.view.gui.aux.TerraneData;

/**
 * Importing dialog.
 */
public final class ImportDialog extends Dialog {

	/**
	 * Stays null unless importSelected accepts the selection, in which case it holds a plain
	 * marker object that open() returns.
	 */
	protected Object result;
	/**
	 * Created in open() and also used by the static helpers as the parent for readFile and for
	 * error message boxes, so they must run only after open() has built it.
	 */
	protected Shell shell;
	Text fileNameText;
	/**
	 * Each row of both tables carries its Terrane or RobotConfig object as item data, which
	 * importSelected reads back for the checked rows.
	 */
	Table terraneTable;
	Table robotTable;

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            parent shell
	 * @param style
	 *            SWT styles (ignored)
	 * @wbp.parser.constructor
	 */
	public ImportDialog(Shell parent, int style) {
		// The style argument is ignored; the dialog always uses DIALOG_TRIM.
		super(parent, SWT.DIALOG_TRIM);
	}

	/**
	 * Opens the dialog and waits until the dialog is closed.
	 * 
	 * @return a non-null object if data was imported, otherwise <code>null</code>
	 */
	public final Object open() {
		Shell parent = getParent();
		// APPLICATION_MODAL blocks input to the application's other windows while the import runs.
		shell = new Shell(parent, SWT.DIALOG_TRIM
				| SWT.APPLICATION_MODAL);
		shell.setImage(SWTResourceManager.getImage(getClass(), "/images/gui/solbebex_icon.png"));
		shell.addDisposeListener(new ImportDialogDisposeListener(this));
		shell.addShellListener(new ImportShellCloseListener(this));
		// Gives a 510 x 594 shell, and the centering below reads this size back, so it must be set
		// first.
		shell.setSize(510, 612 - 18);
		shell.setText(Messages.localize("File.Import.Label"));
		// With no layout manager, every child is placed by the absolute setBounds calls below,
		// which assume this fixed shell size.
		shell.setLayout(null);
		// keep it on the center of main window
		shell.setBounds(
				getParent().getBounds().x
						+ (getParent().getBounds().width - shell.getSize().x)
						/ 2,
				getParent().getBounds().y
						+ (getParent().getBounds().height - shell.getSize().y)
						/ 2, shell.getSize().x, shell.getSize().y);
		
		Composite header = new Composite(shell, SWT.BORDER);
		header.setBounds(-1, -1, 506, 70);
		header.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		
		Label lblTtulo = new Label(header, SWT.NONE);
		lblTtulo.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblTtulo.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		lblTtulo.setBounds(10, 10, 329, 23);
		lblTtulo.setText(Messages.localize("File.Import.Text"));
		
		Label lblNewLabel = new Label(header, SWT.NONE);
		lblNewLabel.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblNewLabel.setBounds(20, 36, 242, 15);
		lblNewLabel.setText(Messages.localize("File.Import.SelectFileAndData"));
		
		Label label = new Label(header, SWT.NONE);
		label.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		label.setImage(SWTResourceManager.getImage(getClass(), "/images/gui/terrane_66_48.png"));
		label.setBounds(425, 10, 66, 48);
		
		Composite composite = new Composite(shell, SWT.BORDER);
		composite.setBounds(-1, 68, 506, 451);
		composite.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
		
		// file name
		fileNameText = new Text(composite, SWT.BORDER);
		// Not editable, so the field holds only what code puts there, and loadFile reads that text
		// as the path.
		fileNameText.setEditable(false);
		fileNameText.setToolTipText(Messages.localize("File.Import.InputFileName"));
		fileNameText.setBounds(62, 10, 398, 21);

		Label label2 = new Label(composite, SWT.NONE);
		label2.setBounds(10, 13, 46, 15);
		label2.setText(Messages.localize("File"));

		Button browseButton = new Button(composite, SWT.NONE);
		browseButton.addSelectionListener(new BrowseImportFileListener(this));
		browseButton.setToolTipText(Messages.localize("File.Import.SelectImportingFile"));
		browseButton.setBounds(466, 8, 26, 25);
		browseButton.setText("...");
		
		Label lblSelectTerrane = new Label(composite, SWT.NONE);
		lblSelectTerrane.setText(Messages.localize("File.Import.SelectTerrane"));
		lblSelectTerrane.setBounds(10, 42, 156, 15);
		
		// terrane configuration selection
		TableViewer terraneConfigViewer = new TableViewer(composite, SWT.CHECK
				| SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);

		// SWT.CHECK gives each row a checkbox that importSelected reads with getChecked,
		// independent of row selection.
		terraneTable = terraneConfigViewer.getTable();
		terraneTable.setHeaderVisible(true);
		terraneTable.setLinesVisible(true);
		terraneTable.setBounds(10, 63, 482, 180);

		// Columns are created in order, so name, width, height and description get indices 0 to 3,
		// matching the setText indices in loadFile.
		TableViewerColumn tableViewerColumn = new TableViewerColumn(
				terraneConfigViewer, SWT.NONE);
		TableColumn nameCol = tableViewerColumn.getColumn();
		nameCol.setWidth(100);
		nameCol.setText(Messages.localize("Terrane.Info.Name"));

		TableViewerColumn tableViewerColumn2 = new TableViewerColumn(
				terraneConfigViewer, SWT.NONE);
		TableColumn widthCol = tableViewerColumn2.getColumn();
		widthCol.setWidth(65);
		widthCol.setText(Messages.localize("Terrane.Info.Width") + " (px)");

		TableViewerColumn tableViewerColumn3 = new TableViewerColumn(
				terraneConfigViewer, SWT.NONE);
		TableColumn heightCol = tableViewerColumn3.getColumn();
		heightCol.setWidth(65);
		heightCol.setText(Messages.localize("Terrane.Info.Height") + " (px)");

		TableViewerColumn tableViewerColumn4 = new TableViewerColumn(
				terraneConfigViewer, SWT.NONE);
		TableColumn descCol = tableViewerColumn4.getColumn();
		descCol.setWidth(400);
		descCol.setText(Messages.localize("Terrane.Info.Description"));
		
		Label lblSelectRobotConfiguration = new Label(composite, SWT.NONE);
		lblSelectRobotConfiguration.setText(Messages.localize("File.Import.SelectRobotConfiguration"));
		lblSelectRobotConfiguration.setBounds(10, 249, 156, 15);

		// robot configuration selection
		TableViewer robotConfigViewer = new TableViewer(composite, SWT.CHECK
				| SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);

		robotTable = robotConfigViewer.getTable();
		robotTable.setHeaderVisible(true);
		robotTable.setLinesVisible(true);
		robotTable.setBounds(10, 270, 482, 167);

		// Robot columns get indices 0 to 2 (name, simulation, description) in creation order,
		// matching loadFile.
		TableViewerColumn tableViewerColumn5 = new TableViewerColumn(
				robotConfigViewer, SWT.NONE);
		TableColumn robotNameCol = tableViewerColumn5.getColumn();
		robotNameCol.setWidth(100);
		robotNameCol.setText(Messages.localize("Robot.Info.Name"));
		
		TableViewerColumn tableViewerColumn6 = new TableViewerColumn(
				robotConfigViewer, SWT.NONE);
		TableColumn robotSimCol = tableViewerColumn6.getColumn();
		robotSimCol.setWidth(70);
		robotSimCol.setText(Messages.localize("Robot.List.Simulation"));
		
		TableViewerColumn tableViewerColumn7 = new TableViewerColumn(
				robotConfigViewer, SWT.NONE);
		TableColumn robotDescCol = tableViewerColumn7.getColumn();
		robotDescCol.setWidth(400);
		robotDescCol.setText(Messages.localize("Robot.Info.Description"));

		Composite bottom = new Composite(shell, SWT.BORDER);
		bottom.setBounds(-1, 518, 506, 50);
		bottom.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
		
		Button cancelButton = new Button(bottom, SWT.NONE);
		cancelButton.setImage(SWTResourceManager.getImage(getClass(), "/images/gui/delete_16.png"));
		cancelButton.addSelectionListener(new ImportCancelListener(this));
		cancelButton.setBounds(336, 10, 75, 25);
		cancelButton.setText(Messages.localize("Button.Cancel"));

		Button importButton = new Button(bottom, SWT.NONE);
		importButton.setImage(SWTResourceManager.getImage(getClass(), "/images/gui/import_16.png"));
		importButton.addSelectionListener(new ImportButtonListener(this));
		importButton.setBounds(417, 10, 75, 25);
		importButton.setText(Messages.localize("File.Import"));

		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// The loop blocks this call until the shell is disposed, either by importSelected or
		// elsewhere, and only then is result returned.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/** A map {key : object} that contains data for selected listener object */
	Map values = new HashMap();
	
	/**
	 * Sets a {@code value} for {@code key} in the {@code values} map.
	 * @param key The key to be placed into this map.
	 * @param value The value to be associated with this key.
	 */
	public final void setValue(String key, Object value) {
		// A later call with the same key replaces the earlier value.
		values.put(key, value);
	}

	/**
	 * Returns the value to which the specified key is mapped, or null if this map contains no mapping
	 * for the key.
	 * @param key The key whose associated value is to be returned.
	 * @return the value to which the specified key is mapped, or {@code null} if this map
     *         contains no mapping for the key.
	 */
	final Object getValue(final String key) {
		return values.get(key);
	}

	/**
	 * Reads the chosen file and lists its terrane and robot configurations.
	 * 
	 * @param dialog
	 *            the import dialog
	 */
	static void loadFile(ImportDialog dialog) {
		// A DataManager must be stored under "guiData" through setValue before this is called.
		DataManager guiData = (DataManager) dialog.getValue("guiData");
		// Both tables are cleared first, so loading a second file replaces the rows instead of
		// appending to them, even when the read returns null.
		dialog.terraneTable.removeAll();
		dialog.robotTable.removeAll();
		// A null return leaves both tables empty; otherwise element 0 must be the terrane list and
		// element 1 the robot list, as the unchecked casts below assume.
		Object[] data = guiData.readFile(dialog.shell, dialog.fileNameText.getText());
		if (data != null) {
			ArrayList<Terrane> terranes = (ArrayList<Terrane>) data[0];
			for (Terrane terrane : terranes) {
				TableItem item = new TableItem(dialog.terraneTable, SWT.NONE);
				item.setText(0, terrane.getName());
				// String concatenation turns the int dimensions into cell text.
				item.setText(1, "" + terrane.getWidth());
				item.setText(2, "" + terrane.getHeight());
				item.setText(3, terrane.getDescription());
				item.setData(terrane);
			}
			ArrayList<RobotConfig> robots = (ArrayList<RobotConfig>) data[1];
			for (RobotConfig robot : robots) {
				TableItem item = new TableItem(dialog.robotTable, SWT.NONE);
				item.setText(0, robot.getName());
				if (robot.isSimulated()) {
					item.setText(1, Messages.localize("Message.Yes"));
				} else {
					// A non-simulated robot gets a single space rather than text, so the cell
					// looks blank.
					item.setText(1, " ");
				}
				item.setText(2, robot.getLabel());
				item.setData(robot);
			}
		}
	}

	/**
	 * Adds the checked configurations to the stores and closes the dialog.
	 * The dialog stays open if a name is rejected or nothing is checked.
	 * 
	 * @param dialog
	 *            the import dialog
	 */
	static void importSelected(ImportDialog dialog) {
		// Both stores come from the same DataManager under "guiData".
		TerraneData terraneStore = ((DataManager) dialog.getValue("guiData")).getTerraneStore();
		RobotConfigData robotStore = ((DataManager) dialog.getValue("guiData")).getRobotStore();
		boolean valid = true;
		ArrayList<Terrane> terranes = new ArrayList<>();
		ArrayList<RobotConfig> robots = new ArrayList<>();
		// Names are trimmed only for validation; the config object is added with its name
		// unchanged. The first rejected name shows one error box and stops the scan.
		for (TableItem item : dialog.terraneTable.getItems()) {
			if (item.getChecked()) {
				Terrane config = (Terrane) item.getData();
				String error = terraneStore.validateName(config.getName().trim());
				if (error != null) {
					String message = Messages.localize("File.Import.ConfigName")
							+ config.getName().trim() + "\r\n" + error;
					MessageBox box = new MessageBox(dialog.shell, SWT.ICON_ERROR | SWT.OK);
					box.setText(Messages.localize("Application.Name"));
					box.setMessage(message);
					box.open();
					valid = false;
					break;
				}
				terranes.add(config);
			}
		}
		// If a terrane name failed, robots are not checked at all, so at most one error box
		// appears per click.
		if (valid) {
			for (TableItem item : dialog.robotTable.getItems()) {
				if (item.getChecked()) {
					RobotConfig config = (RobotConfig) item.getData();
					String error = robotStore.validateName(config.getName().trim());
					if (error != null) {
						String message = Messages.localize("File.Import.ConfigName")
								+ config.getName().trim() + "\r\n" + error;
						MessageBox box = new MessageBox(dialog.shell, SWT.ICON_ERROR | SWT.OK);
						box.setText(Messages.localize("Application.Name"));
						box.setMessage(message);
						box.open();
						valid = false;
						break;
					}
					robots.add(config);
				}
			}
		}
		// With nothing checked, the dialog stays open and shows no message.
		if (terranes.size() == 0 && robots.size() == 0) {
			valid = false;
		}
		// Nothing is added until every checked name has passed, so one rejected name leaves both
		// stores unchanged.
		if (valid) {
			ArrayList<Terrane> terraneConfigs = terraneStore.getTerranes();
			for (Terrane terrane : terranes) {
				terraneConfigs.add(terrane);
			}
			// notifyChanged(0) is called on each store even when no items of that kind were
			// checked.
			terraneStore.notifyChanged(0);
			ArrayList<RobotConfig> robotConfigs = robotStore.getRobots();
			for (RobotConfig robot : robots) {
				robotConfigs.add(robot);
			}
			robotStore.notifyChanged(0);
		}
		// The shell is left open so the user can change the checked rows and try again.
		if (!valid) {
			dialog.result = null;
			return;
		}
		// Any non-null object signals success to open()'s caller, and disposing the shell ends its
		// event loop.
		dialog.result = new Object();
		dialog.shell.dispose();
	}
}
