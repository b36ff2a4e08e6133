/*
 * Renders the selected terrane into mapImage, copies it into backBuffer with simulation overlays
 * on each animation tick, and paints backBuffer onto the canvas. attachListeners must run after
 * the "guiData" data entry is set, as the settings and terrane callbacks read guiData. In mode 2 a
 * settings change redraws the map, resets the agents and starts a display timer calling
 * animationTick, first after 100 ms and then every 25 ms while running holds; other modes stop the
 * timer and agent threads.
 */
package vn.edu.solbebex.robot.view.gui;

import java.util.ArrayList;

import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

import vn.edu.solbebex.robot.aux.simulation.SimulatedBall;
import vn.edu.solbebex.robot.aux.simulation.Drawable;
import vn.edu.solbebex.robot.view.gui.terrane.Terrane;

public final class MapCanvas extends Canvas implements SettingsListener, TerraneListener, Disposable {
	// The terrane view translates the model into a human-readable output format. 
	// In this case the output is in picture format.
	// The Terrane Paintable is wrapped and placed on an SWT Canvas.
	Image backBuffer = null;
	/**
	 * Repainted only on map changes; each frame copies it into backBuffer first, so overlays from
	 * earlier frames never accumulate.
	 */
	Image mapImage = null;
	vn.edu.solbebex.robot.view.gui.data.DataManager guiData;

	Terrane terrane = null;
	Runnable timerTask = null;
	boolean running = false;
	/**
	 * Limit in milliseconds, where 0 means unlimited; every settings change resets it.
	 */
	int timeLimit = 0;
	long startTime = 0;
	String lastText = "";

	public MapCanvas(Composite parent, int style) {
		super(parent, SWT.BORDER);
		this.addMouseMoveListener(new MapMouseMoveListener(this));
		mapImage = new Image(getShell().getDisplay(), 600, 400);
		backBuffer = new Image(getShell().getDisplay(), 600, 400);
		// backBuffer reaches the screen only here, so the picture follows the canvas when the view
		// scrolls or the canvas moves, and stays inside the visible part of the view.
		this.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.drawImage(backBuffer, 0, 0);
			}
		});
	}

	public final void attachListeners() {
		guiData = (vn.edu.solbebex.robot.view.gui.data.DataManager) this.getData("guiData");
		this.guiData.getSettings().addListener(this);
		this.guiData.getTerraneStore().addListener(this);
		this.guiData.getSimulationStore().addSimulationView(this);
	}

	private void redrawMap() {
		// No selection gives a blank 600x400 map; a new terrane or a size change reallocates
		// mapImage to the terrane's size.
		Terrane currentMap = guiData.getTerraneStore().getSelected();
		if (currentMap == null) {
			mapImage.dispose();
			mapImage = new Image(getShell().getDisplay(), 600, 400);
			terrane = null;
		} else {
			if (terrane != currentMap) {
				mapImage.dispose();
				terrane = currentMap;
				mapImage = new Image(getShell().getDisplay(), terrane.getWidth(), terrane.getHeight());

			} else if (mapImage.getBounds().width != currentMap.getWidth() ||
				mapImage.getBounds().height != currentMap.getHeight()) {
				if (terrane != null) {
					mapImage.dispose();
				}
				terrane = currentMap;
				mapImage = new Image(getShell().getDisplay(), terrane.getWidth(), terrane.getHeight());
			}
			{
				// White fill first, so a reused image shows no old pixels where the pane paints
				// nothing.
				GC canvasGc = new GC(mapImage);
				canvasGc.setBackground(getShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));
				canvasGc.fillRectangle(0, 0, terrane.getWidth(), terrane.getHeight());
				SWTGraphics g = new SWTGraphics(canvasGc);
				terrane.getLayerManager().getPane().paint(g);
				g.dispose();
				canvasGc.dispose();
			}
		}
		backBuffer.dispose();
		// backBuffer takes the map's size so the paint listener shows the whole map.
		backBuffer = new Image(getShell().getDisplay(), mapImage.getBounds().width, mapImage.getBounds().height);
		GC gc = new GC(backBuffer);
		gc.drawImage(mapImage, 0, 0);
		gc.dispose();

		redraw();

	}

	public final void dispose() {
		// Stopping first cancels the timer while getDisplay still works, as SWT rejects it on a
		// disposed widget.
		stopAnimation();
		super.dispose();
		mapImage.dispose();
		backBuffer.dispose();
	}

	private void stopAnimation() {
		if (!running) {
			return;
		}
		running = false;
		// A negative delay cancels the pending run of timerTask.
		this.getDisplay().timerExec(-1, timerTask);
		timerTask = null;

		for (Drawable obj : (ArrayList<Drawable>) this.guiData.getMainWindow().getSimulator().getAgents()) {
			obj.stopThread();
		}
	}

	@Override
	public final void terraneChanged(int change) {
		// Only mode 2 redraws, and only for change codes 0 and 1.
		if (this.guiData.getSettings().getMode() != 2) {
			return;
		}
		if (change == 0 || change == 1) {
			redrawMap();
		}
	}

	@Override
	public final void settingsChanged(int change) {
		timeLimit = 0;

		if (this.guiData.getSettings().getMode() != 2) {
			stopAnimation();
			return;
		}

		// Only change code 1 during a running simulation sets a limit; other changes leave
		// timeLimit at 0.
		if (change == 1 && this.guiData.getSettings().isSimulationRunning()) {
			startTime = System.currentTimeMillis();
			if (terrane != null) {
				// The time limit counts seconds, so a value of 30 gives a 30000 ms limit.
				timeLimit = terrane.getTimeLimit() * 1000;
			}
		}
		redrawMap();
		for (Drawable obj : (ArrayList<Drawable>) this.guiData.getMainWindow().getSimulator().getAgents()) {
			obj.reset();
		}
		// The running check keeps repeated settings changes from starting a second timer chain.
		if (!running) {
			running = true;
			timerTask = new AnimationTimerTask(this);
			this.getDisplay().timerExec(100, timerTask);
		}
	}

	static void animationTick(MapCanvas owner) {
		// E.g. startTime 1000 and timeLimit 30000 draw until 31000; afterwards the last frame
		// stays while the timer keeps re-arming.
		if (owner.timeLimit == 0 || ((owner.startTime + owner.timeLimit) > System.currentTimeMillis())) {
			GC gc = new GC(owner.backBuffer);
			gc.drawImage(owner.mapImage, 0, 0);
			String lines = owner.guiData.getSimulationStore().renderSimulations(gc);
			for (Drawable obj : (ArrayList<Drawable>) owner.guiData.getMainWindow().getSimulator().getAgents()) {
				String objLabel = obj.draw(gc);
				if (objLabel != null) {
					lines += objLabel;
				}
				if (obj instanceof SimulatedBall) {
					long time = ((SimulatedBall) obj).getGoalTimeMillis();
					if (time > 0) {
						// Elapsed 12345 ms gives 123.45, rounds to 123, then 12.3 seconds.
						lines += "  Vào khung thành (giây): " + Math.round((((SimulatedBall) obj).getGoalTimeMillis() - owner.startTime) / 100.0) / 10.0;
					}
				}
			}
			lines = lines.trim();
			// Only changed, non-empty text reaches the main window, so empty text leaves the old
			// message shown.
			if (!lines.equals(owner.lastText)) {
				owner.lastText = lines;
				if (!lines.trim().isEmpty())
					owner.guiData.getMainWindow().showSimulationText(lines);
			}
			gc.dispose();
			owner.redraw();
		}
		if (owner.running) {
			owner.getDisplay().timerExec(25, owner.timerTask);
		}
	}
}
