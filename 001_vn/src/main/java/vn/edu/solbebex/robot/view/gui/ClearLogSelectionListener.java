/*
 * A menu listener that empties the log panel's styled text. It replaces the whole text with an
 * empty string, so it removes the initial localized text, every appended entry and all their
 * colour ranges.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ClearLogSelectionListener extends SelectionAdapter {

    private LogPanel owner;

    ClearLogSelectionListener(LogPanel logPanel) {
        this.owner = logPanel;
    }

    public final void widgetSelected(SelectionEvent selectionEvent) {
        this.owner.log.setText("");
    }
}
