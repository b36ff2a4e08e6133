/*
 * Builds the robot connection tab: a vertical sash holding a robot list with a search button, a
 * two-tab panel for uploading a program or installing a library to a robot address, an empty pane
 * and a message log. The constructor only lays out widgets and attaches listeners, and each
 * listener is given this folder; the shown ones read and write its package-visible fields.
 * connect() must be called after the "guiData" widget data is set, because it reads the
 * DataManager from there and registers this folder for settings changes. appendMessage writes
 * lines to the log, and isValidExtension checks a bare extension against the accepted source
 * types.
 */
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
import org.eclipse.wb.swt.SWTResourceManager;

import vn.edu.solbebex.robot.i18n.Messages;
import vn.edu.solbebex.robot.view.gui.data.DataManager;

public class ConnectionTabFolder extends TabFolder implements SettingsListener {
	/**
	 * Display names for the source file dialog, paired index for index with filterExtensions; the
	 * first entry offers .pas and .jar files together.
	 */
	static final String[]					filterNames		= new String[] {"Pascal/Java Files (*.pas; *.jar)", "Pascal Files (*.pas)", "Java Files (*.jar)"};
	static final String[]					filterExtensions =	new String[] {
			"*.pas; *.jar", "*.pas", "*.jar" };

	/**
	 * A single name and pattern pair for choosing zip files.
	 */
	static final String[]					zipFilterNames = new String[] {"Compressed Zip Files (*.zip)"};
	static final String[]					zipFilterExtensions =	new String[] {
			"*.zip" };

	/**
	 * Bare extensions without the dot, compared exactly by isValidExtension.
	 */
	static final String[]					validExtensions = new String[] {"pas", "jar"};

	/**
	 * Stays null until connect() is called. settingsChanged and listeners that read it must not run
	 * before then.
	 */
	DataManager					guiData;

	/**
	 * Robot list with three columns: row index, address and version, 30, 90 and 150 pixels wide.
	 */
	Table			robotTable;
	Text			compileAddressText;
	/**
	 * Source file path, read-only to the user and filled in by BrowseSourceFileListener.
	 */
	Text			compileFileText;
	/**
	 * Robot address for a library install; InstallLibraryListener warns and stops when it is
	 * empty.
	 */
	Text			libraryAddressText;
	/**
	 * Read-only multi-line log that appendMessage adds to.
	 */
	Text			messageText;
	/**
	 * Zip path for a library install, read-only to the user; InstallLibraryListener accepts it
	 * only when the text after its last dot is exactly zip.
	 */
	Text			libraryFileText;

