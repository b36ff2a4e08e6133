package vn.edu.solbebex.robot.view.gui;

/**
 * Enables or disables the named item on the toolbar and the menu bar together, so the two stay in
 * step.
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
			owner.appModel.getToolBar().disable(name);
			owner.appModel.getMenuBar().disable(name);
		}
		else
		{
			owner.appModel.getToolBar().enable(name);
			owner.appModel.getMenuBar().enable(name);
		}
		// Processes pending paints now so the change shows at once.
		owner.display.update();
	}
}
