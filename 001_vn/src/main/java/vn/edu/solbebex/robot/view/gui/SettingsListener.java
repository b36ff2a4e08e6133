package vn.edu.solbebex.robot.view.gui;

/**
 * Callback for changes of the settings; the change code says what changed (0 the mode, 1 the
 * simulation running flag, 2 and 3 the flags of modes 3 and 4).
 */
public interface SettingsListener  {

    public void settingsChanged(int change);

    /**
     * Releases the panel's resources.
     */
    public void dispose();
}
