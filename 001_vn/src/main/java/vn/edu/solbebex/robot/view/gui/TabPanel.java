package vn.edu.solbebex.robot.view.gui;

/**
 * Callback for tab changes; the index is the folder position of the tab just selected.
 */
public interface TabPanel  {

    public void onTabSelected(int index);

    /**
     * Releases the panel's resources.
     */
    public void dispose();
}
