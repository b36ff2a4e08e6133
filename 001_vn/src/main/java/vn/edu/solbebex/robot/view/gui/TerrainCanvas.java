/*
 * An SWT canvas that turns mouse, key and context-menu input into drawing and layer-editing calls
 * on the selected terrain editor, and shows that editor's layer pane through a Draw2D
 * LightweightSystem. The constructor wires every listener and the menu. The caller must then set
 * the "guiData" data and call initCursors, which sets toolState, registers for settings and store
 * changes and builds the cursors; the handlers read toolState before doing anything. The integer
 * create mode and transform mode in the tool state pick the action: mouseDown begins a shape, a
 * button-1 drag updates it or transforms a layer, and mouseUp commits it. While obstacleMode is
 * on, editing is blocked, and settings or store notifications swap the figure shown.
 */
package vn.edu.solbebex.robot.view.gui;

import org.eclipse.wb.swt.SWTResourceManager;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import vn.edu.solbebex.robot.i18n.Messages;
import vn.edu.solbebex.robot.view.gui.layer.TerrainLayer;
import vn.edu.solbebex.robot.view.gui.data.DataManager;
import vn.edu.solbebex.robot.view.gui.aux.TerraneData;
import vn.edu.solbebex.robot.view.gui.terrane.Terrane;

/**
 * The terrain canvas. Hosts the {@link LightweightSystem}.
 * 
 */
