package vn.edu.solbebex.robot.view.gui;

/**
 * Shows the text on the ev3 panel, then processes pending paints at once.
 */
final class Ev3MessageTask implements Runnable
{
	private MainWindow owner;
	private final String text;
	
	Ev3MessageTask(MainWindow owner, final String text)
	{
		this.owner = owner;
		this.text = text;
	}
	public final void run ()
	{
		owner.ev3Panel.appendMessage(text);
		owner.display.update();
	}
}
