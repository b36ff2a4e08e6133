package vn.edu.solbebex.robot.core;

import org.eclipse.swt.graphics.Image;

import vn.edu.solbebex.robot.aux.simulation.RobotType;

/**
 * Drawable robot: position, scale and speed as doubles, a columns-by-rows grid, and int arrays for
 * colours, bounds and pixels. Only setColor, setVisible and reset change state.
 */
public interface Robot 
{
	//////////////////////////////
	public boolean isVisible();
	//////////////////////////////
	public double getX();
	//////////////////////////////
	public double getY();
	//////////////////////////////
	public double getScale();
	//////////////////////////////
	public double getSpeed();
	//////////////////////////////
	public RobotType getRegion();
	//////////////////////////////
	public int getColumns();
	//////////////////////////////
	public int getRows();
	//////////////////////////////
	public int[] getColors();
	//////////////////////////////
	public int[] getBounds();
	//////////////////////////////
	public int[] getPixels();
	//////////////////////////////
	public void setColor(int c0, int c1, int c2);
	//////////////////////////////
	public boolean isDirty();
	//////////////////////////////
	public void setVisible(boolean v);
	//////////////////////////////
	public Image[] getImages();
	//////////////////////////////
	public void reset();
	//////////////////////////////
}
