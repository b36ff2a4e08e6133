package vn.edu.solbebex.robot.view.gui;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

/**
 * Fills the robot table with devices found by a discovery run started on each selection.
 */
final class DiscoverRobotsListener extends SelectionAdapter {
	private ConnectionTabFolder owner;

	DiscoverRobotsListener(ConnectionTabFolder owner) {
		this.owner = owner;
	}

	// <-- EVENT HANDLERS
	@Override
	public final void widgetSelected(SelectionEvent e) {
		EV3Discovery ev3Discovery = new EV3Discovery();
		Thread discoveryThread = new Thread(ev3Discovery);
		discoveryThread.start();

		// Two seconds later, without holding up the window, reads whatever the discovery has found
		// so far. Devices found later are not listed.
		owner.robotTable.getDisplay().timerExec(2000, () -> {
		// Old rows are removed first, so the table shows only this run's results.
		owner.robotTable.removeAll();
		Map devices = ev3Discovery.getDevices();
		Set keys = devices.keySet();
		int i = 0;
		for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
			String element = (String) iterator.next();
			TableItem item=new TableItem(owner.robotTable,SWT.NONE);
			// Row numbers start at 1. Column 1 holds the map key and column 2 its mapped value, in
			// key-set order.
			item.setText(0,(i+1)+"");
			item.setText(1,element);
			item.setText(2, (String) devices.get(element));
			i++;
		}
		});
	}
}
