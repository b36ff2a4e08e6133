package vn.edu.solbebex.robot.aux.simulation;

import java.awt.geom.Point2D;

/**
 * Holds a named item with a quantity, an index and a position; the setters do no range checks.
 */
public final class Pastry {
	
	private String name;
	private int quantity = 0;
	private int index = 0;
	private Point2D.Double position = new Point2D.Double(0, 0);


	public Pastry(String name) {
		this.name = name;
	}
    
	public final int getQuantity() {
		return (quantity);
	}
  
	public final void setQuantity(int quantity) {
		this.quantity = quantity;
	}
   
	public final int getIndex() {
		return (index);
	}
  
	public final void setIndex(int index) {
		this.index = index;
	}
  
	public final void setPositionX(double posX) {
		this.position.x = posX;
	}
    
	public final void setPositionY(double posY) {
		this.position.y = posY;
	}
    
	/**
	 * Returns the stored object itself, so a caller's changes move this pastry.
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
