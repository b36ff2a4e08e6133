package vn.edu.solbebex.robot.view.gui;

/**
 * Progress sink: setProgress reports a level, and dispose releases the listener.
 */
public interface ProgressListener {
    public void setProgress(int level);
    public void dispose();
}
