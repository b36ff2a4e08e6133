package vn.edu.solbebex.robot.view.gui;

import vn.edu.solbebex.robot.common.PathUtils;
import vn.edu.solbebex.robot.util.Ev3Uploader;
import vn.edu.solbebex.robot.i18n.Messages;

final class UploadProgramTask implements Runnable
{
	private final Ev3Uploader uploader;
	private final String programName;
	
	UploadProgramTask (final ProgramUploadPanel panel, final Ev3Uploader uploader, final String programName)
	{
		this.uploader = uploader;
		this.programName = programName;
	}
	/**
	 * The order matters: source and config are uploaded, then compiled, then the output is moved
	 * into the programs directory.
	 */
	public final void run ()
	{
		uploader.uploadFile(this.programName, Messages.localize("ev3.dir.src"));
		uploader.uploadFile(Messages.localize("ev3.file.config"), Messages.localize("ev3.dir.programs"));
		final String fileName = PathUtils.lastPathSegment(this.programName);
		uploader.compileProgram(Messages.localize("ev3.dir.src"), fileName);
		// The output name is the text before the first dot: "Foo.java" gives "Foo". It is appended
		// to the source directory with no separator added.
		final String[] tokens = fileName.split("\\.");
		uploader.moveFile(Messages.localize("ev3.dir.src") + tokens[0], Messages.localize("ev3.dir.programs"));
	}
}
