/*
 * Builds a tab that lists the robots of the shared DataManager's robot store in a two-column
 * table, with buttons to add a simulated robot, add a non-simulated robot and delete the selected
 * one. bindData must run after the parent stores the DataManager under the "guiData" key and
 * before any refresh, since it registers this tab with the settings and the robot store and every
 * later method reads guiData. Button and table events go to listener objects built with this tab,
 * and the package-private methods at the end act on a dialog or on the current table selection.
 */
package vn.edu.solbebex.robot.view.gui;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

import vn.edu.solbebex.robot.view.gui.data.DataManager;
import vn.edu.solbebex.robot.view.gui.config.RobotConfig;

/**
 * Tab folder showing the list of robots.
 */
public final class RobotListTab extends TabFolder implements RefreshableView, SettingsListener
{

	/**
	 * Created in a field initializer, which runs after the super constructor and before the
	 * constructor body, so the tab item already exists when the body configures it.
	 */
	private TabItem tabItem = new TabItem(this, SWT.NONE);
	/**
	 * Each row carries its RobotConfig as item data, which refreshTable, deleteRobot and
	 * selectRobot read back.
	 */
	Table table;
	/**
	 * Null until bindData runs, yet every later method dereferences it.
	 */
	DataManager guiData;

	public RobotListTab(final Composite parent, final int style)
	{
		super(parent, SWT.NULL);
		
		{
			tabItem.setImage(SWTResourceManager.getImage(this.getClass(),
					"/images/gui/list_16.png"));
			tabItem.setToolTipText(vn.edu.solbebex.robot.i18n.Messages
					.localize("Robot.List.ToolTip"));
			tabItem.setText(vn.edu.solbebex.robot.i18n.Messages.localize("Robot.List"));
			Composite composite = new Composite(this, SWT.BORDER);
			tabItem.setControl(composite);
			{
				composite.setLayout(new FormLayout());
				Label lblNewLabel = new Label(composite, SWT.NONE);
				FormData fd_lblNewLabel = new FormData();
				fd_lblNewLabel.top = new FormAttachment(0, 5);
				fd_lblNewLabel.left = new FormAttachment(0, 5);
				lblNewLabel.setLayoutData(fd_lblNewLabel);
				lblNewLabel.setText(vn.edu.solbebex.robot.i18n.Messages.localize("Robot.List"));
				
				
				Button newSimRobotBtn = new Button(composite, SWT.NONE);
				newSimRobotBtn
						.setImage(SWTResourceManager.getImage(this.getClass(),
								"/images/gui/add_16.png"));
				newSimRobotBtn.addSelectionListener(new NewSimRobotListener(this));
				FormData fd_start = new FormData();
				// The add-simulated button's bottom edge sits at 75 percent of the composite's
				// height minus 10 pixels, so in a 400-pixel-tall composite it ends at y = 290. The
				// other buttons and the table are placed relative to it.
				fd_start.bottom = new FormAttachment(75, -10);
				fd_start.right = new FormAttachment(100, -5);
				newSimRobotBtn.setLayoutData(fd_start);
				newSimRobotBtn.setText(vn.edu.solbebex.robot.i18n.Messages.localize("Button.NewSimRobot"));

				Button newLegoRobot = new Button(composite, SWT.NONE);
				newLegoRobot
						.setImage(SWTResourceManager.getImage(this.getClass(),
								"/images/gui/add_16.png"));
				newLegoRobot.addSelectionListener(new NewLegoRobotListener(this));
				FormData fd_stop = new FormData();
				// Stacks the second add button 5 pixels above the add-simulated button, flush with
				// the same right margin.
				fd_stop.bottom = new FormAttachment(newSimRobotBtn, -5, SWT.TOP);
				fd_stop.right = new FormAttachment(100, -5);
				newLegoRobot.setLayoutData(fd_stop);
				newLegoRobot.setText(vn.edu.solbebex.robot.i18n.Messages
						.localize("Button.NewLegoRobot"));

				Button btnDel = new Button(composite, SWT.NONE);
				btnDel
						.setImage(SWTResourceManager.getImage(this.getClass(),
								"/images/gui/delete_16.png"));
				btnDel.addSelectionListener(new DeleteRobotListener(this));

				FormData fd_pause = new FormData();
				// The delete button shares the top edge of the button it is attached to and sits 6
				// pixels to its left.
				fd_pause.top = new FormAttachment(newLegoRobot, 0, SWT.TOP);
				fd_pause.right = new FormAttachment(newLegoRobot, -6);
				btnDel.setLayoutData(fd_pause);
				btnDel.setText(vn.edu.solbebex.robot.i18n.Messages
						.localize("Robot.Action.Delete"));

				// Without SWT.MULTI the table allows at most one selected row, so
				// getSelectionCount in deleteRobot and selectRobot is either 0 or 1.
				table = new Table(composite,  SWT.FULL_SELECTION | SWT.BORDER);
				table.addSelectionListener(new RobotTableSelectionListener(this));
				FormData fd_table = new FormData();
				// The table fills the width and the space from 5 pixels below the label down to 10
				// pixels above the button stack.
				fd_table.bottom = new FormAttachment(newLegoRobot, -10, SWT.TOP);
				fd_table.top = new FormAttachment(lblNewLabel, 5);
				fd_table.right = new FormAttachment(100, -5);
				fd_table.left = new FormAttachment(0, 5);
				table.setLayoutData(fd_table);
				table.setHeaderVisible(true);
				table.setLinesVisible(true);

				
				TableColumn nameColumn = new TableColumn(table, SWT.NONE);
				nameColumn.setWidth(150);
				nameColumn.setText(vn.edu.solbebex.robot.i18n.Messages.localize("Robot.Info.Name"));
				TableColumn visibleColumn = new TableColumn(table, SWT.NONE);
				visibleColumn.setWidth(80);
				visibleColumn.setText(vn.edu.solbebex.robot.i18n.Messages.localize("Robot.List.Simulation"));

			}

		}
		
	}

