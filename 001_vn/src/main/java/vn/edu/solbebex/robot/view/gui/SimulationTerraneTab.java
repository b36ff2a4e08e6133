package vn.edu.solbebex.robot.view.gui;

import java.util.ArrayList;

import org.eclipse.wb.swt.SWTResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import vn.edu.solbebex.robot.i18n.Messages;
import vn.edu.solbebex.robot.view.gui.data.DataManager;
import vn.edu.solbebex.robot.view.gui.terrane.Terrane;

/**
 * Tab "Danh sách địa hình" gồm các thành phần:  
 * Bảng danh sách địa hình, nút bắt đầu/dừng mô phỏng,  
 * bảng mô tả địa hình, bảng thông báo và bảng thông tin trạng thái.  
 */
public final class SimulationTerraneTab extends TabFolder implements SettingsListener, TerraneListener {
	/** Tab */
	private TabItem tabItem;
	/** Bảng danh sách địa hình */
	Table table;
	/** Bảng mô tả địa hình */
	private Text descriptionText;
	/** Nút bắt đầu/dừng mô phỏng */
	Button toggleButton;
	/** Bảng thông báo */
	Text messageText;
	/** Bảng thông tin trạng thái */
	private Text statusText;
	/** Độ lệch giữa thời gian hệ thống và thời gian của sự kiện */
	long startTimeOffset = -1;
	/** Đang đổi trạng thái nút*/
	boolean toggling = false;
	/** Dữ liệu dùng chung của giao diện */
	DataManager guiData;

