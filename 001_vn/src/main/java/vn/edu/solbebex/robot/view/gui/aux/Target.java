package vn.edu.solbebex.robot.view.gui.aux;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * <p>Robot simulator - named circular target area that counts hits.
 */
public final class Target implements Comparable {

  private String name;

  private double centerX, centerY, radius;

  private int gridX, gridY;

  private double speed, power;

  private int portA, portB;
  
  private int hitCount = 0;

  public Target() {
  }

  public Target(String name, double centerX, double centerY, double radius, int gridX, int gridY, double speed, double power) {
    this.name = name;
    this.centerX = centerX;
    this.centerY = centerY;
    this.radius = radius;
    this.gridX = gridX;
    this.gridY = gridY;
    this.speed = speed;
    this.power = power;
  }

  /**
   * Field order must match readFrom. portA, portB and hitCount are not written, and readFrom
   * leaves them unchanged. writeUTF throws if the name is null.
   */
  public final void writeTo(DataOutputStream dout) throws IOException {
    dout.writeUTF(this.name);
    dout.writeDouble(this.centerX);
    dout.writeDouble(this.centerY);
    dout.writeDouble(this.radius);
    dout.writeInt(this.gridX);
    dout.writeInt(this.gridY);
    dout.writeDouble(this.speed);
    dout.writeDouble(this.power);
  }

  public final void readFrom(DataInputStream din) throws IOException {
    this.name = din.readUTF();
    this.centerX = din.readDouble();
    this.centerY = din.readDouble();
    this.radius = din.readDouble();
    this.gridX = din.readInt();
    this.gridY = din.readInt();
    this.speed = din.readDouble();
    this.power = din.readDouble();
  }

  public final String getName() {
    return this.name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final double getCenterX() {
    return this.centerX;
  }

  public final void setCenterX(double centerX) {
    this.centerX = centerX;
  }

  public final double getCenterY() {
    return this.centerY;
  }

  public final void setCenterY(double centerY) {
    this.centerY = centerY;
  }

  public final double getRadius() {
    return this.radius;
  }

  public final void setRadius(double radius) {
    this.radius = radius;
  }

  public final int getGridX() {
    return this.gridX;
  }

  public final void setGridX(int gridX) {
    this.gridX = gridX;
  }

  public final int getGridY() {
    return this.gridY;
  }

  public final void setGridY(int gridY) {
    this.gridY = gridY;
  }

  public final double getSpeed() {
    return this.speed;
  }

  public final void setSpeed(double speed) {
    this.speed = speed;
  }

  public final double getPower() {
    return this.power;
  }

  public final void setPower(double power) {
    this.power = power;
  }

  public final int getPortA() {
    return this.portA;
  }

  public final void setPortA(int portA) {
    this.portA = portA;
  }

  public final int getPortB() {
    return this.portB;
  }

  public final void setPortB(int portB) {
    this.portB = portB;
  }

  public final int getHitCount() {
    return this.hitCount;
  }

  /**
   * The count always returns to zero; the argument is not used.
   */
  public final void resetHitCount(int hitCount) {
    this.hitCount = 0;
  }

  /**
   * A hit needs the point inside or on the circle and a matching grid cell. Squared distances
   * avoid a square root; e.g. centre (0,0), radius 5, point (3,4) gives 25, which counts as a hit.
   */
  public final boolean hits(double x, double y, int xCount, int yCount) {
    double dist = (x - this.centerX) * (x - this.centerX) + (y - this.centerY) * (y - this.centerY);
    if (dist > this.radius * this.radius) {
      return false;
    }
    if (xCount != this.gridX || yCount != this.gridY) {
      return false;
    }
    // Only a hit increments the counter.
    this.hitCount++;
    return true;
  }

  /**
   * Copies every field, including hitCount and the ports that writeTo leaves out.
   */
  public final Target copy() {
    Target d = new Target();
    d.name = this.name;
    d.centerX = this.centerX;
    d.centerY = this.centerY;
    d.radius = this.radius;
    d.gridX = this.gridX;
    d.gridY = this.gridY;
    d.speed = this.speed;
    d.power = this.power;
    d.hitCount = this.hitCount;
    d.portA = this.portA;
    d.portB = this.portB;
    return d;
  }
  
  /**
   * Returns copy() without calling super.clone, so Cloneable is not needed.
   */
  public final Object clone() {
    return copy();
  }

  /**
   * Orders by name, ignoring case. A null name or a non-Target argument throws.
   */
  public final int compareTo(Object o) {
    Target anotherConfig = (Target) o;
    return this.name.compareToIgnoreCase(anotherConfig.name);
  }
}
