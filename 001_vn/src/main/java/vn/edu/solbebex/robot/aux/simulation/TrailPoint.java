package vn.edu.solbebex.robot.aux.simulation;

import java.awt.geom.Point2D;

/**
 * Holds where a named object is drawn, in pixels, and its position in centimetres; the setters do
 * no range checks.
 */
public final class TrailPoint {
	
	private String name;
	private int pixelX = 0;
	private int pixelY = 0;
	private Point2D.Double position = new Point2D.Double(0, 0);


	public TrailPoint(String name) {
		this.name = name;
	}
    
	public final int getPixelX() {
		return (pixelX);
	}
  
	public final void setPixelX(int pixelX) {
		this.pixelX = pixelX;
	}
   
	public final int getPixelY() {
		return (pixelY);
	}
  
	public final void setPixelY(int pixelY) {
		this.pixelY = pixelY;
	}
  
	public final void setPositionX(double posX) {
		this.position.x = posX;
	}
    
	public final void setPositionY(double posY) {
		this.position.y = posY;
	}
    
	/**
	 * Returns the stored object itself, so a caller's changes move this point.
	 */
	public final Point2D.Double getPosition() {
		return this.position;
	}
	
    /**
     * Uses CRLF line ends and one decimal, so 12.345 prints as 12.3 in the default locale's
     * format.
     */
    public final String toString() {
    	StringBuilder sb = new StringBuilder();
    	String lineSep = "  ";
        sb.append("Banh: " + this.name + "\r\n");
        sb.append(lineSep + "Vị trí (cm): " + String.format("%1$.1f", this.position.x) + ", " + String.format("%1$.1f", this.position.y) + "\r\n");
    	
        return(sb.toString());    	
    }

}
