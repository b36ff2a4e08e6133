/*
 * Installs a library on the robot: it uploads the archive to the lib directory, removes the
 * existing srobotlib entry there, unzips the archive, and then deletes the uploaded archive.
 */
package vn.edu.solbebex.robot.view.gui;

import vn.edu.solbebex.robot.i18n.Messages;
import vn.edu.solbebex.robot.RobotConnection;
import vn.edu.solbebex.robot.core.World;

final class LibraryInstallTask implements Runnable {

	private final String resourceName;
	private final RobotConnection installer;

	LibraryInstallTask(final InstallLibraryListener owner, final String resourceName, final RobotConnection installer) {
		this.resourceName = resourceName;
		this.installer = installer;
	}

	@Override
	public final void run() {
		final String libName =  World.lastPathSegment(resourceName);
		final String srobotlibDir = Messages.localize("ev3.dir.srobotlib");
		final String libDir = Messages.localize("ev3.dir.lib");
		installer.uploadFile(resourceName, libDir);
		// The srobotlib entry is removed before the unzip, so the extracted files do not land on
		// top of the old copy.
		installer.deleteFile(srobotlibDir, libDir);
		installer.unzipFile(libDir, libName);
		try {
			// The five-second pause comes before the archive is deleted; if the thread is
			// interrupted, the stack trace is printed and the deletion still runs.
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		installer.deleteFile(libName, libDir);
	}
}
