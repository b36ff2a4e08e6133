package vn.edu.solbebex.robot.view.gui;

/**
 * Adds the text to both message stores together, so the two stay in step: a plain line, or a
 * marked (error) line when marked is true.
 */
final class MessageEntryTask implements Runnable
{
	private MainWindow owner;
	private final boolean marked;
	private final String text;
	
	MessageEntryTask(MainWindow owner, final boolean marked, final String text)
	{
		this.owner = owner;
		this.marked = marked;
		this.text = text;
	}
	public final void run ()
	{
		if (!marked)
		{
			owner.appModel.getMessageLog().addEntry(text);
			owner.appModel.getEv3Log().addEntry(text);
		}
		else
		{
			owner.appModel.getMessageLog().addMarkedEntry(text);
			owner.appModel.getEv3Log().addMarkedEntry(text);
		}
		// Processes pending paints now so the new line shows at once.
		owner.display.update();
	}
}
