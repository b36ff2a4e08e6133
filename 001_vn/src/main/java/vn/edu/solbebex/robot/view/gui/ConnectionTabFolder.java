package vn.edu.solbebex.robot.view.gui;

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
import org.eclipse.swt.widgets.Text;
import org.eclipse.aux.aux.of;

import vn.edu.solbebex.robot.i18n.Messages;
import vn.edu.solbebex.robot.view.gui.data.DataManager;

/**
 * Connection tab with a robot search table, sub-tabs for compiling a source file and installing a
 * library zip, and a message log. It registers for settings validation only after connect() has
 * run.
 */
public class ConnectionTabFolder extends TabFolder implements SettingsListener {
	/**
	 * filterNames and filterExtensions are parallel arrays. The label at index i describes the
	 * pattern at index i, so keep their length and order matched. Patterns separated by semicolons
	 * match any of the listed extensions.
	 */
	static final String[]					filterNames		= new String[] {"Pascal/Java Files (*.pas; *.jar)", "Pascal Files (*.pas)", "Java Files (*.jar)"};
	static final String[]					filterExtensions =	new String[] {
			"*.pas; *.jar", "*.pas", "*.jar" };

	/**
	 * Same pairing rule as above, for the zip dialog filter.
	 */
	static final String[]					zipFilterNames = new String[] {"Compressed Zip Files (*.zip)"};
	static final String[]					zipFilterExtensions =	new String[] {
			"*.zip" };

	/**
	 * Extensions are given without the dot and are compared case-sensitively by isValidExtension.
	 */
	static final String[]					validExtensions = new String[] {"pas", "jar"};

	/**
	 * Stays null until connect() is called. settingsChanged and listeners that read it must not run
	 * before then.
	 */
	DataManager					guiData;

	Table			robotTable;
	Text			compileAddressText;
	Text			compileFileText;
	Text			libraryAddressText;
	Text			messageText;
	Text			libraryFileText;

