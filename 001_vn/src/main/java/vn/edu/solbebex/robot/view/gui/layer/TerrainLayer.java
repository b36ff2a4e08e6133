/*
 * Declares what every terrain layer offers: geometric transforms, selection and obstacle flags,
 * pixel and mask access, fill and outline styling, binary persistence and duplication.
 * PolygonLayer implements it, returning 5 from getType where OvalLayer returns 4.
 */
package vn.edu.solbebex.robot.view.gui.layer;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.apache.commons.math3.linear.RealMatrix;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

public interface TerrainLayer {

	public void repaint();
	public void dispose();
	public int getType();
	public int getWidth();
	public int getHeight();

	public void setCenter(double x, double y);

	public void scale(double kx, double ky);

	public void shear(double kx, double ky);

	public void rotate(double theta);

	public void setSelected(boolean selected);

	boolean isSelected();

	public double[] getCoordinates();
	
	public Point toPoint(int x, int y);

	public void setObstacle(boolean obstacle);
	boolean isObstacle();

	public boolean invertTransform();

	public RealMatrix getInverseTransform();
	public ImageData getImageData();
	public void drawObstacleInto(ImageData target);

	public boolean eraseRect(int x1, int y1, int x2, int y2);
	
	public void setFill(boolean fillWithColor, Color color, Image image);
	public void setOutline(boolean outlineWithColor, Color color, Image image);

	/**
	 * Each implementation writes its fields in a fixed order, and readFrom must read them back in
	 * that same order.
	 */
	public void writeTo(DataOutputStream out);
	public void readFrom(DataInputStream in);

	public TerrainLayer copy () ;
}