public final class TerrainCanvas extends Canvas implements SettingsListener,
		TerraneListener {

	/** The light weight system. */
	private LightweightSystem lightweightSystem;

	/** The root figure. */
	private IFigure rootFigure;

	/** The gui data. */
	DataManager guiData;

	/** The tool state. */
	TerraneData toolState;

	/** The obstacle item. */
	MenuItem obstacleItem;

	/** The display obstacle item. */
	MenuItem displayObstacleItem;

	/** The show pointer position item. */
	MenuItem showPointerPosItem;

	/** The bring item */
	MenuItem bringItem;

	/** The send item. */
	MenuItem sendItem;

	/** The show pointer position. */
	boolean showPointerPos = true;

	/** The last pointer position. */
	int lastX, lastY;

	/** The rectangle cursor. */
	Cursor rectCursor = null;

	/** The round rectangle cursor. */
	Cursor roundRectCursor = null;

	/** The line cursor. */
	Cursor lineCursor = null;

	/** The free-hand cursor. */
	Cursor freeCursor = null;

	/** The polyline cursor. */
	Cursor polylineCursor = null;

	/** The polygon cursor. */
	Cursor polygonCursor = null;

	/** The oval cursor. */
	Cursor ovalCursor = null;

	/** The default cursor. */
	Cursor defaultCursor = null;

	/**
	 * A flag to indicate that the user has placed the shape on a drawing
	 * canvas. This flag is only used when drawing polylines or polygons.
	 */
	boolean shapePlaced;

	/** The obstacle mode. */
	boolean obstacleMode = false;

	/**
	 * Constructor for TerrainCanvas.
	 * 
	 * @param theParent
	 *            the parent
	 * @param theStyle
	 *            the style (not used)
	 */
	public TerrainCanvas(Composite theParent, int theStyle) {
		// The style argument is ignored and the canvas is always created with a border; theStyle
		// has no effect on the widget.
		super(theParent, SWT.BORDER);
		this.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent theEvent) {
				TerrainCanvas theCanvas = TerrainCanvas.this;
				// Without a selected editor the key handler does nothing; the CTRL bit is tested
				// by masking, so other modifiers held at the same time don't stop the match.
				Terrane theEditor = theCanvas.toolState.getSelected();
				if (theEditor != null) {
					if ((theEvent.stateMask & SWT.CTRL) == SWT.CTRL
							&& theEvent.keyCode == 'c')
						theEditor.copySelectedLayer();
					else if ((theEvent.stateMask & SWT.CTRL) == SWT.CTRL
							&& theEvent.keyCode == 'v') {
						theEditor.pasteLayer();
						// After a paste, transform mode 0 and create mode 1 are set and the
						// default cursor is shown, so the next press on the canvas follows the
						// create-mode-1 branch of mouseDown.
						theCanvas.toolState.setTransformMode(0);
						theCanvas.toolState.setCreateMode(1);
						theCanvas.setCursor(theCanvas.defaultCursor);
					}
				}
			}
		});

		this.addMouseTrackListener(new MouseTrackAdapter() {

			public void mouseEnter(MouseEvent theEvent) {
				TerrainCanvas theCanvas = TerrainCanvas.this;
				if (!theCanvas.obstacleMode) {
					// Entering the canvas clears shapePlaced, so a polyline or polygon left open
					// when the pointer went out is not continued; the next press in mode 6 or 7
					// calls beginPolygon again.
					theCanvas.shapePlaced = false;
					Terrane theEditor = theCanvas.toolState.getSelected();
					if (theEditor != null) {
						int theCreateMode = theCanvas.toolState.getCreateMode();
						// The cursor follows the create mode; modes with no cursor of their own,
						// such as 0 and 4, get the default cursor. With no editor selected or in
						// obstacle mode the cursor is left as it was.
						if (theCreateMode == 1)
							theCanvas.setCursor(theCanvas.rectCursor);
						else if (theCreateMode == 2)
							theCanvas.setCursor(theCanvas.roundRectCursor);
						else if (theCreateMode == 5)
							theCanvas.setCursor(theCanvas.lineCursor);
						else if (theCreateMode == 3)
							theCanvas.setCursor(theCanvas.freeCursor);
						else if (theCreateMode == 6)
							theCanvas.setCursor(theCanvas.polylineCursor);
						else if (theCreateMode == 7)
							theCanvas.setCursor(theCanvas.polygonCursor);
						else if (theCreateMode == 8)
							theCanvas.setCursor(theCanvas.ovalCursor);
						else
							theCanvas.setCursor(theCanvas.defaultCursor);
					}
				}
			}

			// The background is reset on exit; obstacle mode keeps the obstacle view.
			public void mouseExit(MouseEvent theEvent) {
				TerrainCanvas theCanvas = TerrainCanvas.this;
				// The default cursor is restored on every exit, even in obstacle mode or with no
				// editor; only the background reset depends on those.
				theCanvas.setCursor(theCanvas.defaultCursor);
				Terrane theEditor = theCanvas.toolState.getSelected();
				if (theEditor != null && !theCanvas.obstacleMode)
					theEditor.resetBackground();
			}
		});
		this.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent theEvent) {
				TerrainCanvas theCanvas = TerrainCanvas.this;
				if (theCanvas.showPointerPos) {
					// Scale the pointer position before showing it
					double theX = (double) theEvent.x / (2000.0 / 1200.0);
					// The divisor is 2000/1200, about 1.667, so an event at x = 500, y = 120 is
					// shown as "300.0 : 72.0" with one decimal each.
					double theY = (double) theEvent.y / (2000.0 / 1200.0);
					String theString = String.format("%1.1f : %2.1f", theX, theY);
					theCanvas.guiData.getMainWindow().setPositionText(theString);
				}
				Terrane theEditor;
				// The editor is fetched inside the condition, only when obstacle mode is off, so
				// it is never read in obstacle mode.
				if (!theCanvas.obstacleMode
						&& (theEditor = theCanvas.toolState.getSelected()) != null) {
					// Only drags with button 1 held change anything; a plain move only updates the
					// position text above.
					if ((theEvent.stateMask & SWT.BUTTON1) != 0) {
						int theCreateMode = theCanvas.toolState.getCreateMode();
						int theThickness = theCanvas.toolState.getThickness();
						// Create mode 0 transforms the selected layer by transform mode: 1 moves
						// it by the change since the last event, 2 rotates, 3 shears and 4
						// stretches, each given the previous and current points. Example: last
						// (100,100), now (105,98) gives moveSelectedLayer(5, -2). Other transform
						// modes do nothing while dragging.
						if (theCreateMode == 0) {
							if (theCanvas.toolState.getTransformMode() == 1)
								theEditor.moveSelectedLayer(theEvent.x
										- theCanvas.lastX, theEvent.y
										- theCanvas.lastY);
							else if (theCanvas.toolState.getTransformMode() == 3)
								theEditor.shearSelectedLayer(theCanvas.lastX,
										theCanvas.lastY, theEvent.x,
										theEvent.y);
							else if (theCanvas.toolState.getTransformMode() == 2)
								theEditor.rotateSelectedLayer(theCanvas.lastX,
										theCanvas.lastY, theEvent.x,
										theEvent.y);
							else if (theCanvas.toolState.getTransformMode() == 4)
								theEditor.stretchSelectedLayer(theCanvas.lastX,
										theCanvas.lastY, theEvent.x,
										theEvent.y);
						} else if (theCreateMode == 1)
							theEditor.updateRectangle(theEvent.x, theEvent.y);
						else if (theCreateMode == 2)
							theEditor.updateRoundRectangle(theEvent.x, theEvent.y);
						else if (theCreateMode == 5)
							theEditor.updateEllipse(theEvent.x, theEvent.y);
						else if (theCreateMode == 4) {
							// Mode 4 works on a square of side thickness centred on the pointer,
							// built with integer halves: thickness 10 at (50,40) gives
							// (45,35)-(55,45), while thickness 5 halves to 2 and gives a square
							// only 4 wide. The same square is first drawn with updateLine and then
							// erased.
							theEditor.updateLine(theEvent.x
									- theThickness / 2, theEvent.y
									- theThickness / 2, theEvent.x
									+ theThickness / 2, theEvent.y
									+ theThickness / 2);
							theEditor.eraseRegion(theEvent.x
									- theThickness / 2, theEvent.y
									- theThickness / 2, theEvent.x
									+ theThickness / 2, theEvent.y
									+ theThickness / 2);
						} else if (theCreateMode == 3)
							theEditor.addPolyLinePoint(theEvent.x, theEvent.y);
						else if (theCreateMode == 6 || theCreateMode == 7)
							theEditor.updatePolyline(false, theEvent.x, theEvent.y);
						else if (theCreateMode == 8)
							theEditor.updateArc(theEvent.x, theEvent.y);
						// The reference point moves after every handled drag event, so move,
						// rotate, shear and stretch get steps since the previous event rather than
						// since the press; mouseDown sets the first reference.
						theCanvas.lastX = theEvent.x;
						theCanvas.lastY = theEvent.y;
					}
				}
			}
		});
		this.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent theEvent) {
				TerrainCanvas theCanvas = TerrainCanvas.this;
				Terrane theEditor;
				if (!theCanvas.obstacleMode
						&& (theEditor = theCanvas.toolState.getSelected()) != null) {
					int theCreateMode = theCanvas.toolState.getCreateMode();
					int theThickness = theCanvas.toolState.getThickness();
					Color theColor = null;
					Pattern thePattern = null;
					// The fill comes from the solid colour when isUseSolidColor is true, otherwise
					// from element 0 of the getPattern array cast to Pattern; the other value
					// stays null. mouseUp reads element 1 of the same array as an Image, so in
					// pattern mode the array needs both entries in that form.
					boolean isFilled = theCanvas.toolState.isUseSolidColor();
					if (isFilled) {
						theColor = theCanvas.toolState.getColor();
					} else {
						Object[] theTexture = theCanvas.toolState.getPattern();
						thePattern = (Pattern) theTexture[0];
					}
					// Mode 0 selects the layer under the pointer without clearing first; each
					// create mode clears the selection and then begins its shape at the press
					// point with the current thickness, fill flag and colour or pattern.
					if (theCreateMode == 0)
						theEditor.selectLayerAt(theEvent.x, theEvent.y);
					else if (theCreateMode == 1) {
						theEditor.clearSelection();
						theEditor.beginRectangle(theEvent.x, theEvent.y, theThickness,
								isFilled, theColor, thePattern);
					} else if (theCreateMode == 2) {
						theEditor.clearSelection();
						theEditor.beginRoundRectangle(theEvent.x, theEvent.y, theThickness,
								isFilled, theColor, thePattern);
					} else if (theCreateMode == 5) {
						theEditor.clearSelection();
						theEditor.beginEllipse(theEvent.x, theEvent.y, theThickness,
								isFilled, theColor, thePattern);
					} else if (theCreateMode == 4) {
						theEditor.clearSelection();
						// Mode 4 uses the same thickness-sized square on press as during the drag,
						// passing it to updateLine and then beginLine; unlike the drag, nothing is
						// erased on press.
						theEditor.updateLine(theEvent.x
								- theThickness / 2, theEvent.y - theThickness
								/ 2, theEvent.x + theThickness / 2, theEvent.y
								+ theThickness / 2);
						theEditor.beginLine(theEvent.x
								- theThickness / 2, theEvent.y - theThickness
								/ 2, theEvent.x + theThickness / 2, theEvent.y
								+ theThickness / 2);
					} else if (theCreateMode == 3) {
						theEditor.clearSelection();
						theEditor.beginPolyLine(theEvent.x, theEvent.y, theThickness, isFilled,
								theColor, thePattern);
					} else if (theCreateMode == 6 || theCreateMode == 7) {
						// In modes 6 and 7 only the first press begins the shape; later presses
						// leave it open while mouseUp adds vertices, until a double click commits
						// it and clears shapePlaced.
						if (!theCanvas.shapePlaced) {
							theEditor.clearSelection();
							theEditor.beginPolygon(theEvent.x, theEvent.y, theThickness, isFilled,
									theColor, thePattern);
							theCanvas.shapePlaced = true;
						}
					} else if (theCreateMode == 8) {
						theEditor.clearSelection();
						theEditor.beginArc(theEvent.x, theEvent.y, theThickness, isFilled,
								theColor, thePattern);
					}
					// The press point becomes the first reference for the drag deltas in
					// mouseMove.
					theCanvas.lastX = theEvent.x;
					theCanvas.lastY = theEvent.y;
				}
			}

			public void mouseUp(MouseEvent theEvent) {
				TerrainCanvas theCanvas = TerrainCanvas.this;
				Terrane theEditor;
				// For a mouse-up event SWT's state mask still holds the button being released, so
				// this test passes when button 1 is let go.
				if (!theCanvas.obstacleMode
						&& (theEditor = theCanvas.toolState.getSelected()) != null
						&& (theEvent.stateMask & SWT.BUTTON1) != 0) {
					int theCreateMode = theCanvas.toolState.getCreateMode();
					int theResizeMode = theCanvas.toolState.getTransformMode();
					int theThickness = theCanvas.toolState.getThickness();
					Color theColor = null;
					Image theImage = null;
					boolean isFilled = theCanvas.toolState.isUseSolidColor();
					if (isFilled) {
						theColor = theCanvas.toolState.getColor();
					} else {
						Object[] theTexture = theCanvas.toolState.getPattern();
						// Unlike mouseDown, which passes the Pattern from element 0, the commit
						// calls here receive the Image from element 1 of the texture array.
						theImage = (Image) theTexture[1];
					}
					// With create mode 0 the release applies the current fill (transform mode 5)
					// or stroke (transform mode 6) to the selected layer; other transform modes do
					// nothing on release.
					if (theCreateMode == 0) {
						if (theResizeMode == 5)
							theEditor.setSelectedLayerFill(isFilled,
									theColor, theImage);
						else if (theResizeMode == 6)
							theEditor.setSelectedLayerStroke(isFilled,
									theColor, theImage);
					} else if (theCreateMode == 1) {
						// Modes 1, 2, 5 and 8 commit a shape spanning from the start point the
						// editor kept at press time to the release point, then reset the
						// background; mode 4 only resets it, and mode 3 commits the collected
						// point array.
						theEditor.addRectangle(theCanvas.getDisplay(), theEditor.getStartX(),
								theEditor.getStartY(), theEvent.x,
								theEvent.y, theThickness, isFilled,
								theColor, theImage);
						theEditor.resetBackground();
					} else if (theCreateMode == 2) {
						theEditor.addRoundRectangle(theCanvas.getDisplay(), theEditor.getStartX(),
								theEditor.getStartY(), theEvent.x,
								theEvent.y, theThickness, isFilled,
								theColor, theImage);
						theEditor.resetBackground();
					} else if (theCreateMode == 5) {
						theEditor.addLine(theCanvas.getDisplay(), theEditor.getStartX(),
								theEditor.getStartY(), theEvent.x,
								theEvent.y, theThickness, isFilled,
								theColor, theImage);
						theEditor.resetBackground();
					} else if (theCreateMode == 4)
						theEditor.resetBackground();
					else if (theCreateMode == 3) {
						theEditor.addPolyLine(theCanvas.getDisplay(), theEditor.toPointArray(),
								theThickness, isFilled, theColor, theImage);
						theEditor.resetBackground();
					} else if (theCreateMode == 6) {
						// A single-click release adds a vertex through updatePolyline(true, ...);
						// a double click (count 2) commits the points as a polyline here or a
						// polygon in mode 7, and clearing shapePlaced lets the next press start a
						// new shape. Any other click count does nothing.
						if (theEvent.count == 1)
							theEditor.updatePolyline(true, theEvent.x, theEvent.y);
						else if (theEvent.count == 2) {
							theEditor.addPolyLine(theCanvas.getDisplay(), theEditor.toPointArray(),
									theThickness, isFilled, theColor, theImage);
							theEditor.resetBackground();
							theCanvas.shapePlaced = false;
						}
					} else if (theCreateMode == 7) {
						if (theEvent.count == 1)
							theEditor.updatePolyline(true, theEvent.x, theEvent.y);
						else if (theEvent.count == 2) {
							theEditor.addPolygon(theCanvas.getDisplay(), theEditor.toPointArray(),
									theThickness, isFilled, theColor, theImage);
							theEditor.resetBackground();
							theCanvas.shapePlaced = false;
						}
					} else if (theCreateMode == 8) {
						theEditor.addShape(theCanvas.getDisplay(), theEditor.getStartX(),
								theEditor.getStartY(), theEvent.x,
								theEvent.y, theThickness, isFilled,
								theColor, theImage);
						theEditor.resetBackground();
					}
				}
			}
		});
		// The LightweightSystem draws Draw2D figures on this canvas; rootFigure is an empty figure
		// shown whenever no editor is selected.
		this.lightweightSystem = new LightweightSystem(this);
		this.rootFigure = new Figure();
		// The context menu holds, in order, show pointer position, display obstacles, a separator,
		// the Bring and Send cascades, a separator and the layer obstacle flag.
		Menu theMenu = new Menu(this);
		theMenu.addMenuListener(new MenuAdapter() {
			public void menuShown(MenuEvent theEvent) {
				TerrainCanvas theCanvas = TerrainCanvas.this;
				// The items are refreshed on every showing; obstacleItem is first unchecked so it
				// is only checked again from a selected layer.
				theCanvas.obstacleItem.setSelection(false);
				Terrane theEditor = theCanvas.toolState.getSelected();
				// With no editor all five items are disabled; with an editor but no selected layer
				// the obstacle, bring and send items are disabled.
				if (theEditor == null) {
					theCanvas.showPointerPosItem.setEnabled(false);
					theCanvas.displayObstacleItem.setEnabled(false);
					theCanvas.obstacleItem.setEnabled(false);
					theCanvas.bringItem.setEnabled(false);
					theCanvas.sendItem.setEnabled(false);
				} else {
					theCanvas.showPointerPosItem.setEnabled(true);
					theCanvas.displayObstacleItem.setEnabled(true);
					theCanvas.showPointerPosItem.setSelection(theCanvas.showPointerPos);
					theCanvas.displayObstacleItem.setSelection(theCanvas.obstacleMode);
					TerrainLayer theLayer;
					// The selected layer is cast to TerrainLayer to read its obstacle flag.
					if ((theLayer = (TerrainLayer) theEditor.getLayerManager().getSelectedLayer()) == null) {
						theCanvas.obstacleItem.setEnabled(false);
						theCanvas.bringItem.setEnabled(false);
						theCanvas.sendItem.setEnabled(false);
					} else {
						theCanvas.bringItem.setEnabled(true);
						theCanvas.sendItem.setEnabled(true);
						theCanvas.obstacleItem.setEnabled(true);
						theCanvas.obstacleItem.setSelection(theLayer.isObstacle());
					}
				}
			}
		});
		this.setMenu(theMenu);
		this.showPointerPosItem = new MenuItem(theMenu, SWT.CHECK);
		this.showPointerPosItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent theEvent) {
				TerrainCanvas theCanvas = TerrainCanvas.this;
				// Turning this off only stops further updates from mouseMove; the canvas does not
				// clear the last position text.
				theCanvas.showPointerPos = theCanvas.showPointerPosItem.getSelection();
			}
		});
		// Both check items start in line with the field defaults: the pointer position shown and
		// obstacle mode off.
		this.showPointerPosItem.setSelection(true);
		this.showPointerPosItem.setText(Messages.localize("Terrane.Canvas.ShowPointerPos"));

		this.displayObstacleItem = new MenuItem(theMenu, SWT.CHECK);
		this.displayObstacleItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent theEvent) {
				TerrainCanvas theCanvas = TerrainCanvas.this;
				boolean isSelected = theCanvas.displayObstacleItem.getSelection();
				Terrane theEditor = theCanvas.toolState.getSelected();
				// With no editor obstacle mode is forced off without touching background capture
				// or the status. Otherwise only an actual change switches background capture and
				// sets one of two status texts in the main window.
				if (theEditor == null)
					theCanvas.obstacleMode = false;
				else if (theCanvas.obstacleMode != isSelected) {
					theCanvas.obstacleMode = isSelected;
					theEditor.setBackgroundCapture(theCanvas.obstacleMode);
					String theString;
					if (theCanvas.obstacleMode) {
						theString = "Chỉ hiển thị các vật cản";
					} else
						theString = "Tạo địa hình";
					theCanvas.guiData.getMainWindow().setStatus(theString);
				}
			}
		});
		this.displayObstacleItem.setSelection(false);
		this.displayObstacleItem.setText(Messages.localize("Terrane.Canvas.DisplayObstacle"));
		new MenuItem(theMenu, SWT.SEPARATOR);
		this.bringItem = new MenuItem(theMenu, SWT.CASCADE);
		this.bringItem.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/tofront_16.png"));
		this.bringItem.setText(Messages.localize("Terrane.Canvas.Bring"));
		// Bring and Send are cascade items, each owning a submenu of two actions.
		Menu bringMenu = new Menu(this.bringItem);
		this.bringItem.setMenu(bringMenu);
		MenuItem bringToFrontItem = new MenuItem(bringMenu, SWT.NONE);
		bringToFrontItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent theEvent) {
				TerrainCanvas theCanvas = TerrainCanvas.this;
				Terrane theEditor;
				// The layer-order actions read the selected editor straight from
				// getTerraneStore(); initCursors sets toolState to that same store, so they act on
				// the same editor as the mouse handlers.
				if (!theCanvas.obstacleMode
						&& (theEditor = theCanvas.guiData.getTerraneStore().getSelected()) != null)
					theEditor.moveSelectedLayerToTop();
			}
		});
		bringToFrontItem.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/tofront_16.png"));
		bringToFrontItem.setText(Messages.localize("Terrane.Canvas.BringToFront"));

		MenuItem bringForwardItem = new MenuItem(bringMenu, SWT.NONE);
		bringForwardItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent theEvent) {
				TerrainCanvas theCanvas = TerrainCanvas.this;
				Terrane theEditor;
				if (!theCanvas.obstacleMode
						&& (theEditor = theCanvas.guiData.getTerraneStore()
								.getSelected()) != null)
					theEditor.bringSelectedLayerForward();
			}
		});
		bringForwardItem.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/forward_16.png"));
		bringForwardItem.setText(Messages.localize("Terrane.Canvas.BringForward"));

		this.sendItem = new MenuItem(theMenu, SWT.CASCADE);
		this.sendItem.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/toback_16.png"));
		this.sendItem.setText(Messages.localize("Terrane.Canvas.Send"));
		Menu sendMenu = new Menu(this.sendItem);
		this.sendItem.setMenu(sendMenu);
		MenuItem sendToBackItem = new MenuItem(sendMenu, SWT.NONE);
		sendToBackItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent theEvent) {
				TerrainCanvas theCanvas = TerrainCanvas.this;
				Terrane theEditor;
				if (!theCanvas.obstacleMode
						&& (theEditor = theCanvas.guiData.getTerraneStore().getSelected()) != null)
					theEditor.sendSelectedLayerToBack();
			}
		});
		sendToBackItem.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/toback_16.png"));
		sendToBackItem.setText(Messages.localize("Terrane.Canvas.SendToBack"));
		MenuItem sendBackwardItem = new MenuItem(sendMenu, SWT.NONE);
		sendBackwardItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent theEvent) {
				TerrainCanvas theCanvas = TerrainCanvas.this;
				Terrane theEditor;
				if (!theCanvas.obstacleMode
						&& (theEditor = theCanvas.guiData.getTerraneStore()
								.getSelected()) != null)
					theEditor.sendSelectedLayerBackward();
			}
		});
		sendBackwardItem.setImage(SWTResourceManager.getImage(this.getClass(), "/images/gui/backward_16.png"));
		sendBackwardItem.setText(Messages.localize("Terrane.Canvas.SendBackward"));
		new MenuItem(theMenu, SWT.SEPARATOR);
		this.obstacleItem = new MenuItem(theMenu, SWT.CHECK);
		this.obstacleItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent theEvent) {
				TerrainCanvas theCanvas = TerrainCanvas.this;
				Terrane theEditor;
				// In obstacle mode no call is made, so toggling the check then changes only the
				// item, not the layer; otherwise the layer's obstacle flag follows the check
				// state.
				if (!theCanvas.obstacleMode
						&& (theEditor = theCanvas.toolState.getSelected()) != null) {
					if (theCanvas.obstacleItem.getSelection())
						theEditor.setSelectedLayerObstacle(true);
					else
						theEditor.setSelectedLayerObstacle(false);
				}
			}
		});
		this.obstacleItem.setText(Messages.localize("Terrane.Canvas.Obstacle"));
		// The canvas shows an empty root figure until terraneChanged or settingsChanged installs an
		// editor's figure.
		this.lightweightSystem.setContents(this.rootFigure);
	}

	/**
	 * Must run once, after setData("guiData", ...) and before any input: it registers this canvas
	 * with the settings and the terrain store so settingsChanged and terraneChanged fire, sets
	 * toolState to the store, and builds the cursors.
	 */
	public final void initCursors() {
		guiData = (DataManager) this.getData("guiData");
		this.guiData.getSettings().addListener(this);
		this.guiData.getTerraneStore().addListener(this);
		this.toolState = this.guiData.getTerraneStore();
		// All seven cursors share one source image and differ only by mask; the hotspot is the
		// image centre, so a 24 by 24 source gives (12, 12).
		ImageData theCursorSource = new ImageData(this.getClass()
				.getResourceAsStream("/images/gui/source_cursor_24.png"));
		ImageData theCursorMask1 = new ImageData(this.getClass()
				.getResourceAsStream(
						"/images/gui/mask_drawrectangle_24.png"));
		this.rectCursor = new Cursor(this.getDisplay(), theCursorSource,
				theCursorMask1, theCursorSource.width / 2,
				theCursorSource.height / 2);
		ImageData theCursorMask2 = new ImageData(this.getClass()
				.getResourceAsStream(
						"/images/gui/mask_drawroundrectangle_24.png"));
		this.roundRectCursor = new Cursor(this.getDisplay(), theCursorSource,
				theCursorMask2, theCursorSource.width / 2,
				theCursorSource.height / 2);
		ImageData theCursorMask3 = new ImageData(this.getClass()
				.getResourceAsStream("/images/gui/mask_drawline_24.png"));
		this.lineCursor = new Cursor(this.getDisplay(), theCursorSource,
				theCursorMask3, theCursorSource.width / 2,
				theCursorSource.height / 2);
		ImageData theCursorMask4 = new ImageData(this.getClass()
				.getResourceAsStream("/images/gui/mask_drawfree_24.png"));
		this.freeCursor = new Cursor(this.getDisplay(), theCursorSource,
				theCursorMask4, theCursorSource.width / 2,
				theCursorSource.height / 2);
		ImageData theCursorMask5 = new ImageData(this.getClass()
				.getResourceAsStream(
						"/images/gui/mask_drawpolyline_24.png"));
		this.polylineCursor = new Cursor(this.getDisplay(), theCursorSource,
				theCursorMask5, theCursorSource.width / 2,
				theCursorSource.height / 2);
		ImageData theCursorMask6 = new ImageData(this.getClass()
				.getResourceAsStream(
						"/images/gui/mask_drawpolygon_24.png"));
		this.polygonCursor = new Cursor(this.getDisplay(), theCursorSource,
				theCursorMask6, theCursorSource.width / 2,
				theCursorSource.height / 2);
		ImageData theCursorMask7 = new ImageData(this.getClass()
				.getResourceAsStream("/images/gui/mask_drawoval_24.png"));
		this.ovalCursor = new Cursor(this.getDisplay(), theCursorSource,
				theCursorMask7, theCursorSource.width / 2,
				theCursorSource.height / 2);
		// defaultCursor is whatever cursor the canvas has at this point, which may be null;
		// setCursor(null) shows the system default. The canvas does not create it, so dispose
		// leaves it alone.
		this.defaultCursor = this.getCursor();
	}

	@Override
	public final void dispose() {
		// Releases the seven cursors built by initCursors before the widget itself; each field is
		// dereferenced, so initCursors must have run.
		this.rectCursor.dispose();
		this.roundRectCursor.dispose();
		this.lineCursor.dispose();
		this.freeCursor.dispose();
		this.polylineCursor.dispose();
		this.polygonCursor.dispose();
		this.ovalCursor.dispose();
		super.dispose();
	}

	/**
	 * Only mode 0 shows the terrain. The root figure is swapped to the editor's figure, or
	 * to the empty figure when there is no editor.
	 */
	@Override
	public final void terraneChanged(int change) {
		// In any mode other than 0 the notification is ignored and the canvas keeps its current
		// contents.
		if (this.guiData.getSettings().getMode() != 0)
			return;
		Terrane theEditor;
		// The same content choice as settingsChanged: the selected editor's layer pane, or the
		// empty root figure.
		if ((theEditor = this.guiData.getTerraneStore().getSelected()) == null)
			this.lightweightSystem.setContents(this.rootFigure);
		else
			this.lightweightSystem.setContents(theEditor.getLayerManager().getPane());
	}

	@Override
	public final void settingsChanged(int change) {
		// For other modes the terrain store is reset and the canvas contents are left
		// unchanged.
		if (this.guiData.getSettings().getMode() != 0) {
			// Leaving mode 0 clears the store's selections before returning, so the mouse and menu
			// handlers then find whatever the store reports as selected.
			this.guiData.getTerraneStore().clearSelections();
			return;
		}
		// Returning to mode 0 shows the selected editor's pane at once, without waiting for a
		// store notification.
		Terrane theEditor;
		if ((theEditor = this.guiData.getTerraneStore().getSelected()) == null)
			this.lightweightSystem.setContents(this.rootFigure);
		else
			this.lightweightSystem.setContents(theEditor.getLayerManager().getPane());
	}
}