	@SuppressWarnings("synthetic-access")
	public ConnectionTabFolder(final Composite parent, final int style) {
		// The style argument is not passed on. The folder is always created with SWT.NONE.
		super(parent, SWT.NONE);

		TabItem tbtmChn = new TabItem(this, SWT.NONE);
		tbtmChn.setImage(of.b(this.getClass(), "/images/gui/list_16.png"));
		tbtmChn.setText(Messages.localize("Lego.Connection"));

		// The sash has four children in creation order: composite_5, compileFolder, composite_3,
		// composite_4. setWeights at the end needs one weight per child, in this order.
		SashForm sashForm_3 = new SashForm(this, SWT.VERTICAL | SWT.SMOOTH);
		tbtmChn.setControl(sashForm_3);

		Composite composite_5 = new Composite(sashForm_3, SWT.BORDER);
		composite_5.setLayout(new FormLayout());

		Button btnTmMHnh = new Button(composite_5, SWT.NONE);
		btnTmMHnh.setToolTipText("Dò tìm thiết bị");
		btnTmMHnh.setText("Tìm kiếm Robot");
		btnTmMHnh.setImage(of.b(ConnectionTabFolder.class, "/images/gui/search_16.png")); //$NON-NLS-1$
		FormData fd_btnTmMHnh = new FormData();
		fd_btnTmMHnh.bottom = new FormAttachment(100, -10);
		fd_btnTmMHnh.left = new FormAttachment(0, 10);
		btnTmMHnh.setLayoutData(fd_btnTmMHnh);

		robotTable = new Table(composite_5, SWT.BORDER | SWT.FULL_SELECTION);
		robotTable.setLinesVisible(true);
		robotTable.setHeaderVisible(true);
		FormData fd_robotTable = new FormData();
		// The table stretches from just under the address label down to 6 pixels above the search
		// button.
		fd_robotTable.bottom = new FormAttachment(btnTmMHnh, -6);
		fd_robotTable.right = new FormAttachment(100, -10);
		fd_robotTable.left = new FormAttachment(0, 5);
		robotTable.setLayoutData(fd_robotTable);

		TableColumn indexColumn = new TableColumn(robotTable, SWT.NONE);
		indexColumn.setWidth(30);
		indexColumn.setText(" #");

		TableColumn colAddress = new TableColumn(robotTable, SWT.NONE);
		colAddress.setWidth(90);
		colAddress.setText("Địa chỉ");

		TableColumn colHardware = new TableColumn(robotTable, SWT.NONE);
		colHardware.setWidth(150);
		colHardware.setText("Phiên bản");

		Label lblIpRobot = new Label(composite_5, SWT.NONE);
		// A FormAttachment can only refer to a control that already exists, so the table's top is
		// set here rather than with its other edges.
		fd_robotTable.top = new FormAttachment(lblIpRobot, 5);
		lblIpRobot.setText("Địa chỉ Robot");
		FormData fd_lblIpRobot = new FormData();
		fd_lblIpRobot.top = new FormAttachment(0, 5);
		fd_lblIpRobot.left = new FormAttachment(0, 5);
		lblIpRobot.setLayoutData(fd_lblIpRobot);

		TabFolder compileFolder = new TabFolder(sashForm_3, SWT.NONE);

		TabItem tbtmCitChng = new TabItem(compileFolder, SWT.NONE);
		tbtmCitChng.setText(Messages.localize("LegoEV3TabFolder.tbtmCitChng.text")); //$NON-NLS-1$
		Composite composite = new Composite(compileFolder, SWT.BORDER);
		tbtmCitChng.setControl(composite);
		composite.setLayout(new FormLayout());
		Button btnNngV = new Button(composite, SWT.TOGGLE);
		btnNngV.addSelectionListener(new UploadSelectionListener(this));
		btnNngV.setText("Nạp và Dịch"); //$NON-NLS-1$
		btnNngV.setImage(of.b(ConnectionTabFolder.class, "/images/gui/compile.png"));
		FormData fd_btnNngV = new FormData();
		btnNngV.setLayoutData(fd_btnNngV);

		Label lblA = new Label(composite, SWT.NONE);
		lblA.setText("Địa chỉ Robot"); //$NON-NLS-1$
		FormData fd_lblA = new FormData();
		lblA.setLayoutData(fd_lblA);

		compileAddressText = new Text(composite, SWT.BORDER);
		// The label's bottom lines up with the address field and its right edge sits 6 pixels left
		// of it. Its left edge is set later, from lblTnFilePascal.
		fd_lblA.bottom = new FormAttachment(compileAddressText, 0, SWT.BOTTOM);
		fd_lblA.right = new FormAttachment(compileAddressText, -6);
		fd_btnNngV.right = new FormAttachment(compileAddressText, 0, SWT.RIGHT);
		FormData fd_text_1 = new FormData();
		fd_text_1.top = new FormAttachment(0, 2);
		fd_text_1.right = new FormAttachment(100, -10);
		fd_text_1.left = new FormAttachment(0, 94);
		compileAddressText.setLayoutData(fd_text_1);

		Button btnBrowse = new Button(composite, SWT.NONE);
		btnBrowse.addSelectionListener(new BrowseSourceFileListener(this));
		fd_btnNngV.top = new FormAttachment(btnBrowse, 6);
		btnBrowse.setText("Chọn"); //$NON-NLS-1$
		FormData fd_btnNewButton = new FormData();
		btnBrowse.setLayoutData(fd_btnNewButton);

		compileFileText = new Text(composite, SWT.BORDER);
		// Not editable by typing, so the path is set only through setText calls.
		compileFileText.setEditable(false);
		// The browse button sits 2 pixels above the field's top and 6 pixels to its right.
		fd_btnNewButton.top = new FormAttachment(compileFileText, -2, SWT.TOP);
		fd_btnNewButton.left = new FormAttachment(compileFileText, 6);
		FormData fd_text = new FormData();
		fd_text.left = new FormAttachment(0, 94);
		// The -57 right offset leaves room for the browse button beside the field.
		fd_text.right = new FormAttachment(100, -57);
		fd_text.top = new FormAttachment(compileAddressText, 6);
		compileFileText.setLayoutData(fd_text);

		Label lblTnFilePascal = new Label(composite, SWT.NONE);
		fd_lblA.left = new FormAttachment(lblTnFilePascal, 0, SWT.LEFT);
		lblTnFilePascal.setText(Messages.localize("LegoEV3TabFolder.lblTnFilePascal.text")); //$NON-NLS-1$
		FormData fd_lblTnFilePascal = new FormData();
		fd_lblTnFilePascal.top = new FormAttachment(lblA, 12);
		fd_lblTnFilePascal.left = new FormAttachment(0, 10);
		fd_lblTnFilePascal.right = new FormAttachment(compileFileText, -6);
		lblTnFilePascal.setLayoutData(fd_lblTnFilePascal);

		TabItem tbtmCitTh = new TabItem(compileFolder, SWT.NONE);
		tbtmCitTh.setText(Messages.localize("LegoEV3TabFolder.tbtmCitTh.text")); //$NON-NLS-1$

		Composite composite_1 = new Composite(compileFolder, SWT.BORDER);
		tbtmCitTh.setControl(composite_1);
		composite_1.setLayout(new FormLayout());

		Label lblA_1 = new Label(composite_1, SWT.NONE);
		lblA_1.setText("Địa chỉ Robot"); //$NON-NLS-1$
		FormData fd_lblA_1 = new FormData();
		fd_lblA_1.left = new FormAttachment(0, 17);
		lblA_1.setLayoutData(fd_lblA_1);

		libraryAddressText = new Text(composite_1, SWT.BORDER);
		fd_lblA_1.bottom = new FormAttachment(libraryAddressText, 0, SWT.BOTTOM);
		fd_lblA_1.right = new FormAttachment(libraryAddressText, -6);
		FormData fd_text_1_1 = new FormData();
		fd_text_1_1.top = new FormAttachment(0, 2);
		fd_text_1_1.right = new FormAttachment(100, -10);
		fd_text_1_1.left = new FormAttachment(0, 94);
		libraryAddressText.setLayoutData(fd_text_1_1);

		Button btnBrowse_1 = new Button(composite_1, SWT.NONE);
		btnBrowse_1.addSelectionListener(new LibraryFileBrowseListener(this));
		btnBrowse_1.setText("Chọn"); //$NON-NLS-1$
		FormData fd_btnNewButton_1 = new FormData();
		btnBrowse_1.setLayoutData(fd_btnNewButton_1);

		libraryFileText = new Text(composite_1, SWT.BORDER);
		// Not editable by typing, same as compileFileText.
		libraryFileText.setEditable(false);
		fd_btnNewButton_1.top = new FormAttachment(libraryFileText, -2, SWT.TOP);
		fd_btnNewButton_1.left = new FormAttachment(libraryFileText, 6);
		FormData fd_text_2 = new FormData();
		fd_text_2.left = new FormAttachment(0, 94);
		fd_text_2.right = new FormAttachment(100, -57);
		fd_text_2.top = new FormAttachment(libraryAddressText, 6);
		libraryFileText.setLayoutData(fd_text_2);

		Label lblTnFileTh = new Label(composite_1, SWT.NONE);
		lblTnFileTh.setText(Messages.localize("LegoEV3TabFolder.lblTnFileTh.text")); //$NON-NLS-1$
		FormData fd_lblTnFileTh = new FormData();
		fd_lblTnFileTh.left = new FormAttachment(lblA_1, 0, SWT.LEFT);
		fd_lblTnFileTh.right = new FormAttachment(lblA_1, 0, SWT.RIGHT);
		fd_lblTnFileTh.top = new FormAttachment(lblA_1, 12);
		lblTnFileTh.setLayoutData(fd_lblTnFileTh);

		Button btnCiTh = new Button(composite_1, SWT.TOGGLE);
		btnCiTh.addSelectionListener(new InstallLibraryListener(this));
		btnCiTh.setText("Cài đặt Thư viện");
		btnCiTh.setImage(of.b(ConnectionTabFolder.class, "/images/gui/lib.jpg"));
		FormData fd_btnCiTh = new FormData();
		fd_btnCiTh.right = new FormAttachment(100, -10);
		fd_btnCiTh.top = new FormAttachment(libraryFileText, 6);
		btnCiTh.setLayoutData(fd_btnCiTh);

		Composite composite_3 = new Composite(sashForm_3, SWT.BORDER);
		composite_3.setLayout(new FormLayout());

		Composite composite_4 = new Composite(sashForm_3, SWT.BORDER);
		composite_4.setLayout(new FormLayout());
		btnTmMHnh.addSelectionListener(new DiscoverRobotsListener(this));
		robotTable.addMouseListener(new TableDoubleClickListener(this));

		Label lblMessage = new Label(composite_4, SWT.NONE);
		FormData fd_lblMessage = new FormData();
		fd_lblMessage.top = new FormAttachment(0, 5);
		fd_lblMessage.right = new FormAttachment(0, 100);
		fd_lblMessage.left = new FormAttachment(0, 5);
		lblMessage.setLayoutData(fd_lblMessage);
		lblMessage.setText(Messages.localize("Message")); //$NON-NLS-1$

		messageText = new Text(composite_4, SWT.BORDER | SWT.READ_ONLY | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		FormData fd_text_3 = new FormData();
		fd_text_3.top = new FormAttachment(lblMessage, 24);
		fd_text_3.bottom = new FormAttachment(100, -5);
		fd_text_3.right = new FormAttachment(100, -5);
		fd_text_3.left = new FormAttachment(0, 5);
		messageText.setLayoutData(fd_text_3);

		Menu messageMenu = new Menu(messageText);
		messageText.setMenu(messageMenu);

		MenuItem mntmXa = new MenuItem(messageMenu, SWT.NONE);
		mntmXa.addSelectionListener(new ClearTextListener(this));
		mntmXa.setImage(of.b(this.getClass(), "/images/gui/empty_16.png")); //$NON-NLS-1$
		mntmXa.setText(Messages.localize("Message.Clear")); //$NON-NLS-1$
		// The weights total 263, so composite_5 gets about 29% (77/263) and compileFolder about
		// 43%. composite_4 starts with weight 0, which collapses the message pane until its sash
		// is dragged.
		sashForm_3.setWeights(new int[] {77, 113, 73, 0});
	}

	/**
	 * SWT widgets reject subclassing by default. Without this override, constructing this
	 * TabFolder subclass fails with an invalid-subclass error.
	 */
	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	/**
	 * Must be called after the "guiData" data entry has been set on this widget. Otherwise getData
	 * returns null and the next line throws NullPointerException.
	 */
	public final void connect() {
		guiData = (DataManager) getData("guiData"); //$NON-NLS-1$
		guiData.getSettings().addListener(this);
	}

	@Override
	public final void settingsChanged(final int change) {
		if (guiData.getSettings().getMode() != 4) {
			return;
		}
	}

	/**
	 * append a line to the message text.
	 *
	 * @param strMsg
	 *            line to append
	 */
	public final void appendMessage(final String strMsg) {
		// append adds no line break itself, so every message ends with CRLF whatever the platform.
		messageText.append(strMsg + "\r\n"); //$NON-NLS-1$
	}

	/**
	 * Tells whether the extension is one of the accepted source file extensions.
	 */
	boolean isValidExtension(final String extension) {
		// The bound of 2 equals the current length of validExtensions, so any entries past index 1
		// would not be checked. "pas" matches but "PAS" does not. A null extension throws
		// NullPointerException.
		for (int i = 0; i < 2; i++) {
			if (extension.equals(validExtensions[i])) {
				return true;
			}
		}
		return false;
	}
}
