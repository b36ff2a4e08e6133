/*
 * Handles the install button. It reads the library path and robot address from the owning
 * ConnectionTabFolder, checks both, then connects to the robot and hands the install to a
 * background thread. An empty address or a path without a zip extension shows a warning box and
 * stops. The port, user and password come from localized message keys.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

import vn.edu.solbebex.robot.RobotConnection;
import vn.edu.solbebex.robot.i18n.Messages;

final class InstallLibraryListener extends SelectionAdapter {
	private ConnectionTabFolder	owner;

	InstallLibraryListener(ConnectionTabFolder connectionTabFolder) {
		owner = connectionTabFolder;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public final void widgetSelected(final SelectionEvent e) {
		String zip = owner.libraryFileText.getText();
		String ip = owner.libraryAddressText.getText();
		if (ip.equals("") || (ip == null)) { //$NON-NLS-1$
			MessageBox dialog = new MessageBox(owner.getShell(), SWT.ICON_WARNING | SWT.OK);
			dialog.setText("Cảnh báo"); //$NON-NLS-1$
			dialog.setMessage("Vui lòng chọn IP Robot!");
			dialog.open();
			return;
		}
		String extension = ""; //$NON-NLS-1$
		// The extension is the text after the last dot, and it stays empty when there is no dot or
		// the only dot is at index 0. "lib.zip" gives "zip"; "LIB.ZIP" gives "ZIP" and is refused,
		// since the check is case-sensitive.
		int i = zip.lastIndexOf('.');
		if (i > 0) {
			extension = zip.substring(i + 1);
		}
		if (!extension.equals("zip")) { //$NON-NLS-1$
			MessageBox dialog = new MessageBox(owner.getShell(), SWT.ICON_WARNING | SWT.OK);
			dialog.setMessage("Tập tin Thư viện sai định dạng!");
			dialog.setText("Cảnh báo");
			dialog.open();
			return;
		}
		RobotConnection ev3 =
			new RobotConnection(owner.libraryAddressText.getText(), Integer.parseInt(Messages
				.localize("ev3.port")), Messages.localize("ev3.user"), Messages.localize("ev3.passwd"), owner.guiData.getMainWindow());
		// The install runs on a new thread so the UI thread stays free; when connect() returns
		// false nothing further happens here.
		if (ev3.connect()) {
			new Thread(new LibraryInstallTask(this, zip, ev3)).start();
		}
	}
}
