/*
 * Holds the GUI's list of robot configurations, the currently selected one, and the views to
 * refresh when either changes. Mutators such as addRobot, removeRobot and setSelected change the
 * list or selection, then call refresh on each RefreshableView. Adds and removes re-sort the list
 * by RobotConfig's natural ordering. The validate methods return null for an acceptable value and
 * a Vietnamese message otherwise. writeTo, writeRobots and readRobots share a count-then-robots
 * layout. Many methods end the process if called after dispose.
 */
package vn.edu.solbebex.robot.view.gui.aux;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import vn.edu.solbebex.robot.aux.simulation.RobotType;
import vn.edu.solbebex.robot.view.gui.config.RobotConfig;
import vn.edu.solbebex.robot.view.gui.data.DataManager;
import vn.edu.solbebex.robot.view.gui.RefreshableView;

/**
 * <p>Phần mềm mô phỏng robot - dữ liệu biểu diễn cấu hình robot.
 */
public final class RobotConfigData {

  private boolean disposed = false;

  private ArrayList listeners = new ArrayList();

  private ArrayList robots = new ArrayList();

  private RobotConfig selected = null;

  /**
   * Seeds two sample configurations with the same settings, differing only in the flag passed to
   * the RobotConfig constructor, then sorts them.
   */
  public RobotConfigData(DataManager app) {
    RobotConfig robot1 = new RobotConfig(true);
    robot1.setName("Robot xe 1");
    robot1.setWheelDiameter(5.6);
    robot1.setTrackWidth(12);
    robot1.setMaxRpm(170);
    robot1.setType(RobotType.YELLOW);
    robot1.setLabel("Cấu hình robot xe có hai cảm biến chạm và 1 cảm biến khoảng cách.");
    robot1.configureMotor(0, 0, 12);
    robot1.configureMotor(1, 0, 13);
    robot1.setColor(0, 2, 0);
    robot1.setColor(1, 4, 1);
    robot1.setColor(2, 2, 2);
    this.robots.add(robot1);
    
    RobotConfig robot2 = new RobotConfig(false);
    robot2.setName("Robot xe 2");
    robot2.setWheelDiameter(5.6);
    robot2.setTrackWidth(12);
    robot2.setMaxRpm(170);
    robot2.setType(RobotType.YELLOW);
    robot2.setLabel("Cấu hình robot xe có hai cảm biến chạm và 1 cảm biến khoảng cách.");
    robot2.configureMotor(0, 0, 12);
    robot2.configureMotor(1, 0, 13);
    robot2.setColor(0, 2, 0);
    robot2.setColor(1, 4, 1);
    robot2.setColor(2, 2, 2);
    this.robots.add(robot2);

    Collections.sort(this.robots);
  }

  /**
   * Writes a count, then each robot; readRobots expects this layout.
   */
  public final void writeTo(DataOutputStream dout) throws IOException {
    dout.writeInt(this.robots.size());
    for (int i = 0; i < this.robots.size(); i++) {
      ((RobotConfig) this.robots.get(i)).write(dout);
    }
  }

  /**
   * Static counterpart of writeTo for any list of RobotConfig, producing the same
   * count-then-robots layout.
   */
  public static void writeRobots(DataOutputStream dout, ArrayList robots) throws IOException {
    dout.writeInt(robots.size());
    for (int i = 0; i < robots.size(); i++) {
      ((RobotConfig) robots.get(i)).write(dout);
    }
  }

  /**
   * Reads the count, then builds that many robots, passing the version on to each
   * RobotConfig.read. If a read fails, the robots built so far are disposed before the exception
   * is rethrown, so no partial list is returned. A count of zero yields an empty list.
   */
  public static ArrayList readRobots(DataInputStream din, int dataInputVersion) throws IOException {
    ArrayList result = new ArrayList();
    try {
      int numberOfRobots = din.readInt();
      for (int i = 0; i < numberOfRobots; i++) {
        RobotConfig robot = new RobotConfig();
        robot.read(din, dataInputVersion);
        result.add(robot);
      }
    } catch (IOException ex) {
      Iterator iter = result.iterator();
      while (iter.hasNext()) {
        ((RobotConfig) iter.next()).dispose();
      }
      throw ex;
    }
    Collections.sort(result);
    return result;
  }

