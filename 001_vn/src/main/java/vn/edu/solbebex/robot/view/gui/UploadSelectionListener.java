/*
 * Handles the upload action for a program file. It first requires a non-empty robot address and a
 * file extension accepted by isValidExtension, showing a warning box and returning if either check
 * fails. Next it writes the robot configuration XML synchronously. It then builds a
 * RobotConnection from the address and the localized port, user and password. If connect succeeds,
 * the upload runs on a new thread.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import vn.edu.solbebex.robot.RobotConnection;
import vn.edu.solbebex.robot.i18n.Messages;

final class UploadSelectionListener extends SelectionAdapter {

	private ConnectionTabFolder owner;

	UploadSelectionListener(ConnectionTabFolder connectionTabFolder) {
		this.owner = connectionTabFolder;
	}

	public final void widgetSelected(SelectionEvent e) {
		String filePath = this.owner.compileFileText.getText();
		MessageBox messageBox;

		// An empty address shows the warning asking the user to choose a robot, and the upload
		// stops.
		if ((owner.compileAddressText.getText().equals(""))
				|| (owner.compileAddressText.getText() == null)) {
			messageBox = new MessageBox(new Shell(), SWT.ICON_WARNING | SWT.OK);
			messageBox.setText("Cảnh báo");
			messageBox.setMessage("Vui lòng chọn Robot!");
			messageBox.open();
			return;
		}
		
		String fileType = "";

		int dot = filePath.lastIndexOf('.');
		
		// The extension is the text after the last dot. "prog.rbf" gives "rbf", while a name with
		// no dot, or only a leading dot, leaves it empty.
		if (dot > 0) {
			fileType = filePath.substring(dot + 1);
		}
		
		if (!this.owner.isValidExtension(
				fileType)) {
			messageBox = new MessageBox(new Shell(), SWT.ICON_WARNING | SWT.OK);
			messageBox.setMessage("Tập tin Chương trình sai định dạng!");
			messageBox.setText("Cảnh báo");
			messageBox.open();
			return;
		}
		
		
		// The XML is written to the end before the upload below sends it.
		new RobotXmlWriter(this.owner.guiData.getRobotStore()).run();
		RobotConnection command = new RobotConnection(
				this.owner.compileAddressText.getText(),
				Integer.parseInt(Messages.localize("ev3.port")),
				Messages.localize("ev3.user"), Messages.localize("ev3.passwd"),
				this.owner.guiData.getMainWindow());

		// The upload thread starts only when connect reports success.
		if (command.connect()) {
			// The listener returns right away, and the upload continues off the UI thread.
			new Thread(new UploadProgramTask(this, command, filePath)).start();
		}
	}
}
