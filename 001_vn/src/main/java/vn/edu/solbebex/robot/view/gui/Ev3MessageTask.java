package vn.edu.solbebex.robot.view.gui;

/**
 * Shows the named entry on the ev3 panel, then processes pending paints at once.
 */
final class Ev3MessageTask implements Runnable
{
	private MainWindow owner;
	private final String name;
	
	Ev3MessageTask(MainWindow owner, final String name)
	{
		this.owner = owner;
		this.name = name;
	}
	public final void run ()
	{
		owner.ev3Panel.appendMessage(name);
		owner.display.update();
	}
}