  /**
   * Disposes every robot and then every listener view; the flag turns repeat calls into no-ops.
   */
  public final void dispose() {
    if (!this.disposed) {
      Iterator iter = this.robots.iterator();
      while (iter.hasNext()) {
        ((RobotConfig) iter.next()).dispose();
      }
      this.robots.clear();

      iter = this.listeners.iterator();
      while (iter.hasNext()) {
        ((RefreshableView) iter.next()).dispose();
      }
      this.listeners.clear();

      this.disposed = true;
    }
  }

  private void checkNotDisposed() {
    if (this.disposed) {
      System.err.println("Failed - RobotConfigData is disposed.");
      System.exit(-1);
    }
  }

  public final void notifyChanged(int changeType) {
    Iterator iter = this.listeners.iterator();
    while (iter.hasNext()) {
      ((RefreshableView) iter.next()).refresh();
    }
  }

  public final void addListener(RefreshableView listener) {
    this.checkNotDisposed();
    this.listeners.add(listener);
  }

  /**
   * @return Danh sach robot.
   */
  public final ArrayList getRobots() {
    // Returns the live list, so changes made through it skip sorting and listener refresh.
    this.checkNotDisposed();
    return this.robots;
  }

  /**
   * Returns the first robot whose name equals the argument exactly (case-sensitive), or null if
   * none does.
   */
  public final synchronized RobotConfig findRobot(String name) {
    this.checkNotDisposed();
    for (int i = 0; i < this.robots.size(); i++) {
      if (((RobotConfig) this.robots.get(i)).getName().equals(name)) {
        return (RobotConfig) this.robots.get(i);
      }
    }
    return null;
  }

  public final RobotConfig getSelected() {
    return this.selected;
  }

  /**
   * The selection is cleared first, so null or a robot not found in the list by equals leaves
   * nothing selected. Listeners are refreshed in both cases.
   */
  public final void setSelected(RobotConfig selected) {
    this.checkNotDisposed();
    this.selected = null;
    if (selected != null && this.robots.contains(selected)) {
      this.selected = selected;
    }
    Iterator iter = this.listeners.iterator();
    while (iter.hasNext()) {
      ((RefreshableView) iter.next()).refresh();
    }
  }

  /**
   * Checks a proposed new name for the selected robot. A selection is required; without one the
   * process exits.
   */
  public final String validateSelectedName(String name) {
    this.checkNotDisposed();
    if (this.selected == null) {
      System.err.println("Failed - RobotConfigData - validateSelectedRobotConfigName");
      System.exit(-1);
    }

    // Tên của kiểu robot như thế nào?
    if (name == null) {
      return "Tên của kiểu robot không được rỗng.";
    }
    name = name.trim();
    if (name.isEmpty()) {
      return "Tên của kiểu robot không được rỗng.";
    }
    // Keeping the current name, even in different letter case, is accepted without checking the
    // others. For example, " robot XE 1 " trims and matches "Robot xe 1" ignoring case, so the
    // result is null.
    if (name.equalsIgnoreCase(this.selected.getName())) {
        return null;
    }
    
    // Robot mới không được phép có tên trùng với robot trong danh sách
    for (RobotConfig robot : (ArrayList<RobotConfig>) this.robots) {
      if (robot != this.selected) {
        if (robot.getName().equalsIgnoreCase(name)) {
          return "Tên của kiểu robot đã có trong danh mục kiểu robot.";
        }
      }
    }

    return null;
  }

  /**
   * Checks a name for a new robot against every existing robot, ignoring case. Blank names are
   * rejected, but the comparison uses the name as given rather than trimmed.
   */
  public final String validateName(String name) {
    this.checkNotDisposed();
    if (name == null) {
      return "Tên của kiểu robot không được rỗng.";
    }
    if (name.trim().isEmpty()) {
      return "Tên của kiểu robot không được rỗng.";
    }

    // Robot mới không được phép có tên trùng với robot trong danh sách
    for (RobotConfig robot : (ArrayList<RobotConfig>) this.robots) {
      if (robot.getName().equalsIgnoreCase(name)) {
        return "Tên của kiểu robot đã có trong danh mục kiểu robot.";
      }
    }
    return null;
  }