	/**
	 * Xây dựng SimulationTerraneTab với parent là cha của SimulationTerraneTab, style = 0.
	 * @param parent composite
	 * @param style int
	 */
	public SimulationTerraneTab(Composite parent, int style) {
		super(parent, SWT.NONE);

		tabItem = new TabItem(this, SWT.NONE);
		tabItem.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/list_16.png"));
		tabItem.setToolTipText(Messages.localize("Simulation.Terrane.List.ToolTip")); //$NON-NLS-1$
		tabItem.setText(Messages.localize("Terrane.List")); //$NON-NLS-1$

		// form phân chia tab thành hai phần tương đương
		SashForm sashForm = new SashForm(this, SWT.VERTICAL | SWT.SMOOTH);
		// The sash form is the tab's content. Its panes follow child creation order, so
		// terranePanel, created first, is the top pane and infoPanel the bottom one.
		tabItem.setControl(sashForm);
		
		// panel chứa danh sách địa hình, nút bắt đầu/dừng, bảng mô tả địa hình (phần trên sashForm)
		Composite terranePanel = new Composite(sashForm, SWT.BORDER);
		FormLayout layout = new FormLayout();
		terranePanel.setLayout(layout);

		// panel chứa bảng thông báo, bảng thông tin (phần dưới sashForm)
		Composite infoPanel = new Composite(sashForm, SWT.BORDER);
		layout = new FormLayout();
		infoPanel.setLayout(layout);
		
		// --------------bắt đầu terranePanel------------------
		// nhãn "Danh sách địa hình"
		Label terranesLabel = new Label(terranePanel, SWT.NONE);
		FormData fData = new FormData();
		fData.right = new FormAttachment(0, 120);
		fData.top = new FormAttachment(0, 5);
		fData.left = new FormAttachment(0, 5);
		terranesLabel.setLayoutData(fData);
		terranesLabel.setText(Messages.localize("Terrane.List")); //$NON-NLS-1$

		// nút bắt đầu/dừng mô phỏng
		toggleButton = new Button(terranePanel, SWT.TOGGLE);
		toggleButton.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/start_16.png"));
		toggleButton.addSelectionListener(new StartStopListener(this));

		fData = new FormData();
		fData.bottom = new FormAttachment(100, -10);
		fData.right = new FormAttachment(100, -10);
		toggleButton.setLayoutData(fData);
		toggleButton.setText("Mô phỏng"); //$NON-NLS-1$
		// StartStopListener casts this data to Long and unboxes it, so it must hold a Long before
		// the first click; a null would throw NullPointerException.
		toggleButton.setData(System.currentTimeMillis());

		// bảng mô tả địa hình
		descriptionText = new Text(terranePanel, SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI | SWT.READ_ONLY | SWT.BORDER);
		fData = new FormData();
		fData.height = 50;
		// The description box sits 10 px above the button, and the label and table are anchored
		// upward from it, so this chain is built from the bottom.
		fData.bottom = new FormAttachment(toggleButton, -10);
		fData.right = new FormAttachment(100, -5);
		fData.left = new FormAttachment(0, 5);
		descriptionText.setLayoutData(fData);

		// nhãn "Mô tả"
		Label descriptionLabel = new Label(terranePanel, SWT.NONE);
		fData = new FormData();
		fData.right = new FormAttachment(0, 100);
		fData.left = new FormAttachment(0, 5);
		fData.bottom = new FormAttachment(descriptionText, -5, SWT.TOP);
		descriptionLabel.setLayoutData(fData);
		descriptionLabel.setText(Messages.localize("Terrane.Info.Description")); //$NON-NLS-1$

		// bảng danh sách địa hình
		table = new Table(terranePanel, SWT.FULL_SELECTION | SWT.BORDER);
		table.addSelectionListener(new TerraneSelectListener(this));
		fData = new FormData();
		// Stretched between the two labels, the table has no fixed height, so it takes up all
		// vertical resizing.
		fData.bottom = new FormAttachment(descriptionLabel, -10);
		fData.top = new FormAttachment(terranesLabel, 5);
		fData.right = new FormAttachment(100, -5);
		fData.left = new FormAttachment(0, 5);
		table.setLayoutData(fData);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// ba cột trong bảng danh sách địa hình
		TableColumn column = new TableColumn(table, SWT.NONE);
		column.setWidth(110);
		column.setText(Messages.localize("Terrane.Info.Name")); //$NON-NLS-1$
		column = new TableColumn(table, SWT.NONE);
		column.setWidth(65);
		column.setText(Messages.localize("Terrane.Info.Width") + " (px)"); //$NON-NLS-1$ //$NON-NLS-2$
		column = new TableColumn(table, SWT.NONE);
		column.setWidth(65);
		column.setText(Messages.localize("Terrane.Info.Height") + " (px)"); //$NON-NLS-1$ //$NON-NLS-2$

		// --------------kết thúc terranePanel------------------

		// --------------bắt đầu infoPanel----------------------

		// nhãn "Thông báo"
		Label messageLabel = new Label(infoPanel, SWT.NONE);
		fData = new FormData();
		fData.top = new FormAttachment(0, 5);
		fData.right = new FormAttachment(0, 100);
		fData.left = new FormAttachment(0, 5);
		messageLabel.setLayoutData(fData);
		messageLabel.setText(Messages.localize("Message")); //$NON-NLS-1$

		// bảng thông báo
		messageText = new Text(infoPanel, SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI | SWT.READ_ONLY | SWT.BORDER);
		fData = new FormData();
		fData.top = new FormAttachment(messageLabel, 5);
		// The 50% attachments split the panel: messages end 2 px above the middle and status
		// starts 2 px below it, leaving a 4 px gap.
		fData.bottom = new FormAttachment(50, -2);
		fData.right = new FormAttachment(100, -5);
		fData.left = new FormAttachment(0, 5);
		messageText.setLayoutData(fData);

		// bảng thông tin trạng thái
		statusText = new Text(infoPanel, SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI | SWT.READ_ONLY | SWT.BORDER);
		fData = new FormData();
		fData.top = new FormAttachment(50, 2);
		fData.bottom = new FormAttachment(100, -5);
		fData.right = new FormAttachment(100, -5);
		fData.left = new FormAttachment(0, 5);
		statusText.setLayoutData(fData);

		// trình đơn xóa bảng thông báo
		Menu menu = new Menu(messageText);
		// The clear item is reachable only from the message box's context menu.
		messageText.setMenu(menu);
		MenuItem clearItem = new MenuItem(menu, SWT.NONE);
		clearItem.addSelectionListener(new ClearMessageListener(this));
		clearItem.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/empty_16.png"));
		clearItem.setText(Messages.localize("Message.Clear"));
		// --------------kết thúc infoPanel----------------------

		// chỉnh kích thước bảng danh sách địa hình
		table.pack();
		// Equal weights give each pane half the height.
		sashForm.setWeights(new int[] { 2, 2 });
	}

