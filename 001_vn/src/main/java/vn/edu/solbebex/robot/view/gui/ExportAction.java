package vn.edu.solbebex.robot.view.gui;

import org.eclipse.jface.action.Action;

/**
 * Menu or toolbar action; the title becomes the action's visible text.
 */
final class ExportAction extends Action
{
    private MainWindow owner;

    ExportAction(final MainWindow owner, final String title)
    {
        super(title);
        this.owner = owner;
    }

    /**
     * Delegates to the static MainWindow.showExportDialog with the window given at construction.
     */
    public final void run()
    {
        MainWindow.showExportDialog(owner);
    }
}
