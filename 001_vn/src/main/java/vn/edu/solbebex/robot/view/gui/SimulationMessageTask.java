package vn.edu.solbebex.robot.view.gui;

/**
 * Shows the text on the simulation panel, then processes pending paints at once.
 */
final class SimulationMessageTask implements Runnable
{
	private MainWindow owner;
	private final String text;
	
	SimulationMessageTask (final MainWindow owner, final String text)
	{
		this.owner = owner;
		this.text = text;
	}
	public final void run ()
	{
		owner.simulationPanel.appendMessage(text);
		owner.display.update();
	}
}
