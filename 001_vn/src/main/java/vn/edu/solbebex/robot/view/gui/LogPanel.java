/*
 * A panel that shows EV3 log entries in a read-only styled text, with a popup menu whose item
 * clears the text. The order of use is: construct, store a DataManager under the widget data key
 * guiData, then call bindData. bindData registers the panel with the settings and the EV3 log,
 * which later call entriesAdded and settingsChanged. Entries are drawn only while the settings
 * mode is 4.
 */
package vn.edu.solbebex.robot.view.gui;

import java.util.ArrayList;

import org.eclipse.wb.swt.SWTResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import vn.edu.solbebex.robot.i18n.Messages;
import vn.edu.solbebex.robot.view.gui.data.DataManager;

public final class LogPanel extends Composite implements SettingsListener, LogListener {

	StyledText log;

	private DataManager data;

	/**
	 * An empty body turns off SWT's subclass check for this class.
	 */
	@Override
	protected final void checkSubclass() {
	}

	public LogPanel(Composite parent, int style) {
		// The style argument is not used; the composite is always created with SWT.NONE.
		super(parent, SWT.NONE);
		setLayout(new FormLayout());

		log = new StyledText(this, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY);
		log.setText(Messages.localize("LegoEV3Composite.infoStyledText.text"));
		FormData infoStyledTextFormData = new FormData();
		// The attachments of 100 with -5 and 0 with 5 keep a 5-pixel margin on every side as the
		// panel resizes.
		infoStyledTextFormData.bottom = new FormAttachment(100, -5);
		infoStyledTextFormData.right = new FormAttachment(100, -5);
		infoStyledTextFormData.top = new FormAttachment(0, 5);
		infoStyledTextFormData.left = new FormAttachment(0, 5);
		log.setLayoutData(infoStyledTextFormData);

		Menu popupMenu = new Menu(log);
		log.setMenu(popupMenu);

		MenuItem clearMenuItem = new MenuItem(popupMenu, SWT.NONE);
		clearMenuItem.addSelectionListener(new ClearLogSelectionListener(this));
		clearMenuItem.setImage(
				SWTResourceManager.getImage(this.getClass(), "/images/gui/empty_16.png"));
		clearMenuItem.setText(Messages.localize("Message.Clear"));
	}

	/**
	 * This must run before entriesAdded or settingsChanged. It needs an AppModel stored under the key
	 * guiData, and it subscribes to settings and shading-model messages.
	 */
	public final void bindData() {
		// If nothing is stored under guiData, SWT returns null and the next line throws a
		// NullPointerException.
		this.data = (DataManager) getData("guiData");
		this.data.getSettings().addListener(this);
		this.data.getEv3Log().addListener(this);
	}

	@Override
	public final void entriesAdded() {
		// only shown in mode 4
		if (this.data.getSettings().getMode() != 4) {
			return;
		}
		// Each entry is an Object array holding a Boolean error flag at index 0 and the text at
		// index 1.
		ArrayList<Object[]> messages = this.data.getEv3Log().getEntries();
		for (Object[] message : messages) {
			boolean error = ((Boolean)message[0]).booleanValue();;
			String text = ((String)message[1]);
			if (!error) {
				log.append("\r\n" + text);
			} else {
				// The range starts at the character count taken before the append, so the red
				// colour also covers the leading line break. For example, a count of 10 plus a
				// line break and "fail" gives start 10 and length 6.
				int start = log.getCharCount();
				log.append("\r\n" + text);
				StyleRange range = new StyleRange();
				range.start = start;
				range.length = (log.getCharCount() - start);
				range.foreground = SWTResourceManager.getColor(220, 20, 20);
				log.setStyleRange(range);
			}
		}

		// Putting the caret at the end scrolls the view to the newest entry.
		log.setSelection(log.getCharCount());
		// The shared list is emptied so the same entries are not appended again on the next call.
		messages.clear();
		// Runs one pending UI event, so the new text can repaint while the caller is still busy.
		getDisplay().readAndDispatch();
	}

	@Override
	public final void settingsChanged(int change) {
		if (this.data.getSettings().getMode() != 4) {
			return;
		}
	}
}