	/**
	 * SWT rejects subclasses of its widget classes in checkSubclass; the empty override allows
	 * extending TabFolder.
	 */
	protected final void checkSubclass() {
	}

	/** Đăng ký các listener tương ứng với kiểu dữ liệu */
	public final void registerListeners() {
		// The owner must store a GuiData under "guiData" before this call, and no event or tab
		// method may run before it, since they all read guiData.
		guiData = (DataManager) this.getData("guiData");

		// quan sát thay đổi của trạng thái mô phỏng
		guiData.getSettings().addListener(this);

		// quan sát thay đổi của dữ liệu địa hình
		guiData.getTerraneStore().addListener(this);
	}

	/** Làm mới bảng danh sách địa hình */
	private void refreshTable() {
		TableItem[] itemList = table.getItems();
		for (TableItem it : itemList) {
			it.dispose();
		}
		table.removeAll();

		// thêm hết danh sách địa hình vào table
		for (Terrane t : (ArrayList<Terrane>) guiData.getTerraneStore().getTerranes()) {
			TableItem tableItem = new TableItem(table, SWT.NONE);
			// Column indices 0 to 2 match the three columns created in the constructor. The
			// Terrane stored as row data is what selection reads back.
			tableItem.setText(0, t.getName());
			tableItem.setText(1, t.getWidth() + "");
			tableItem.setText(2, t.getHeight() + "");
			tableItem.setData(t);
		}

		// chọn dòng ứng với địa hình đang được chọn
		TableItem first = null;
		Terrane selected = guiData.getTerraneStore().getSelected();
		if (selected != null) {
			TableItem[] items = table.getItems();
			for (TableItem item : items) {
				Terrane terrane = (Terrane) item.getData();
				// Matching is by identity, so the selected Terrane must be the same instance that
				// getTerranes returned.
				if (terrane == selected) {
					table.setSelection(item);
					first = item;
					break;
				}
			}
			table.setSelection(first);
			descriptionText.setText(selected.getDescription());
		} else {
			descriptionText.setText("");
		}
	}

	@Override
	public final void terraneChanged(int change) {
		// Events are ignored unless the simulation's current tab is 2. Event 0 rebuilds the table,
		// 1 refreshes only the description, and others do nothing.
		if (guiData.getSettings().getMode() != 2) {
			return;
		}
		switch (change) {
		case 0:
			// làm mới bảng danh sách địa hình
			refreshTable();
			break;
		case 1:
			// cập nhật mô tả của địa hình đang chọn
			Terrane selected = guiData.getTerraneStore().getSelected();
			if (selected != null) {
				descriptionText.setText(selected.getDescription());
			} else {
				descriptionText.setText("");
			}
			break;
		}

	}

	/** Thay đổi trạng thái của nút start và dừng */
	private void updateButtonState() {
		if (guiData.getSettings().isSimulationRunning()) {
			toggleButton.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/stop_16.png"));
			toggleButton.setText("Dừng"); //$NON-NLS-1$
			// The table is locked while running, so the selected terrane cannot change
			// mid-simulation.
			table.setEnabled(false);
		} else {
			toggleButton.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/start_16.png"));
			toggleButton.setText("Mô phỏng"); //$NON-NLS-1$
			table.setEnabled(true);
		}
	}

	@Override
	public final void settingsChanged(int change) {
		// This uses the same gate as terraneChanged. Code 0 also rebuilds the table, code 1 only
		// syncs the button, and other indices do nothing.
		if (guiData.getSettings().getMode() != 2) {
			return;
		}
		if (change == 0) {
			refreshTable();
			updateButtonState();
		} else if (change == 1) {
			updateButtonState();
		}
	}

	/** Thêm vào một tin nhắn mới */
	public final void appendMessage(String message) {
		// Each message ends with CRLF, so messages appear one per line.
		messageText.append(message + "\r\n"); //$NON-NLS-1$
	}

	/** Đổi trạng thái hiện thời */
	public final void setStatusText(String message) {
		// This replaces the whole status text, unlike appendMessage.
		statusText.setText(message);
	}
}
