package vn.edu.solbebex.robot.view.gui;

/**
 * A GUI piece that can be shown and later disposed as a unit.
 */
public interface GuiComponent
{

    public abstract void show();

    public abstract void dispose();
}