	/**
	 * SWT's default check rejects subclasses of its widgets declared outside SWT itself; the empty
	 * override lets this TabFolder subclass be constructed.
	 */
	protected final void checkSubclass()
	{
		// Allow subclassing
	}

	public final void bindData()
	{
		guiData = (DataManager) this.getData("guiData");
		guiData.getSettings().addListener(this);
		guiData.getRobotStore().addListener(this);
	}

	private void refreshTable()
	{
		{
			// Existing rows are disposed and cleared, then one row is added per robot in the order
			// the store returns them.
			TableItem titems[] = table.getItems();
			for (TableItem titem: titems)
				titem.dispose();
			table.removeAll();
			for (RobotConfig robot: (ArrayList<RobotConfig>) guiData.getRobotStore().getRobots())
			{
				TableItem item = new TableItem(table, SWT.NONE);
				item.setText(0, robot.getName());
				// Column 1 gets the fixed marker "Có" for simulated robots and a single space
				// otherwise.
				if (robot.isSimulated())
					item.setText(1, "Có");
				else
					item.setText(1, " ");
				item.setData(robot);
			}
		}
		// Re-selects the store's selected robot by comparing row data by reference against the
		// objects attached to the rows above, so the highlight is restored after a rebuild.
		RobotConfig dataRobot = guiData.getRobotStore().getSelected();
		if (dataRobot != null)
		{
			TableItem item = null;
			for (TableItem titem: table.getItems())
			{
				if (titem.getData() == dataRobot)
				{
					item = titem;
					break;
				}
			}
			table.setSelection(item);
		}

	}

	@Override
	public final void settingsChanged(int change)
	{
		// Both settingsChanged and refresh do nothing unless the settings mode equals 1, so in any
		// other mode the table keeps its old rows until a later call made in mode 1.
		if (guiData.getSettings().getMode() != 1)
			return;

		// Only code 0 triggers a rebuild.
		if (change == 0)
			refreshTable();

	}

	@Override
	public final void refresh()
	{
		if (guiData.getSettings().getMode() != 1)
			return;

		refreshTable();
	}

	/**
	 * Opens the dialog in simulated mode and adds a robot with its name, wheel diameter, track
	 * width, maximum rpm and description only when showDialog returns non-null; a null result adds
	 * nothing.
	 */
	void newSimRobot()
	{
		NewRobotDialog dialog = new NewRobotDialog(getShell(), SWT.DIALOG_TRIM);
		// The dialog receives the same DataManager, under the same "guiData" key, that this tab
		// read in bindData.
		dialog.putData("guiData", guiData);
		dialog.setSimulated(true);
		Object result = dialog.showDialog();
		if (result != null)
			guiData.getRobotStore().addRobot(dialog.getName(), dialog.getWheelDiameter(),
					dialog.getTrackWidth(), dialog.getMaxRpm(), dialog.getDescription());
	}

	/**
	 * Same as newSimRobot but without wheel diameter and track width; a null result adds nothing.
	 */
	void newLegoRobot()
	{
		NewRobotDialog dialog = new NewRobotDialog(getShell(), SWT.DIALOG_TRIM);
		dialog.putData("guiData", guiData);
		dialog.setSimulated(false);
		Object result = dialog.showDialog();
		if (result != null)
			guiData.getRobotStore().addSimpleRobot(dialog.getName(), dialog.getMaxRpm(),
					dialog.getDescription());
	}

	/**
	 * Removes the robot attached to the selected row from the store; with no row selected nothing
	 * happens.
	 */
	void deleteRobot()
	{
		if (table.getSelectionCount() == 1)
		{
			TableItem item = table.getSelection()[0];
			RobotConfig robot = (RobotConfig) item.getData();
			guiData.getRobotStore().removeRobot(robot);
		}
	}

	/**
	 * Stores the selected row's robot as the store's selected robot, which refreshTable later uses
	 * to restore the highlight; with no row selected the store's selection stays as it was.
	 */
	void selectRobot()
	{
		if (table.getSelectionCount() == 1)
		{
			TableItem item = table.getSelection()[0];
			guiData.getRobotStore().setSelected((RobotConfig) item.getData());
		}
	}
}
