package vn.edu.solbebex.robot.view.gui;

/**
 * A view of a message log: entriesAdded shows the new entries, and dispose releases the view.
 */
public interface LogListener
{

    public abstract void entriesAdded();

    public abstract void dispose();
}
