/*
 * When the export dialog's widget is disposed, this listener empties the dialog's values
 * collection so nothing is held after closing.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class ExportDisposeListener implements DisposeListener {

		private ExportDialog owner;

		ExportDisposeListener(ExportDialog exportDialog) {
			this.owner = exportDialog;
		}

		public final void widgetDisposed(DisposeEvent e) {
			this.owner.values.clear();
		}
	}
