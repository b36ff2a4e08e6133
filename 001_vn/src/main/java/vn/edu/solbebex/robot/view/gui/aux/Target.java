/*
 * Describes a circular area by its center and radius, plus a required pair of state values. It
 * counts how often hits reports a point inside the area under that state pair. writeTo and
 * readFrom use the same field order. copy and clone duplicate every field including the counter.
 * compareTo orders targets by name ignoring case, so lists of targets can be sorted.
 */
package vn.edu.solbebex.robot.view.gui.aux;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * <p>Robot simulator - named circular target area that counts hits.
 */
public final class Target implements Comparable {

  private String name;

  /**
   * Center and radius are in the same units as the x and y passed to hits.
   */
  private double centerX, centerY, radius;

  /**
   * A hit counts only when both state values passed to hits equal these.
   */
  private int currentState, newState;

  private double displayX, displayY;

  private int pixelX, pixelY;
  
  private int hitCount = 0;

  public Target() {
  }

  public Target(String name, double centerX, double centerY, double radius, int currentState, int newState, double displayX, double displayY) {
    this.name = name;
    this.centerX = centerX;
    this.centerY = centerY;
    this.radius = radius;
    this.currentState = currentState;
    this.newState = newState;
    this.displayX = displayX;
    this.displayY = displayY;
  }

  /**
   * Field order must match readFrom. pixelX, pixelY and hitCount are not written, and readFrom
   * leaves them unchanged. writeUTF throws if the name is null.
   */
  public final void writeTo(DataOutputStream dout) throws IOException {
    dout.writeUTF(this.name);
    dout.writeDouble(this.centerX);
    dout.writeDouble(this.centerY);
    dout.writeDouble(this.radius);
    dout.writeInt(this.currentState);
    dout.writeInt(this.newState);
    dout.writeDouble(this.displayX);
    dout.writeDouble(this.displayY);
  }

  public final void readFrom(DataInputStream din) throws IOException {
    this.name = din.readUTF();
    this.centerX = din.readDouble();
    this.centerY = din.readDouble();
    this.radius = din.readDouble();
    this.currentState = din.readInt();
    this.newState = din.readInt();
    this.displayX = din.readDouble();
    this.displayY = din.readDouble();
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

  public final int getCurrentState() {
    return this.currentState;
  }

  public final void setCurrentState(int currentState) {
    this.currentState = currentState;
  }

  public final int getNewState() {
    return this.newState;
  }

  public final void setNewState(int newState) {
    this.newState = newState;
  }

  public final double getDisplayX() {
    return this.displayX;
  }

  public final void setDisplayX(double displayX) {
    this.displayX = displayX;
  }

  public final double getDisplayY() {
    return this.displayY;
  }

  public final void setDisplayY(double displayY) {
    this.displayY = displayY;
  }

  public final int getPixelX() {
    return this.pixelX;
  }

  public final void setPixelX(int pixelX) {
    this.pixelX = pixelX;
  }

  public final int getPixelY() {
    return this.pixelY;
  }

  public final void setPixelY(int pixelY) {
    this.pixelY = pixelY;
  }

  public final int getHitCount() {
    return this.hitCount;
  }

  public final void resetHitCount(int hitCount) {
    this.hitCount = 0;
  }

  /**
   * Compares the squared distance with the squared radius, so no square root is needed, and a
   * point on the edge counts as inside. For center (0,0) and radius 5, the point (3,4) gives
   * 9+16=25, which is not greater than 25, so it passes. Only if the state pair also matches is
   * hitCount increased and true returned. A miss leaves the counter unchanged.
   */
  public final boolean hits(double x, double y, int currentState, int newState) {
    double dist = (x - this.centerX) * (x - this.centerX) + (y - this.centerY) * (y - this.centerY);
    if (dist > this.radius * this.radius) {
      return false;
    }
    if (currentState != this.currentState || newState != this.newState) {
      return false;
    }
    this.hitCount++;
    return true;
  }

  /**
   * Pixel position and hit count are copied too, so a copy keeps the hits counted so far.
   */
  public final Target copy() {
    Target d = new Target();
    d.name = this.name;
    d.centerX = this.centerX;
    d.centerY = this.centerY;
    d.radius = this.radius;
    d.currentState = this.currentState;
    d.newState = this.newState;
    d.displayX = this.displayX;
    d.displayY = this.displayY;
    d.hitCount = this.hitCount;
    d.pixelX = this.pixelX;
    d.pixelY = this.pixelY;
    return d;
  }
  
  public final Object clone() {
    return copy();
  }

  /**
   * Orders by name ignoring case. A null name on either side throws NullPointerException, and a
   * non-Target argument throws ClassCastException.
   */
  public final int compareTo(Object o) {
    Target other = (Target) o;
    return this.name.compareToIgnoreCase(other.name);
  }
}
