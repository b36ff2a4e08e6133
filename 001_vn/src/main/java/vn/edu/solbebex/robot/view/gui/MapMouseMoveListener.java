/*
 * Shows the pointer position over the map canvas in the main window and, while the animation runs
 * on a terrane with a lightness map, the light, color and obstacle values under it.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

import vn.edu.solbebex.robot.i18n.Messages;
import vn.edu.solbebex.robot.model.IColorSensor;

final class MapMouseMoveListener implements MouseMoveListener {

	private MapCanvas canvas;

	MapMouseMoveListener(MapCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public final void mouseMove(MouseEvent e) {
		// Pixel coordinates are divided by 1.6666666666666667, so e.x 100 shows as 60.0.
		double realX = e.x / 1.6666666666666667;
		double realY = e.y / 1.6666666666666667;
		String XY = String.format("%1.1f : %2.1f", realX, realY);
		canvas.guiData.getMainWindow().setPositionText(XY);
		if (!canvas.running || canvas.terrane == null || canvas.terrane.getLightnessMap() == null) {
			canvas.guiData.getMainWindow().setLightText(" ");
			canvas.guiData.getMainWindow().setObstacleText(" ");
			return;
		}
		// The maps are indexed [y][x] with unscaled pixel coordinates.
		canvas.guiData.getMainWindow().setLightText(canvas.terrane.getLightnessMap()[e.y][e.x] + "");
		canvas.guiData.getMainWindow().setColorText(IColorSensor.colors[canvas.terrane.getColorMap()[e.y][e.x]]);
		// Obstacle values 255 and 0 pick localized messages; any other value shows blank.
		if (canvas.terrane.getObstacleMap()[e.y][e.x] == (short) 255) canvas.guiData.getMainWindow().setObstacleText(Messages.localize("Terrane.Canvas.Obstacle"));
		else if (canvas.terrane.getObstacleMap()[e.y][e.x] == (short) 0) canvas.guiData.getMainWindow().setObstacleText(Messages.localize("Terrane.Canvas.Background"));
		else canvas.guiData.getMainWindow().setObstacleText(" ");
	}
}