	@SuppressWarnings("synthetic-access")
	public ConnectionTabFolder(final Composite parent, final int style) {
		super(parent, SWT.NONE);

		TabItem connectionTabItem = new TabItem(this, SWT.NONE);
		connectionTabItem.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/list_16.png"));
		connectionTabItem.setText(Messages.localize("Lego.Connection"));

		// The sash has four children in creation order: robotComposite, compileFolder, emptyComposite,
		// messageComposite. setWeights at the end needs one weight per child, in this order.
		SashForm sashForm = new SashForm(this, SWT.VERTICAL | SWT.SMOOTH);
		connectionTabItem.setControl(sashForm);

		Composite robotComposite = new Composite(sashForm, SWT.BORDER);
		robotComposite.setLayout(new FormLayout());

		Button searchButton = new Button(robotComposite, SWT.NONE);
		searchButton.setToolTipText("Dò tìm thiết bị");
		searchButton.setText("Tìm kiếm Robot");
		searchButton.setImage(SWTResourceManager.getImage(ConnectionTabFolder.class, "/images/gui/search_16.png")); //$NON-NLS-1$
		FormData searchButtonData = new FormData();
		// The search button is anchored 10 pixels from the bottom and left edges, and the table
		// stretches down to it.
		searchButtonData.bottom = new FormAttachment(100, -10);
		searchButtonData.left = new FormAttachment(0, 10);
		searchButton.setLayoutData(searchButtonData);

		robotTable = new Table(robotComposite, SWT.BORDER | SWT.FULL_SELECTION);
		robotTable.setLinesVisible(true);
		robotTable.setHeaderVisible(true);
		FormData robotTableData = new FormData();
		// The table's bottom stays 6 pixels above the search button; its top is attached below the
		// address label further down.
		robotTableData.bottom = new FormAttachment(searchButton, -6);
		robotTableData.right = new FormAttachment(100, -10);
		robotTableData.left = new FormAttachment(0, 5);
		robotTable.setLayoutData(robotTableData);

		TableColumn indexColumn = new TableColumn(robotTable, SWT.NONE);
		indexColumn.setWidth(30);
		indexColumn.setText(" #");

		TableColumn colAddress = new TableColumn(robotTable, SWT.NONE);
		colAddress.setWidth(90);
		colAddress.setText("Địa chỉ");

		TableColumn colHardware = new TableColumn(robotTable, SWT.NONE);
		colHardware.setWidth(150);
		colHardware.setText("Phiên bản");

		Label robotAddressLabel = new Label(robotComposite, SWT.NONE);
		// A FormAttachment needs the control it points to, so the table's top can only be attached
		// once the label exists.
		robotTableData.top = new FormAttachment(robotAddressLabel, 5);
		robotAddressLabel.setText("Địa chỉ Robot");
		FormData robotAddressLabelData = new FormData();
		robotAddressLabelData.top = new FormAttachment(0, 5);
		robotAddressLabelData.left = new FormAttachment(0, 5);
		robotAddressLabel.setLayoutData(robotAddressLabelData);

		// Second sash pane: one tab for uploading a program and one for installing a library.
		TabFolder compileFolder = new TabFolder(sashForm, SWT.NONE);

		TabItem programTabItem = new TabItem(compileFolder, SWT.NONE);
		programTabItem.setText(Messages.localize("LegoEV3TabFolder.tbtmCitChng.text")); //$NON-NLS-1$
		Composite programComposite = new Composite(compileFolder, SWT.BORDER);
		programTabItem.setControl(programComposite);
		programComposite.setLayout(new FormLayout());
		// A toggle button stays pressed after a click until its selection is reset.
		Button uploadButton = new Button(programComposite, SWT.TOGGLE);
		uploadButton.addSelectionListener(new UploadSelectionListener(this));
		uploadButton.setText("Nạp và Dịch"); //$NON-NLS-1$
		uploadButton.setImage(SWTResourceManager.getImage(ConnectionTabFolder.class, "/images/gui/compile.png"));
		FormData uploadButtonData = new FormData();
		uploadButton.setLayoutData(uploadButtonData);

		Label compileAddressLabel = new Label(programComposite, SWT.NONE);
		compileAddressLabel.setText("Địa chỉ Robot"); //$NON-NLS-1$
		FormData compileAddressLabelData = new FormData();
		compileAddressLabel.setLayoutData(compileAddressLabelData);

		compileAddressText = new Text(programComposite, SWT.BORDER);
		// The label's bottom lines up with the address field and its right edge sits 6 pixels left
		// of it. Its left edge is set later, from compileFileLabel.
		compileAddressLabelData.bottom = new FormAttachment(compileAddressText, 0, SWT.BOTTOM);
		compileAddressLabelData.right = new FormAttachment(compileAddressText, -6);
		// The upload button's right edge lines up with the address field's; its top is attached
		// below the browse button once that exists.
		uploadButtonData.right = new FormAttachment(compileAddressText, 0, SWT.RIGHT);
		FormData compileAddressTextData = new FormData();
		compileAddressTextData.top = new FormAttachment(0, 2);
		compileAddressTextData.right = new FormAttachment(100, -10);
		// Both text fields on each tab start 94 pixels from the left, leaving that gap for their
		// labels.
		compileAddressTextData.left = new FormAttachment(0, 94);
		compileAddressText.setLayoutData(compileAddressTextData);

		Button browseButton = new Button(programComposite, SWT.NONE);
		browseButton.addSelectionListener(new BrowseSourceFileListener(this));
		uploadButtonData.top = new FormAttachment(browseButton, 6);
		browseButton.setText("Chọn"); //$NON-NLS-1$
		FormData browseButtonData = new FormData();
		browseButton.setLayoutData(browseButtonData);

		compileFileText = new Text(programComposite, SWT.BORDER);
		compileFileText.setEditable(false);
		// The browse button sits 6 pixels right of the file field and 2 pixels above its top.
		browseButtonData.top = new FormAttachment(compileFileText, -2, SWT.TOP);
		browseButtonData.left = new FormAttachment(compileFileText, 6);
		FormData compileFileTextData = new FormData();
		compileFileTextData.left = new FormAttachment(0, 94);
		// Ending the field 57 pixels from the right leaves room for the browse button beside it.
		compileFileTextData.right = new FormAttachment(100, -57);
		compileFileTextData.top = new FormAttachment(compileAddressText, 6);
		compileFileText.setLayoutData(compileFileTextData);

		Label compileFileLabel = new Label(programComposite, SWT.NONE);
		// The address label takes its left edge from this label, which is 10 pixels from the left,
		// so both labels line up.
		compileAddressLabelData.left = new FormAttachment(compileFileLabel, 0, SWT.LEFT);
		compileFileLabel.setText(Messages.localize("LegoEV3TabFolder.lblTnFilePascal.text")); //$NON-NLS-1$
		FormData compileFileLabelData = new FormData();
		// The file label sits 12 pixels below the address label.
		compileFileLabelData.top = new FormAttachment(compileAddressLabel, 12);
		compileFileLabelData.left = new FormAttachment(0, 10);
		compileFileLabelData.right = new FormAttachment(compileFileText, -6);
		compileFileLabel.setLayoutData(compileFileLabelData);

		TabItem libraryTabItem = new TabItem(compileFolder, SWT.NONE);
		libraryTabItem.setText(Messages.localize("LegoEV3TabFolder.tbtmCitTh.text")); //$NON-NLS-1$

		Composite libraryComposite = new Composite(compileFolder, SWT.BORDER);
		libraryTabItem.setControl(libraryComposite);
		libraryComposite.setLayout(new FormLayout());

		Label libraryAddressLabel = new Label(libraryComposite, SWT.NONE);
		libraryAddressLabel.setText("Địa chỉ Robot"); //$NON-NLS-1$
		FormData libraryAddressLabelData = new FormData();
		// The library labels are pinned 17 pixels from the left, and the file label copies this
		// label's left and right edges.
		libraryAddressLabelData.left = new FormAttachment(0, 17);
		libraryAddressLabel.setLayoutData(libraryAddressLabelData);

		libraryAddressText = new Text(libraryComposite, SWT.BORDER);
		libraryAddressLabelData.bottom = new FormAttachment(libraryAddressText, 0, SWT.BOTTOM);
		libraryAddressLabelData.right = new FormAttachment(libraryAddressText, -6);
		FormData libraryAddressTextData = new FormData();
		libraryAddressTextData.top = new FormAttachment(0, 2);
		libraryAddressTextData.right = new FormAttachment(100, -10);
		libraryAddressTextData.left = new FormAttachment(0, 94);
		libraryAddressText.setLayoutData(libraryAddressTextData);

		Button libraryBrowseButton = new Button(libraryComposite, SWT.NONE);
		libraryBrowseButton.addSelectionListener(new LibraryFileBrowseListener(this));
		libraryBrowseButton.setText("Chọn"); //$NON-NLS-1$
		FormData libraryBrowseButtonData = new FormData();
		libraryBrowseButton.setLayoutData(libraryBrowseButtonData);

		libraryFileText = new Text(libraryComposite, SWT.BORDER);
		// With editing off, the path can only be set from code.
		libraryFileText.setEditable(false);
		libraryBrowseButtonData.top = new FormAttachment(libraryFileText, -2, SWT.TOP);
		libraryBrowseButtonData.left = new FormAttachment(libraryFileText, 6);
		FormData libraryFileTextData = new FormData();
		libraryFileTextData.left = new FormAttachment(0, 94);
		libraryFileTextData.right = new FormAttachment(100, -57);
		libraryFileTextData.top = new FormAttachment(libraryAddressText, 6);
		libraryFileText.setLayoutData(libraryFileTextData);

		Label libraryFileLabel = new Label(libraryComposite, SWT.NONE);
		libraryFileLabel.setText(Messages.localize("LegoEV3TabFolder.lblTnFileTh.text")); //$NON-NLS-1$
		FormData libraryFileLabelData = new FormData();
		libraryFileLabelData.left = new FormAttachment(libraryAddressLabel, 0, SWT.LEFT);
		libraryFileLabelData.right = new FormAttachment(libraryAddressLabel, 0, SWT.RIGHT);
		libraryFileLabelData.top = new FormAttachment(libraryAddressLabel, 12);
		libraryFileLabel.setLayoutData(libraryFileLabelData);

		Button installButton = new Button(libraryComposite, SWT.TOGGLE);
		installButton.addSelectionListener(new InstallLibraryListener(this));
		installButton.setText("Cài đặt Thư viện");
		installButton.setImage(SWTResourceManager.getImage(ConnectionTabFolder.class, "/images/gui/lib.jpg"));
		FormData installButtonData = new FormData();
		// The install button sits 6 pixels under the file field and 10 pixels from the right edge.
		installButtonData.right = new FormAttachment(100, -10);
		installButtonData.top = new FormAttachment(libraryFileText, 6);
		installButton.setLayoutData(installButtonData);

		// Third sash pane, given no children.
		Composite emptyComposite = new Composite(sashForm, SWT.BORDER);
		emptyComposite.setLayout(new FormLayout());

		Composite messageComposite = new Composite(sashForm, SWT.BORDER);
		messageComposite.setLayout(new FormLayout());
		searchButton.addSelectionListener(new DiscoverRobotsListener(this));
		// Mouse events on the robot table go to TableDoubleClickListener.
		robotTable.addMouseListener(new TableDoubleClickListener(this));

		Label messageLabel = new Label(messageComposite, SWT.NONE);
		FormData messageLabelData = new FormData();
		messageLabelData.top = new FormAttachment(0, 5);
		// The right edge is an absolute 100 pixels with a left edge of 5, so the label is fixed at
		// 95 pixels wide.
		messageLabelData.right = new FormAttachment(0, 100);
		messageLabelData.left = new FormAttachment(0, 5);
		messageLabel.setLayoutData(messageLabelData);
		messageLabel.setText(Messages.localize("Message")); //$NON-NLS-1$

		messageText = new Text(messageComposite, SWT.BORDER | SWT.READ_ONLY | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		FormData messageTextData = new FormData();
		// The log starts 24 pixels under its label and fills the rest of the pane, 5 pixels in
		// from the other edges.
		messageTextData.top = new FormAttachment(messageLabel, 24);
		messageTextData.bottom = new FormAttachment(100, -5);
		messageTextData.right = new FormAttachment(100, -5);
		messageTextData.left = new FormAttachment(0, 5);
		messageText.setLayoutData(messageTextData);

		// Right-clicking the log opens a menu whose one item is wired to ClearTextListener.
		Menu messageMenu = new Menu(messageText);
		messageText.setMenu(messageMenu);

		MenuItem clearMenuItem = new MenuItem(messageMenu, SWT.NONE);
		clearMenuItem.addSelectionListener(new ClearTextListener(this));
		clearMenuItem.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/empty_16.png")); //$NON-NLS-1$
		clearMenuItem.setText(Messages.localize("Message.Clear")); //$NON-NLS-1$
		// The weights total 263, so robotComposite gets about 29% (77/263) and compileFolder about
		// 43%. messageComposite starts with weight 0, which collapses the message pane until its sash
		// is dragged.
		sashForm.setWeights(new int[] {77, 113, 73, 0});
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	/**
	 * Reads the DataManager stored under the "guiData" key of this widget's data, then subscribes
	 * this folder to settings changes. If nothing was stored under that key, guiData stays null
	 * and the next line throws a NullPointerException.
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
		// The CRLF ending puts each message on its own line. append still works on the read-only
		// field because SWT.READ_ONLY only blocks typing by the user.
		messageText.append(strMsg + "\r\n"); //$NON-NLS-1$
	}

	/**
	 * Tells whether the extension is one of the accepted source file extensions.
	 */
	boolean isValidExtension(final String extension) {
		// The bound of 2 matches the two entries of validExtensions. The match is exact,
		// case-sensitive and without a dot: "pas" and "jar" pass, "PAS" and ".pas" fail, and a
		// null argument throws NullPointerException.
		for (int i = 0; i < 2; i++) {
			if (extension.equals(validExtensions[i])) {
				return true;
			}
		}
		return false;
	}
}
