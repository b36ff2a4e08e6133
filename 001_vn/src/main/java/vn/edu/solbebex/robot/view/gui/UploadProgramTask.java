/*
 * Sends a program to the robot and builds it there, in order on the running thread: it uploads the
 * program to the source directory and the config file to the programs directory, compiles the
 * program, then moves the result into the programs directory.
 */
package vn.edu.solbebex.robot.view.gui;

import vn.edu.solbebex.robot.RobotConnection;
import vn.edu.solbebex.robot.core.World;
import vn.edu.solbebex.robot.i18n.Messages;

final class UploadProgramTask implements Runnable
{
	private final RobotConnection uploader;
	private final String programName;
	
	UploadProgramTask (final UploadSelectionListener panel, final RobotConnection uploader, final String programName)
	{
		this.uploader = uploader;
		this.programName = programName;
	}
	public final void run ()
	{
		uploader.uploadFile(this.programName, Messages.localize("ev3.dir.src"));
		uploader.uploadFile(Messages.localize("ev3.file.config"), Messages.localize("ev3.dir.programs"));
		final String fileName = World.lastPathSegment(this.programName);
		uploader.compileProgram(Messages.localize("ev3.dir.src"), fileName);
		// For "Drive.java", tokens[0] is "Drive", so the source directory plus "Drive" is moved.
		final String[] tokens = fileName.split("\\.");
		uploader.moveFile(Messages.localize("ev3.dir.src") + tokens[0], Messages.localize("ev3.dir.programs"));
	}
}
