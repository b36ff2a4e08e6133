package vn.edu.solbebex.robot.view.gui;

/**
 * Shows the named entry on the simulation panel, then processes pending paints at once.
 */
final class SimulationMessageTask implements Runnable
{
	private MainWindow owner;
	private final String name;
	
	SimulationMessageTask (final MainWindow owner, final String name)
	{
		this.owner = owner;
		this.name = name;
	}
	public final void run ()
	{
		owner.simulationPanel.appendMessage(name);
		owner.display.update();
	}
}
