package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;
import vn.edu.solbebex.robot.view.gui.terrane.Terrane;

/** Chọn một địa hình từ bảng danh sách địa hình */
final class TerraneSelectListener extends SelectionAdapter {
	private SimulationTerraneTab tab;

	/** Xây dựng TerraneSelectListener */
	TerraneSelectListener(SimulationTerraneTab tab) {
		this.tab = tab;
	}

	public final void widgetSelected(SelectionEvent event) {
		// This acts only when exactly one row is selected; the row's data is the Terrane that
		// refreshTable stored.
		if (tab.table.getSelectionCount() == 1) {
			TableItem row = tab.table.getSelection()[0];
			tab.guiData.getTerraneStore().select((Terrane) row.getData());
		}

	}
}