  public final String validateWheelDiameter(double wheelDiameter) {
    this.checkNotDisposed();
    // Bounds are inclusive: 2 and 8 pass, while 1.99 or 8.01 return the message; the other range
    // checks below work the same way.
    if (wheelDiameter < 2 || wheelDiameter > 8) {
      return "Đường kính bánh xe lớn hơn hay bằng \r\n" +
             "2cm và nhỏ hơn hay bằng 8cm.";
    } else {
      return null;
    }
  }

  public final String validateWheelDistance(double wheelDistance) {
    this.checkNotDisposed();
    if (wheelDistance < 8 || wheelDistance > 16) {
      return "Khoảng cách hai bánh xe lớn hơn hay bằng \r\n" +
             "8cm và nhỏ hơn hay bằng 16cm.";
    } else {
      return null;
    }
  }

  public final String validateMaxRpm(double maxRpm) {
    this.checkNotDisposed();
    if (maxRpm < 50 || maxRpm > 200) {
      return "Số vòng quay tối đa của động cơ lớn hơn hay bằng \r\n" +
             "50rpm và nhỏ hơn hay bằng 200rpm.";
    } else {
      return null;
    }
  }

  /**
   * Creates a fully specified configuration, makes it the selection, sorts it into place and
   * refreshes the listeners. The name is not checked here; validateName is a separate call.
   */
  public final RobotConfig addRobot(String name, double wheelDiameter, double track, double maxRpm, String label) {
    this.checkNotDisposed();
    RobotConfig robot = new RobotConfig(true);
    robot.setName(name);
    robot.setWheelDiameter(wheelDiameter);
    robot.setTrackWidth(track);
    robot.setMaxRpm(maxRpm);
    robot.setLabel(label);
    this.selected = robot;
    this.robots.add(robot);
    Collections.sort(this.robots);

    Iterator iter = this.listeners.iterator();
    while (iter.hasNext()) {
      ((RefreshableView) iter.next()).refresh();
    }
    return robot;
  }

  /**
   * Like addRobot, but sets only the name, maximum rpm and label, and passes false to the
   * RobotConfig constructor. Wheel diameter and track width keep whatever RobotConfig starts with.
   */
  public final RobotConfig addSimpleRobot(String name, double maxRpm, String label) {
    this.checkNotDisposed();
    RobotConfig robot = new RobotConfig(false);
    robot.setName(name);
    robot.setMaxRpm(maxRpm);
    robot.setLabel(label);
    this.selected = robot;
    this.robots.add(robot);
    Collections.sort(this.robots);

    Iterator iter = this.listeners.iterator();
    while (iter.hasNext()) {
      ((RefreshableView) iter.next()).refresh();
    }
    return robot;
  }

  public final void removeRobot(RobotConfig robot) {
    this.checkNotDisposed();
    if (this.robots.contains(robot)) {
      // The selection is cleared when its name matches the removed robot's name ignoring case, not
      // only when it is the same object.
      if (this.selected != null && this.selected.getName().equalsIgnoreCase(robot.getName())) {
        this.selected = null;
      }
      this.robots.remove(robot);
      Collections.sort(this.robots);

      Iterator iter = this.listeners.iterator();
      while (iter.hasNext()) {
        ((RefreshableView) iter.next()).refresh();
      }

      robot.dispose();
    }
  }

  /**
   * Disposes and removes every robot and clears the selection, without refreshing listeners and
   * without the disposed check.
   */
  public final void clearRobots() {
    Iterator iter = this.robots.iterator();
    while (iter.hasNext()) {
      ((RobotConfig) iter.next()).dispose();
    }
    this.robots.clear();
    this.selected = null;
  }

  /**
   * Thay đổi hiển thị bởi vì robot đang được chọn thay đổi.
   */
  public final void notifySelectionChanged() {
    this.checkNotDisposed();
    // Refreshes listeners only when something is selected; with no selection it does nothing.
    if (this.selected != null) {
      Iterator iter = this.listeners.iterator();
      while (iter.hasNext()) {
        ((RefreshableView) iter.next()).refresh();
      }
    }
  }

  /**
   * Calls disposeImages on every robot; the list and the selection stay unchanged.
   */
  public final void refreshRobots() {
    this.checkNotDisposed();
    Iterator iter = this.robots.iterator();
    while (iter.hasNext()) {
      ((RobotConfig) iter.next()).disposeImages();
    }
  }
}
