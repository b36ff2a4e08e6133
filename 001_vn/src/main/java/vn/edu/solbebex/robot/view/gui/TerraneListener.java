package vn.edu.solbebex.robot.view.gui;

/**
 * Terrane store sink: terraneChanged reports a change code, and dispose releases the listener.
 */
public interface TerraneListener {
    public void terraneChanged(int change);
    public void dispose();
}
