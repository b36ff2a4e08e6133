/*
 * Holds one robot's build (wheel size, track width, speed limits, four motor slots and twelve
 * sensor slots) and turns it into sprites for the simulator view. Each slot is an enabled flag
 * plus port values kept in parallel arrays indexed by slot, and the Robot getters report disabled
 * slots as -1. write and read move every field except maxSpeed and the images through a data
 * stream in one fixed order, with a version check guarding the last two fields. reset loads
 * classpath images for the body, the wheels and each enabled sensor, composites them once and
 * renders 360 rotated frames. Once dispose has run, any accessor that calls checkNotDisposed ends
 * the process.
 */
package vn.edu.solbebex.robot.view.gui.config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Display;

import vn.edu.solbebex.robot.core.Robot;
import vn.edu.solbebex.robot.aux.simulation.RobotType;
import vn.edu.solbebex.robot.view.gui.layer.ImageLayer;
import vn.edu.solbebex.robot.view.gui.layer.LayerManager;

/**
 * Comparable is raw, so compareTo takes Object and casts it; instances sort by name, ignoring
 * case.
 */
public final class RobotConfig
   implements Comparable, Robot
{
   /**
    * Set once by dispose and never cleared, so a disposed config cannot be brought back into use.
    */
   private boolean disposed = false;

   private boolean simulated;
   private String name;
   private double wheelDiameter;
   /**
    * Also passed to RobotType.getWheelOffset in reset, so it sets how far apart the wheel images
    * are drawn.
    */
   private double trackWidth; // distance between the wheels
   /**
    * Not written by write or read, so a loaded config keeps whatever value it had before the read.
    */
   private double maxSpeed = 15.0;
   private double maxRpm;
   private String label;

   /**
    * Slots 0 to 3; a slot counts only while its flag is true, and the port and mode values of a
    * disabled slot are kept but ignored by the getters.
    */
   private boolean[] motorsEnabled = new boolean[4];
   /**
    * The presets use 0 for a used slot and -1 for an unused one.
    */
   private int[] motorMode = new int[4];
   /**
    * Port 12 marks the left motor and 13 the right one for getLeftMotorIndex and
    * getRightMotorIndex.
    */
   private int[] motorPorts = new int[4];
   private boolean[] sensorsEnabled = new boolean[12];
   /**
    * reset passes these values to the figure builders as the mounting anchor of each enabled
    * sensor.
    */
   private int[] sensorSecondaryPorts = new int[12];
   /**
    * reset reads these values as sensor kind codes and picks the figure builder from them, for
    * example 2 builds the touch figure and 4 the ultrasonic figure.
    */
   private int[] sensorPorts = new int[12];

   private boolean extraEnabled = false;
   private RobotType type;

   /**
    * Holds 360 frames, frame i rotated by i degrees; it is null until reset runs and again after
    * disposeImages.
    */
   private Image[] images = null;

   /**
    * Each preset is first built by the constructor, and the static block below then replaces its
    * arrays with new ones. So the constructor's motor setup is overwritten, not merged.
    */
   private static RobotConfig DEFAULT_ROBOT = new RobotConfig(false);
   public static final RobotConfig SIMULATION_ROBOT = new RobotConfig(true);
   public static final RobotConfig SIMULATION_ROBOT_NO_SENSORS = new RobotConfig(true);
   private static RobotConfig SIMULATION_ROBOT_FULL = new RobotConfig(true);
   private static RobotConfig NXT_SIMULATION_ROBOT = new RobotConfig(true);
   private static RobotConfig EV3_ROBOT = new RobotConfig(true);
   static {
      DEFAULT_ROBOT.simulated = false;
      DEFAULT_ROBOT.name = "Default Robot";
      DEFAULT_ROBOT.motorsEnabled = new boolean[] { true, true, false, false };
      DEFAULT_ROBOT.motorMode = new int[] { 0, 0, -1, -1 };
      DEFAULT_ROBOT.motorPorts = new int[] { 12, 13, -1, -1 };
      DEFAULT_ROBOT.sensorsEnabled = new boolean[] { true, true, true, false, false, false, false, false, false, false, false, false };
      DEFAULT_ROBOT.sensorPorts = new int[] { 2, 2, 4, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
      DEFAULT_ROBOT.sensorSecondaryPorts = new int[] { 0, 2, 1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
      DEFAULT_ROBOT.wheelDiameter = 5.6;
      DEFAULT_ROBOT.trackWidth = 12.0;
      DEFAULT_ROBOT.maxRpm = 170.0;
      DEFAULT_ROBOT.type = RobotType.YELLOW;

      SIMULATION_ROBOT.simulated = true;
      SIMULATION_ROBOT.name = "Default Simulation Robot";
      SIMULATION_ROBOT.motorsEnabled = new boolean[] { true, true, false, false };
      SIMULATION_ROBOT.motorMode = new int[] { 0, 0, -1, -1 };
      SIMULATION_ROBOT.motorPorts = new int[] { 12, 13, -1, -1 };
      SIMULATION_ROBOT.sensorsEnabled = new boolean[] { true, true, true, false, false, false, false, false, false, false, false, false };
      SIMULATION_ROBOT.sensorPorts = new int[] { 2, 2, 4, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
      SIMULATION_ROBOT.sensorSecondaryPorts = new int[] { 0, 2, 1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
      SIMULATION_ROBOT.wheelDiameter = 5.6;
      SIMULATION_ROBOT.trackWidth = 12.0;
      SIMULATION_ROBOT.maxRpm = 170.0;
      SIMULATION_ROBOT.type = RobotType.YELLOW;
      SIMULATION_ROBOT.extraEnabled = false;

      SIMULATION_ROBOT_NO_SENSORS.simulated = true;
      SIMULATION_ROBOT_NO_SENSORS.name = "Default No Sensors Simulation Robot";
      SIMULATION_ROBOT_NO_SENSORS.motorsEnabled = new boolean[] { true, true, false, false };
      SIMULATION_ROBOT_NO_SENSORS.motorMode = new int[] { 0, 0, -1, -1 };
      SIMULATION_ROBOT_NO_SENSORS.motorPorts = new int[] { 12, 13, -1, -1 };
      SIMULATION_ROBOT_NO_SENSORS.sensorsEnabled = new boolean[] { false, false, false, false, false, false, false, false, false, false, false, false };
      SIMULATION_ROBOT_NO_SENSORS.sensorPorts = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
      SIMULATION_ROBOT_NO_SENSORS.sensorSecondaryPorts = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
      SIMULATION_ROBOT_NO_SENSORS.wheelDiameter = 5.6;
      SIMULATION_ROBOT_NO_SENSORS.trackWidth = 12.0;
      SIMULATION_ROBOT_NO_SENSORS.maxRpm = 170.0;
      SIMULATION_ROBOT_NO_SENSORS.type = RobotType.YELLOW;

      SIMULATION_ROBOT_FULL.simulated = true;
      SIMULATION_ROBOT_FULL.name = "Default Simulation Robot";
      SIMULATION_ROBOT_FULL.motorsEnabled = new boolean[] { true, true, false, false };
      SIMULATION_ROBOT_FULL.motorMode = new int[] { 0, 0, -1, -1 };
      SIMULATION_ROBOT_FULL.motorPorts = new int[] { 12, 13, -1, -1 };
      SIMULATION_ROBOT_FULL.sensorsEnabled = new boolean[] { true, true, true, true, false, false, false, false, false, false, false, false };
      SIMULATION_ROBOT_FULL.sensorPorts = new int[] { 6, 2, 8, 4, -1, -1, -1, -1, -1, -1, -1, -1 };
      SIMULATION_ROBOT_FULL.sensorSecondaryPorts = new int[] { 0, 2, 1, 0, -1, -1, -1, -1, -1, -1, -1, -1 };
      SIMULATION_ROBOT_FULL.wheelDiameter = 5.6;
      SIMULATION_ROBOT_FULL.trackWidth = 12.0;
      SIMULATION_ROBOT_FULL.maxRpm = 170.0;
      SIMULATION_ROBOT_FULL.type = RobotType.YELLOW;

      NXT_SIMULATION_ROBOT.simulated = true;
      NXT_SIMULATION_ROBOT.name = "Default Simulation Robot";
      NXT_SIMULATION_ROBOT.motorsEnabled = new boolean[] { true, true, false, false };
      NXT_SIMULATION_ROBOT.motorMode = new int[] { 0, 0, -1, -1 };
      NXT_SIMULATION_ROBOT.motorPorts = new int[] { 12, 13, -1, -1 };
      NXT_SIMULATION_ROBOT.sensorsEnabled = new boolean[] { true, true, false, false, false, false, false, false, false, false, false, false };
      NXT_SIMULATION_ROBOT.sensorPorts = new int[] { 10, 2, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
      NXT_SIMULATION_ROBOT.sensorSecondaryPorts = new int[] { 0, 2, 1, 0, -1, -1, -1, -1, -1, -1, -1, -1 };
      NXT_SIMULATION_ROBOT.wheelDiameter = 4.3;
      NXT_SIMULATION_ROBOT.trackWidth = 13.0;
      NXT_SIMULATION_ROBOT.maxRpm = 130.0;
      NXT_SIMULATION_ROBOT.type = RobotType.YELLOW;

      // Uses four enabled motors on ports {14,12,13,14}, so getLeftMotorIndex returns 1 and
      // getRightMotorIndex returns 2.
      EV3_ROBOT.simulated = true;
      EV3_ROBOT.name = "EV3";
      EV3_ROBOT.motorsEnabled = new boolean[] { true, true, true, true };
      EV3_ROBOT.motorMode = new int[] { 0, 0, 0, 0 };
      EV3_ROBOT.motorPorts = new int[] { 14, 12, 13, 14 };
      EV3_ROBOT.sensorsEnabled = new boolean[] { false, false, true, true, false, false, false, false, false, false, false, false };
      EV3_ROBOT.sensorPorts = new int[] { -1, -1, 2, 4, -1, -1, -1, -1, -1, -1, -1, -1 };
      EV3_ROBOT.sensorSecondaryPorts = new int[] { -1, -1, 14, 14, -1, -1, -1, -1, -1, -1, -1, -1 };
      EV3_ROBOT.wheelDiameter = 3.5;
      EV3_ROBOT.trackWidth = 18.0;
      EV3_ROBOT.maxRpm = 180.0;
      EV3_ROBOT.type = RobotType.YELLOW;
   }

   /**
    * Leaves name, label and type null, so reset returns without images and write fails in writeUTF
    * until a name and a label are set.
    */
   public RobotConfig() {
   }

   /**
    * The field initializers have already allocated the arrays by this point. A simulated config
    * starts with slot 0 on port 12 and slot 1 on port 13, the two ports the left and right motor
    * lookups search for.
    */
   public RobotConfig(boolean simulated) {
      this.simulated = simulated;
      for (int i=0;i<motorsEnabled.length;i++)
         motorsEnabled[i] = false;
      for (int i=0;i<sensorsEnabled.length;i++)
         sensorsEnabled[i] = false;
      this.type = RobotType.YELLOW;

      if (this.simulated) {
         motorsEnabled[0] = true;
         motorPorts[0] = 12;
         motorMode[0] = 0;
         motorsEnabled[1] = true;
         motorPorts[1] = 13;
         motorMode[1] = 0;
      }
   }

/**
 * The field order here must match read exactly. Note that sensorSecondaryPorts is written before
 * sensorPorts, and motorMode and extraEnabled come last so that old streams can stop before them.
 * name and label go through writeUTF, which throws NullPointerException on null.
 */
public final void write(DataOutputStream daos)
   throws IOException
{
   daos.writeBoolean(simulated);
   daos.writeUTF(name);
   daos.writeDouble(wheelDiameter);
   daos.writeDouble(trackWidth);
   daos.writeDouble(maxRpm);
   daos.writeUTF(label);

   // Each array is written as its length followed by its elements, and read relies on that length
   // prefix.
   daos.writeInt(motorsEnabled.length);
   for (int i=0;i<motorsEnabled.length;i++)
      daos.writeBoolean(motorsEnabled[i]);

   daos.writeInt(motorPorts.length);
   for (int i=0;i<motorPorts.length;i++)
      daos.writeInt(motorPorts[i]);

   daos.writeInt(sensorsEnabled.length);
   for (int i=0;i<sensorsEnabled.length;i++)
      daos.writeBoolean(sensorsEnabled[i]);

   daos.writeInt(sensorSecondaryPorts.length);
   for (int i=0;i<sensorSecondaryPorts.length;i++)
      daos.writeInt(sensorSecondaryPorts[i]);

   daos.writeInt(sensorPorts.length);
   for (int i=0;i<sensorPorts.length;i++)
      daos.writeInt(sensorPorts[i]);

   // the type is stored as its index among the first five entries of RobotType.ALL
   if (type != null) {
      for (int i=0;i<5;i++) {
         if (type == RobotType.ALL[i])
            daos.writeInt(i);
      }
   } else {
      daos.writeInt(-1);
   }

   daos.writeInt(motorMode.length);
   for (int i=0;i<motorMode.length;i++)
      daos.writeInt(motorMode[i]);

   daos.writeBoolean(extraEnabled);
}

/**
 * Arrays are reallocated at their fixed sizes (4 motors, 12 sensors), so a stored count larger
 * than that throws ArrayIndexOutOfBoundsException. Slots beyond the stored count keep the new
 * array's defaults: false for flags and 0 for ports.
 */
public final void read(DataInputStream dais, int version)
   throws IOException
{
   simulated = dais.readBoolean();
   name = dais.readUTF();
   wheelDiameter = dais.readDouble();
   trackWidth = dais.readDouble();
   maxRpm = dais.readDouble();
   label = dais.readUTF();

   int len = dais.readInt();
   this.motorsEnabled = new boolean[4];
   for (int i=0;i<this.motorsEnabled.length;i++)
      motorsEnabled[i] = false;
   for (int i=0;i<len;i++)
      motorsEnabled[i] = dais.readBoolean();

   len = dais.readInt();
   this.motorPorts = new int[4];
   for (int i=0;i<len;i++)
      motorPorts[i] = dais.readInt();

   len = dais.readInt();
   this.sensorsEnabled = new boolean[12];
   for (int i=0;i<this.sensorsEnabled.length;i++)
      sensorsEnabled[i] = false;
   for (int i=0;i<len;i++)
      sensorsEnabled[i] = dais.readBoolean();

   len = dais.readInt();
   this.sensorSecondaryPorts = new int[12];
   for (int i=0;i<len;i++)
      sensorSecondaryPorts[i] = dais.readInt();

   len = dais.readInt();
   this.sensorPorts = new int[12];
   for (int i=0;i<len;i++)
      sensorPorts[i] = dais.readInt();

   // An index of -1 restores a null type, 0 to 4 selects RobotType.ALL[idx], and any other value
   // falls back to ALL[0]. For example, 7 and -3 both give ALL[0].
   int idx = dais.readInt();
   if (idx == -1) {
      type = null;
   } else if (idx >= 0) {
      if (idx < 5) {
         type = RobotType.ALL[idx];
      } else {
         type = RobotType.ALL[0];
      }
   } else {
      type = RobotType.ALL[0];
   }

   // Streams older than version 3 hold no motor modes or extra flag, so motorMode and extraEnabled
   // keep the values this object already had.
   if (version < 3)
      return;

   len = dais.readInt();
   this.motorMode = new int[4];
   for (int i=0;i<len;i++)
      motorMode[i] = dais.readInt();

   extraEnabled = dais.readBoolean();
}

   /**
    * Repeat calls do nothing. Methods that skip checkNotDisposed, such as configureMotor or
    * getEnabledMotorPorts, reach the nulled arrays after this and throw NullPointerException.
    */
   public final void dispose() {
      if (!disposed) {
         motorsEnabled = null;
         motorPorts = null;
         motorMode = null;
         sensorsEnabled = null;
         sensorSecondaryPorts = null;
         sensorPorts = null;

         disposeImages();
         disposed = true;
      }
   }

   /**
    * Prints to standard error and ends the whole JVM with status -1; it does not throw.
    */
   private void checkNotDisposed() {
      if (disposed) {
         System.err.println("Failed - RobotConfig is disposed.");
         System.exit(-1);
      }
   }

   public final String getName() {
      checkNotDisposed();
      return name;
   }

   /**
    * A null or whitespace-only name is silently ignored and the old name stays.
    */
   public final void setName(String name) {
      checkNotDisposed();
      if (name != null && !name.trim().isEmpty()) {
         this.name = name;
      }
   }

   public final void setWheelDiameter(double wheelDiameter) {
      checkNotDisposed();
      this.wheelDiameter = wheelDiameter;
   }

   public final void setTrackWidth(double trackWidth) {
      checkNotDisposed();
      this.trackWidth = trackWidth;
   }

   public final void setMaxSpeed(double maxSpeed) {
      checkNotDisposed();
      this.maxSpeed = maxSpeed;
   }

   @Override
   public final double getMaxRpm() {
      checkNotDisposed();
      return maxRpm;
   }

   public final void setMaxRpm(double maxRpm) {
      checkNotDisposed();
      this.maxRpm = maxRpm;
   }

   public final String getLabel() {
      checkNotDisposed();
      return label;
   }

   public final void setLabel(String label) {
      checkNotDisposed();
      this.label = label;
   }

   /**
    * Returns the internal array itself, so writes through it change this config.
    */
   public final boolean[] getMotorsEnabled() { checkNotDisposed(); return motorsEnabled; }
   public final void setMotorEnabled(int i, boolean yes) { checkNotDisposed(); motorsEnabled[i] = yes; }
   public final int getMotorPort(int i) { checkNotDisposed(); return motorPorts[i]; }
   public final void setMotorPort(int i, int port) { checkNotDisposed(); motorPorts[i] = port; }
   public final boolean[] getSensorsEnabled() { checkNotDisposed(); return sensorsEnabled; }
   public final void setSensorEnabled(int i, boolean yes) { checkNotDisposed(); sensorsEnabled[i] = yes; }
   public final int getSensorSecondaryPort(int i) { checkNotDisposed(); return sensorSecondaryPorts[i]; }
   /**
    * The port is always stored, but the secondary port is stored only on simulated configs; on a
    * real robot it keeps its old value.
    */
   public final void setSensorPorts(int i, int port, int secondaryPort) {
      checkNotDisposed();
      sensorPorts[i] = port;
      if (simulated) {
         sensorSecondaryPorts[i] = secondaryPort;
      }
   }
   public final int getSensorPort(int i) { checkNotDisposed(); return sensorPorts[i]; }

   @Override
   public final RobotType getType() { return type; }
   public final void setType(RobotType type) { this.type = type; }

   @Override
   public final boolean isSimulated() { return this.simulated; }
   @Override
   public final double getWheelDiameter() { checkNotDisposed(); return wheelDiameter; }
   @Override
   public final double getTrackWidth() { checkNotDisposed(); return trackWidth; }
   @Override
   public final double getMaxSpeed() { checkNotDisposed(); return maxSpeed; }

   /**
    * Returns the first enabled slot whose port is 12, or -1 if there is none. For DEFAULT_ROBOT
    * this is 0.
    */
   @Override
   public final int getLeftMotorIndex() {
      for (int i=0;i<motorsEnabled.length;i++) {
         if (motorsEnabled[i] == true) {
            if (motorPorts[i] == 12) {
               return i;
            }
         }
      }
      return -1;
   }

   /**
    * Returns the first enabled slot whose port is 13, or -1. For DEFAULT_ROBOT this is 1.
    */
   @Override
   public final int getRightMotorIndex() {
      for (int i=0;i<motorsEnabled.length;i++) {
         if (motorsEnabled[i] == true) {
            if (motorPorts[i] == 13) {
               return i;
            }
         }
      }
      return -1;
   }

   /**
    * Returns a new array with one entry per motor slot: the port if the slot is enabled, otherwise
    * -1. DEFAULT_ROBOT gives {12, 13, -1, -1}.
    */
   @Override
   public final int[] getEnabledMotorPorts() {
      int [] bn = new int[motorsEnabled.length];
      for (int i=0;i<motorsEnabled.length;i++) {
         if (motorsEnabled[i] == true) {
            bn[i] = motorPorts[i];
         } else {
            bn[i] = -1;
         }
      }
      return bn;
   }

   @Override
   public final int[] getEnabledSensorPorts() {
      int [] bn = new int[sensorsEnabled.length];
      for (int i=0;i<sensorsEnabled.length;i++) {
         if (sensorsEnabled[i] == true) {
            bn[i] = sensorPorts[i];
         } else {
            bn[i] = -1;
         }
      }
      return bn;
   }

   /**
    * Filters on sensorsEnabled, like getEnabledSensorPorts. NXT_SIMULATION_ROBOT stores
    * {0,2,1,0,...} but yields {0, 2, -1, ...} because only its first two slots are enabled.
    */
   @Override
   public final int[] getEnabledSensorSecondaryPorts() {
      int [] bn = new int[sensorsEnabled.length];
      for (int i=0;i<sensorsEnabled.length;i++) {
         if (sensorsEnabled[i] == true) {
            bn[i] = sensorSecondaryPorts[i];
         } else {
            bn[i] = -1;
         }
      }
      return bn;
   }

   /**
    * A negative port only clears the enabled flag; the slot's old mode and port stay stored.
    */
   public final void configureMotor(int idx, int mode, int port) {
      if (port >= 0) {
         motorsEnabled[idx] = true;
         motorMode[idx] = mode;
         motorPorts[idx] = port;
      } else {
         motorsEnabled[idx] = false;
      }
   }

   @Override
   public final void setColor(int idx, int port, int secondaryPort) {
      // Both ports must be non-negative to enable the slot. Otherwise the slot is disabled and its
      // stored ports are left as they were.
      if (port >= 0 && secondaryPort >= 0) {
         sensorsEnabled[idx] = true;
         sensorPorts[idx] = port;
         sensorSecondaryPorts[idx] = secondaryPort;
      } else {
         sensorsEnabled[idx] = false;
      }
   }

   /**
    * Returns the live frame array built by reset, or null; callers must not dispose the frames
    * themselves, since disposeImages does that.
    */
   @Override
   public final Image[] getImages() {
      return images;
   }

   /**
    * SWT images hold native resources, so each frame is disposed explicitly before the array is
    * dropped.
    */
   public final void disposeImages() {
      if (images != null) {
         for (int i=0;i<images.length;i++) {
            if (images[i] != null) {
               images[i].dispose();
               images[i] = null;
            }
         }
         images = null;
      }
   }

   /**
    * Rebuilds all 360 frames from the current type, track width, enabled sensors and extra flag,
    * so it must be called again after any of these change. A null type leaves images null.
    */
   @Override
   public final void reset() {
      if (images != null) {
         disposeImages();
      }

      if (type == null) {
         return;
      }

      images = new Image[360];

      Display d = Display.getDefault();
      // Gives an odd side length with a centre pixel at width / 2. For example, if getLeft()
      // returns -20, then 20 * 1.5 + 0.5 = 30.5, which truncates to 30, so width is 61 and the
      // centre is 30.
      int width = 1 + 2*(int)(-type.getLeft() * 1.5 + 0.5);

      LayerManager lm = new LayerManager();
      ImageLayer cf = createBodyFigure(d, type, width / 2);
      lm.addAtBottom(cf);
      lm.addAtBottom(createLeftWheelFigure(d, type, trackWidth, width / 2));
      lm.addAtBottom(createRightWheelFigure(d, type, trackWidth, width / 2));

      // Disabled slots come back as -1, which matches no kind code, so they add no figure; unknown
      // kind codes are skipped the same way.
      int[] sensorKinds = getEnabledSensorPorts();
      int[] anchors = getEnabledSensorSecondaryPorts();
      for (int i=0;i<sensorKinds.length;i++) {
         int anchor = anchors[i];
         ImageLayer f = null;
         if (sensorKinds[i] == 6) {
            f = createLightSensorFigure(d, type, anchor, width / 2);
         } else if (sensorKinds[i] == 1) {
            f = createLightSensor2Figure(d, type, anchor, width / 2);
         } else if (sensorKinds[i] == 3) {
            f = createSoundSensorFigure(d, type, anchor, width / 2);
         } else if (sensorKinds[i] == 2) {
            f = createTouchSensorFigure(d, type, anchor, width / 2);
         } else if (sensorKinds[i] == 4) {
            f = createUltraSensorFigure(d, type, anchor, width / 2);
         } else if (sensorKinds[i] == 8) {
            f = createGyroSensorFigure(d, type, anchor, width / 2);
         } else if (sensorKinds[i] == 11) {
            f = createIrSeekerFigure(d, type, anchor, width / 2);
         } else if (sensorKinds[i] == 10) {
            f = createCompassSensorFigure(d, type, anchor, width / 2);
         } else if (sensorKinds[i] == 12) {
            f = createLaserGunFigure(d, type, anchor, width / 2);
         }
         if (f != null) {
            lm.addAtBottom(f);
         }
      }
      if (extraEnabled) {
         ImageLayer f = createExtraSensorFigure(d, type, 1, width / 2);
         if (f != null) {
            lm.addAtBottom(f);
         }
      }
      // Sizes the layer pane to the square sprite so that every figure, positioned around width /
      // 2, falls inside it.
      lm.resize(width, width);

      // blank white background, reused as the base of every rotated frame
      Image b = new Image(d, width, width);
      ImageData bid = b.getImageData();
      // White becomes the transparent color, so areas that no figure paints stay see-through in
      // the body image. It is set only after painting: on GTK a GC turns an image's transparent
      // pixels black.
      int bodyTrans = bid.palette.getPixel(new RGB(0xFF, 0xFF, 0xFF));
      // Painting is done on a copy made from b's image data, leaving b untouched as the blank base
      // for each frame.
      Image body = new Image(d, bid);
      GC bgc = new GC(body);
      SWTGraphics swtg = new SWTGraphics(bgc);
      lm.getPane().paint(swtg);
      cf.setBounds(new Rectangle(0, 0, width, width));
      // The Graphics wrapper is disposed before the GC it wraps, and both before the layers,
      // releasing the native handles in reverse order of creation.
      swtg.dispose();
      bgc.dispose();
      lm.dispose();

      ImageData bd = body.getImageData();
      int w = bd.width;
      int h = bd.height;
      bd.transparentPixel = bodyTrans;
      // Only this keyed copy carries the transparent pixel, so when it is drawn, the white areas
      // of the body let the frame's white base show through.
      Image keyed = new Image(d, bd);
      Color whiteC = new Color(d, new RGB(255, 255, 255));
      for (int i=0;i<360;i++) {
         ImageData fid = b.getImageData();
         int ftrans = fid.palette.getPixel(new RGB(255, 255, 255));
         Image img = new Image(d, fid);
         GC gc = new GC(img);
         // Translate, rotate, translate turns the drawing by i degrees (SWT rotate takes degrees)
         // about the sprite's centre rather than its top-left corner.
         Transform t = new Transform(d);
         t.translate(width / 2, width / 2);
         t.rotate(i);
         t.translate(-width / 2, -width / 2);
         gc.setTransform(t);
         gc.drawImage(keyed, 0, 0);
         gc.setForeground(whiteC);
         // Scans the unrotated body data and paints white at every position where the body holds
         // the transparent pixel value.
         for (int j=0;j<h;j++) {
            for (int l=0;l<w;l++) {
               if (bd.getPixel(l, j) == bodyTrans) {
                  gc.drawPoint(l, j);
               }
            }
         }
         gc.dispose();
         t.dispose();
         // The pixels are read back from the drawn image so that the white of this frame can be
         // marked transparent in the stored copy.
         fid = img.getImageData();
         fid.transparentPixel = ftrans;
         images[i] = new Image(d, fid);
         img.dispose();
      }
      // The base, the composite, the keyed copy and the colour are native resources used by every
      // frame, so they are released only after the loop.
      b.dispose();
      body.dispose();
      keyed.dispose();
      whiteC.dispose();
   }

   /**
    * Loads the body image from the classpath path given by the type and centres it at (w, w), the
    * middle of the sprite. Any failure, including a missing resource, is printed and yields null.
    */
   private ImageLayer createBodyFigure(Display d, RobotType type, int w) {
      ImageLayer cf = null;
      try
      {
         Image img = new Image(d, getClass().getResourceAsStream(type.getImagePath()));
         cf = new ImageLayer(img);
         cf.setCenter(w, w);
      }
      catch (Exception e) {
         e.printStackTrace();
      }

      return cf;
   }

   /**
    * Places the wheel at the type's anchor for port 12, offset by the track width, and draws it
    * one pixel higher than the right wheel's rule gives.
    */
   private ImageLayer createLeftWheelFigure(Display d, RobotType type, double trackWidth, int w) {
      ImageLayer cf = null;
      try
      {
         Image img = new Image(d, getClass().getResourceAsStream(type.getLeftWheelImage()));
         cf = new ImageLayer(img);
         cf.setCenter(w + type.getAnchorX(12), w + type.getWheelOffset(trackWidth, 12) - 1.0);
      }
      catch (Exception e) {
         e.printStackTrace();
      }

      return cf;
   }

   /**
    * Uses port 13 for both the anchor and the wheel offset, mirroring the left wheel but without
    * the one-pixel shift.
    */
   private ImageLayer createRightWheelFigure(Display d, RobotType type, double trackWidth, int w) {
      ImageLayer cf = null;
      try
      {
         Image img = new Image(d, getClass().getResourceAsStream(type.getRightWheelImage()));
         cf = new ImageLayer(img);
         cf.setCenter(w + type.getAnchorX(13), w + type.getWheelOffset(trackWidth, 13));
      }
      catch (Exception e) {
         e.printStackTrace();
      }

      return cf;
   }

   /**
    * All sensor builders share this pattern: load the type's image, rotate it by the anchor's
    * sensor angle and centre it on the anchor. Anchors 6, 7 and 8 sit one pixel higher. Errors are
    * printed and give null.
    */
   private ImageLayer createLightSensor2Figure(Display d, RobotType type, int anchor, int w) {
      ImageLayer f = null;
      try {
         Image img = new Image(d, getClass().getResourceAsStream(type.getLightSensorImage2()));

         f = new ImageLayer(img);
         double ang = RobotType.getSensorAngle(anchor);

         f.rotate(ang);

         if (anchor == 6 || anchor == 7 || anchor == 8) {
            f.setCenter(w + type.getAnchorX(anchor), w + type.getAnchorY(anchor) - 1);
         } else {
            f.setCenter(w + type.getAnchorX(anchor), w + type.getAnchorY(anchor));
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return f;
   }

   /**
    * Same placement rule as the other sensor builders, using the sound sensor image.
    */
   private ImageLayer createSoundSensorFigure(Display d, RobotType type, int anchor, int w) {
      ImageLayer f = null;
      try {
         Image img = new Image(d, getClass().getResourceAsStream(type.getSoundSensorImage()));

         f = new ImageLayer(img);
         double ang = RobotType.getSensorAngle(anchor);

         f.rotate(ang);

         if (anchor == 6 || anchor == 7 || anchor == 8) {
            f.setCenter(w + type.getAnchorX(anchor), w + type.getAnchorY(anchor) - 1);
         } else {
            f.setCenter(w + type.getAnchorX(anchor), w + type.getAnchorY(anchor));
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return f;
   }

   /**
    * Same placement rule, using the touch sensor image; reset uses it for kind code 2.
    */
   private ImageLayer createTouchSensorFigure(Display d, RobotType type, int anchor, int w) {
      ImageLayer f = null;
      try {
         Image img = new Image(d, getClass().getResourceAsStream(type.getTouchSensorImage()));

         f = new ImageLayer(img);
         double ang = RobotType.getSensorAngle(anchor);

         f.rotate(ang);

         if (anchor == 6 || anchor == 7 || anchor == 8) {
            f.setCenter(w + type.getAnchorX(anchor), w + type.getAnchorY(anchor) - 1);
         } else {
            f.setCenter(w + type.getAnchorX(anchor), w + type.getAnchorY(anchor));
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return f;
   }

   /**
    * Same placement rule, using the ultrasonic image; reset uses it for kind code 4.
    */
   private ImageLayer createUltraSensorFigure(Display d, RobotType type, int anchor, int w) {
      ImageLayer f = null;
      try {
         Image img = new Image(d, getClass().getResourceAsStream(type.getUltraSensorImage()));

         f = new ImageLayer(img);
         double ang = RobotType.getSensorAngle(anchor);

         f.rotate(ang);

         if (anchor == 6 || anchor == 7 || anchor == 8) {
            f.setCenter(w + type.getAnchorX(anchor), w + type.getAnchorY(anchor) - 1);
         } else {
            f.setCenter(w + type.getAnchorX(anchor), w + type.getAnchorY(anchor));
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return f;
   }

   /**
    * Same placement rule, using the gyro image; reset uses it for kind code 8.
    */
   private ImageLayer createGyroSensorFigure(Display d, RobotType type, int anchor, int w) {
      ImageLayer f = null;
      try {
         Image img = new Image(d, getClass().getResourceAsStream(type.getGyroSensorImage()));

         f = new ImageLayer(img);
         double ang = RobotType.getSensorAngle(anchor);

         f.rotate(ang);

         if (anchor == 6 || anchor == 7 || anchor == 8) {
            f.setCenter(w + type.getAnchorX(anchor), w + type.getAnchorY(anchor) - 1);
         } else {
            f.setCenter(w + type.getAnchorX(anchor), w + type.getAnchorY(anchor));
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return f;
   }

   /**
    * Same placement rule, using the first light sensor image; reset uses it for kind code 6, while
    * code 1 selects the second light image.
    */
   private ImageLayer createLightSensorFigure(Display d, RobotType type, int anchor, int w) {
      ImageLayer f = null;
      try {
         Image img = new Image(d, getClass().getResourceAsStream(type.getLightSensorImage()));

         f = new ImageLayer(img);
         double ang = RobotType.getSensorAngle(anchor);

         f.rotate(ang);

         if (anchor == 6 || anchor == 7 || anchor == 8) {
            f.setCenter(w + type.getAnchorX(anchor), w + type.getAnchorY(anchor) - 1);
         } else {
            f.setCenter(w + type.getAnchorX(anchor), w + type.getAnchorY(anchor));
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return f;
   }

   /**
    * Same placement rule, using the IR seeker image; reset uses it for kind code 11.
    */
   private ImageLayer createIrSeekerFigure(Display d, RobotType type, int anchor, int w) {
      ImageLayer f = null;
      try {
         Image img = new Image(d, getClass().getResourceAsStream(type.getIrSeekerImage()));

         f = new ImageLayer(img);
         double ang = RobotType.getSensorAngle(anchor);

         f.rotate(ang);

         if (anchor == 6 || anchor == 7 || anchor == 8) {
            f.setCenter(w + type.getAnchorX(anchor), w + type.getAnchorY(anchor) - 1);
         } else {
            f.setCenter(w + type.getAnchorX(anchor), w + type.getAnchorY(anchor));
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return f;
   }

   /**
    * Same placement rule, using the compass image; reset uses it for kind code 10.
    */
   private ImageLayer createCompassSensorFigure(Display d, RobotType type, int anchor, int w) {
      ImageLayer f = null;
      try {
         Image img = new Image(d, getClass().getResourceAsStream(type.getCompassSensorImage()));

         f = new ImageLayer(img);
         double ang = RobotType.getSensorAngle(anchor);

         f.rotate(ang);

         if (anchor == 6 || anchor == 7 || anchor == 8) {
            f.setCenter(w + type.getAnchorX(anchor), w + type.getAnchorY(anchor) - 1);
         } else {
            f.setCenter(w + type.getAnchorX(anchor), w + type.getAnchorY(anchor));
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return f;
   }

   /**
    * Same placement rule, using the laser gun image; reset uses it for kind code 12.
    */
   private ImageLayer createLaserGunFigure(Display d, RobotType type, int anchor, int w) {
      ImageLayer f = null;
      try {
         Image img = new Image(d, getClass().getResourceAsStream(type.getLaserGunImage()));

         f = new ImageLayer(img);
         double ang = RobotType.getSensorAngle(anchor);

         f.rotate(ang);

         if (anchor == 6 || anchor == 7 || anchor == 8) {
            f.setCenter(w + type.getAnchorX(anchor), w + type.getAnchorY(anchor) - 1);
         } else {
            f.setCenter(w + type.getAnchorX(anchor), w + type.getAnchorY(anchor));
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return f;
   }

   /**
    * Uses the kick bar image, and unlike the sensor builders it applies no one-pixel shift.
    */
   private ImageLayer createExtraSensorFigure(Display d, RobotType type, int anchor, int w) {
      ImageLayer f = null;
      try {
         Image img = new Image(d, getClass().getResourceAsStream(type.getKickBarImage()));

         f = new ImageLayer(img);
         // The figure is always mounted at position 1, whatever anchor is passed.
         double ang = RobotType.getSensorAngle(1);

         f.rotate(ang);

         f.setCenter(w + type.getAnchorX(1), w + type.getAnchorY(1));
      } catch (Exception e) {
         e.printStackTrace();
      }

      return f;
   }


   /**
    * Unlike configureMotor, this changes the mode without touching the slot's enabled flag or its
    * port.
    */
   public final void setMotorMode(int idx, int mode) { this.checkNotDisposed(); this.motorMode[idx] = mode; }
   public final int getMotorMode(int idx) { this.checkNotDisposed(); return motorMode[idx]; }

   @Override
   public final boolean isExtraEnabled() { return extraEnabled; }
   /**
    * Only changes the flag; the kick bar appears in or leaves the frames when reset runs next.
    */
   @Override
   public final void setVisible(boolean visible) { this.extraEnabled= visible; }

   @Override
   public final int compareTo(Object other) {
      RobotConfig rc = (RobotConfig)other;
      checkNotDisposed();
      return name.compareToIgnoreCase(rc.name);
   }
}
