package vn.edu.solbebex.robot.view.gui;

/**
 * Adds the text to both message stores together, so the two stay in step: a plain line, or a
 * marked (error) line when enabled is true.
 */
final class ColorModeUpdateTask implements Runnable
{
	private MainWindow owner;
	private final boolean enabled;
	private final String name;
	
	ColorModeUpdateTask(MainWindow owner, final boolean enabled, final String name)
	{
		this.owner = owner;
		this.enabled = enabled;
		this.name = name;
	}
	public final void run ()
	{
		if (!enabled)
		{
			owner.appModel.getMessageLog().addEntry(name);
			owner.appModel.getEv3Log().addEntry(name);
		}
		else
		{
			owner.appModel.getMessageLog().addMarkedEntry(name);
			owner.appModel.getEv3Log().addMarkedEntry(name);
		}
		// Processes pending paints now so the new line shows at once.
		owner.display.update();
	}
}
