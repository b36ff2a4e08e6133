/*
 * Holds the body rectangle, part anchor points and image resource paths for five robot colours.
 * All five are built once in the static initialiser and exposed through ALL and the colour
 * constants. Sensor parts such as ColorSensor, CompassSensor and TouchSensor call getAnchorX,
 * getAnchorY and the static getSensorAngle with a position number to get their mount point and
 * facing, and read per-part offsets through the getters. The body rectangle and insets drive the
 * anchor arithmetic, while the wheel y spans feed only getWheelOffset. No setter exists, so an
 * instance does not change after construction.
 */
package vn.edu.solbebex.robot.aux.simulation;

import vn.edu.solbebex.robot.model.Constants;

/**
 * Body layout and part images of one robot colour; the colours differ only in name and body image.
 */
public final class RobotType {
   /**
    * Like the four public colour constants, it is set once in the static block.
    */
   private static RobotType BLACK;
   /**
    * The order is BLACK, BLUE, GREEN, VIOLET, YELLOW; BLACK is reachable only through this array.
    */
   public static final RobotType[] ALL;
   /**
    * name, imagePath and every image field come straight from the constructor arguments, while
    * every int field gets a literal in the constructor.
    */
   private String name;
   private String imagePath;
   private String leftWheelImage;
   private String rightWheelImage;
   private String lightSensorImage;
   private String lightSensorImage2;
   private String soundSensorImage;
   private String touchSensorImage;
   private String ultraSensorImage;
   private String compassSensorImage;
   private String irSeekerImage;
   private String laserGunImage;
   private String gyroSensorImage;
   private String kickBarImage;
   /**
    * Body rectangle in local units. x runs from left -14 (the rear positions) to right 6 (the
    * front positions), and y from top -7 (the left positions) to bottom 7 (the right positions).
    * The body is therefore 20 by 14 and centred at (-4, 0), not at the origin.
    */
   private int left;
   private int top;
   private int right;
   private int bottom;
   /**
    * Insets pull the off-centre anchors in from the corners, by 3 along x and 2 along y.
    */
   private int horizontalInset;
   private int verticalInset;
   /**
    * The wheel y spans have no getters and are read only by getWheelOffset.
    */
   private int leftWheelStartY;
   private int leftWheelEndY;
   private int rightWheelStartY;
   private int rightWheelEndY;
   private int lightSensorX;
   private int lightSensorY;
   private int soundSensorX;
   private int soundSensorY;
   private int touchSensorX;
   private int touchSensorY;
   private int ultraSensorX;
   private int ultraSensorY;
   private int compassSensorX;
   private int compassSensorY;
   private int irSeekerX;
   private int irSeekerY;
   private int laserGunX;
   private int laserGunY;
   private int kickBarX;
   private int kickBarY;
   private int kickBarEndX;
   private int kickBarEndY;
   /**
    * Assigned in the static block, so these are non-null once the class has initialised.
    */
   public static final RobotType YELLOW;
   public static final RobotType GREEN;
   public static final RobotType BLUE;
   public static final RobotType VIOLET;

   static {
      // Arguments are positional; only the name and image paths are kept, the numbers are replaced
      // below.
      BLACK = new RobotType("Robot đen 1", "/images/robot/ver1/blacknxtrobot.png", -14, -7, 6, 7, 3, 2, "/images/robot/ver1/leftwheel.png", -4, -7, 4, -4, "/images/robot/ver1/rightwheel.png", -4, 4, 4, 7, "/images/robot/ver1/lightsensor.png", 3, 0, "/images/robot/ver1/lightsensor.png", 3, 0, "/images/robot/ver1/soundsensor.png", "/images/robot/ver1/touchsensor.png", 3, -2, 4, 2, "/images/robot/ver1/ultrasensor.png", 2, 0, "/images/robot/ver1/compass_sensor.png", 2, 0, "/images/robot/ver1/irseeker_sensor.png", 2, 0, "/images/robot/ver1/lasergun.png", 2, 0, "/images/robot/ver1/gyro_sensor.png", 2, 0, "/images/robot/ver1/kickbar.png", 4, -10, 4, 10);
      BLUE = new RobotType("Robot xanh 1", "/images/robot/ver1/bluenxtrobot.png", -14, -7, 6, 7, 3, 2, "/images/robot/ver1/leftwheel.png", -4, -7, 4, -4, "/images/robot/ver1/rightwheel.png", -4, 4, 4, 7, "/images/robot/ver1/lightsensor.png", 3, 0, "/images/robot/ver1/lightsensor.png", 3, 0, "/images/robot/ver1/soundsensor.png", "/images/robot/ver1/touchsensor.png", 3, -2, 4, 2, "/images/robot/ver1/ultrasensor.png", 2, 0, "/images/robot/ver1/compass_sensor.png", 2, 0, "/images/robot/ver1/irseeker_sensor.png", 2, 0, "/images/robot/ver1/lasergun.png", 2, 0, "/images/robot/ver1/gyro_sensor.png", 2, 0, "/images/robot/ver1/kickbar.png", 4, -10, 4, 10);
      GREEN = new RobotType("Robot xanh lá cây 1", "/images/robot/ver1/greennxtrobot.png", -14, -7, 6, 7, 3, 2, "/images/robot/ver1/leftwheel.png", -4, -7, 4, -4, "/images/robot/ver1/rightwheel.png", -4, 4, 4, 7, "/images/robot/ver1/lightsensor.png", 3, 0, "/images/robot/ver1/lightsensor.png", 3, 0, "/images/robot/ver1/soundsensor.png", "/images/robot/ver1/touchsensor.png", 3, -2, 4, 2, "/images/robot/ver1/ultrasensor.png", 2, 0, "/images/robot/ver1/compass_sensor.png", 2, 0, "/images/robot/ver1/irseeker_sensor.png", 2, 0, "/images/robot/ver1/lasergun.png", 2, 0, "/images/robot/ver1/gyro_sensor.png", 2, 0, "/images/robot/ver1/kickbar.png", 4, -10, 4, 10);
      VIOLET = new RobotType("Robot tím 1", "/images/robot/ver1/violetnxtrobot.png", -14, -7, 6, 7, 3, 2, "/images/robot/ver1/leftwheel.png", -4, -7, 4, -4, "/images/robot/ver1/rightwheel.png", -4, 4, 4, 7, "/images/robot/ver1/lightsensor.png", 3, 0, "/images/robot/ver1/lightsensor.png", 3, 0, "/images/robot/ver1/soundsensor.png", "/images/robot/ver1/touchsensor.png", 3, -2, 4, 2, "/images/robot/ver1/ultrasensor.png", 2, 0, "/images/robot/ver1/compass_sensor.png", 2, 0, "/images/robot/ver1/irseeker_sensor.png", 2, 0, "/images/robot/ver1/lasergun.png", 2, 0, "/images/robot/ver1/gyro_sensor.png", 2, 0, "/images/robot/ver1/kickbar.png", 4, -10, 4, 10);
      YELLOW = new RobotType("Robot vàng 1", "/images/robot/ver1/yellownxtrobot.png", -14, -7, 6, 7, 3, 2, "/images/robot/ver1/leftwheel.png", -4, -7, 4, -4, "/images/robot/ver1/rightwheel.png", -4, 4, 4, 7, "/images/robot/ver1/lightsensor.png", 3, 0, "/images/robot/ver1/lightsensor.png", 3, 0, "/images/robot/ver1/soundsensor.png", "/images/robot/ver1/touchsensor.png", 3, -2, 4, 2, "/images/robot/ver1/ultrasensor.png", 2, 0, "/images/robot/ver1/compass_sensor.png", 2, 0, "/images/robot/ver1/irseeker_sensor.png", 2, 0, "/images/robot/ver1/lasergun.png", 2, 0, "/images/robot/ver1/gyro_sensor.png", 2, 0, "/images/robot/ver1/kickbar.png", 4, -10, 4, 10);
      // ALL is filled last, after all five constants exist, so it holds no null; any index into
      // ALL depends on this order.
      ALL = new RobotType[]{BLACK, BLUE, GREEN, VIOLET, YELLOW};
   }

   // the geometry arguments are not read; every type uses the same fixed layout
   private RobotType(String name, String imagePath, int left, int top, int right, int bottom, int horizontalInset, int verticalInset, String leftWheelImage, int leftWheelX1, int leftWheelY1, int leftWheelX2, int leftWheelY2, String rightWheelImage, int rightWheelX1, int rightWheelY1, int rightWheelX2, int rightWheelY2, String lightSensorImage, int lightSensorOffsetX, int lightSensorOffsetY, String lightSensorImage2, int lightSensor2OffsetX, int lightSensor2OffsetY, String soundSensorImage, String touchSensorImage, int touchX1, int touchY1, int touchX2, int touchY2, String ultraSensorImage, int ultraOffsetX, int ultraOffsetY, String compassSensorImage, int compassOffsetX, int compassOffsetY, String irSeekerImage, int irSeekerOffsetX, int irSeekerOffsetY, String laserGunImage, int laserGunOffsetX, int laserGunOffsetY, String gyroSensorImage, int gyroOffsetX, int gyroOffsetY, String kickBarImage, int kickBarX1, int kickBarY1, int kickBarX2, int kickBarY2) {
      this.name = name;
      this.imagePath = imagePath;
      this.left = -14;
      this.top = -7;
      this.right = 6;
      this.bottom = 7;
      this.horizontalInset = 3;
      this.verticalInset = 2;
      this.leftWheelImage = leftWheelImage;
      // The left wheel span -7..-4 and the right span 4..7 mirror each other about y 0; their sums
      // are -11 and 11.
      this.leftWheelStartY = -7;
      this.leftWheelEndY = -4;
      this.rightWheelImage = rightWheelImage;
      this.rightWheelStartY = 4;
      this.rightWheelEndY = 7;
      this.lightSensorImage = lightSensorImage;
      this.lightSensorX = 0;
      this.lightSensorImage2 = lightSensorImage2;
      // The light sensor point is always (x 0, y 3), whatever offsets are passed.
      this.lightSensorY = 3;
      this.soundSensorImage = soundSensorImage;
      this.touchSensorImage = touchSensorImage;
      this.soundSensorX = 3;
      this.soundSensorY = -2;
      this.touchSensorX = 4;
      this.touchSensorY = 2;
      this.ultraSensorImage = ultraSensorImage;
      this.ultraSensorX = 2;
      this.ultraSensorY = 0;
      this.compassSensorImage = compassSensorImage;
      this.compassSensorX = 2;
      this.compassSensorY = 0;
      this.irSeekerImage = irSeekerImage;
      this.irSeekerX = 2;
      this.irSeekerY = 0;
      this.laserGunImage = laserGunImage;
      this.laserGunX = 2;
      this.laserGunY = 0;
      // The gyro keeps only an image; it has no position fields.
      this.gyroSensorImage = gyroSensorImage;
      this.kickBarImage = kickBarImage;
      this.kickBarX = 4;
      this.kickBarY = -10;
      this.kickBarEndX = 4;
      this.kickBarEndY = 10;
   }

   /**
    * Positions 0-11 walk the body edge; 12 and 13 sit at x 0. Example with this layout: 0 -> 6, 4
    * -> (-14+6)/2 = -4, 5 -> -14+3 = -11. Unknown positions give 0.
    */
   public final int getAnchorX(int position) {
      // Each case pairs positions on opposite sides that share an x: RIGHT_1 with LEFT_3 at 3,
      // RIGHT_2 with LEFT_2 at -4, and RIGHT_3 with LEFT_1 at -11. Positions 3-5 therefore step
      // rearward along the right edge, while 9-11 step forward along the left edge.
      switch(position) {
      case Constants.RelativeLocation.Name.FRONT_1:
      case Constants.RelativeLocation.Name.FRONT_2:
      case Constants.RelativeLocation.Name.FRONT_3:
         return this.right;
      case Constants.RelativeLocation.Name.RIGHT_1:
      case Constants.RelativeLocation.Name.LEFT_3:
         return this.right - this.horizontalInset;
      case Constants.RelativeLocation.Name.RIGHT_2:
      case Constants.RelativeLocation.Name.LEFT_2:
         // Integer division truncates toward zero. Here (-14 + 6) / 2 is exactly -4, but an odd
         // sum would round toward 0 rather than down.
         return (this.left + this.right) / 2;
      case Constants.RelativeLocation.Name.RIGHT_3:
      case Constants.RelativeLocation.Name.LEFT_1:
         return this.left + this.horizontalInset;
      case Constants.RelativeLocation.Name.REAR_1:
      case Constants.RelativeLocation.Name.REAR_2:
      case Constants.RelativeLocation.Name.REAR_3:
         return this.left;
      // Wheels get x 0, the local origin, which lies 6 units behind the front edge.
      case Constants.RelativeLocation.Name.WHEEL_LEFT:
      case Constants.RelativeLocation.Name.WHEEL_RIGHT:
         return 0;
      // An unknown position falls through to 0, the same x as the wheels, so a bad position number
      // mounts a part on the centre line with no error.
      default:
         return 0;
      }
   }

   /**
    * Matching y for getAnchorX. Example: 0 -> -7+2 = -5, 1 -> 0, 3 -> 7, 12 -> -7, 13 -> 7.
    * Unknown positions give 0.
    */
   public final int getAnchorY(int position) {
      // Front positions run y -5, 0, 5, and rear positions run the reverse, 5, 0, -5, so REAR_1 is
      // level with FRONT_3 and REAR_3 with FRONT_1.
      switch(position) {
      case Constants.RelativeLocation.Name.LEFT_1:
      case Constants.RelativeLocation.Name.LEFT_2:
      case Constants.RelativeLocation.Name.LEFT_3:
         return this.top;
      case Constants.RelativeLocation.Name.FRONT_1:
      case Constants.RelativeLocation.Name.REAR_3:
         return this.top + this.verticalInset;
      case Constants.RelativeLocation.Name.FRONT_2:
      case Constants.RelativeLocation.Name.REAR_2:
         // (-7 + 7) / 2 is 0, the body's centre line.
         return (this.top + this.bottom) / 2;
      case Constants.RelativeLocation.Name.FRONT_3:
      case Constants.RelativeLocation.Name.REAR_1:
         return this.bottom - this.verticalInset;
      case Constants.RelativeLocation.Name.RIGHT_1:
      case Constants.RelativeLocation.Name.RIGHT_2:
      case Constants.RelativeLocation.Name.RIGHT_3:
         return this.bottom;
      // Since getAnchorX gives 0 here, the wheel anchors are (0, -7) and (0, 7), on the same side
      // edges as the LEFT and RIGHT positions.
      case Constants.RelativeLocation.Name.WHEEL_LEFT:
         return this.top;
      case Constants.RelativeLocation.Name.WHEEL_RIGHT:
         return this.bottom;
      default:
         return 0;
      }
   }

   public final String getName() {
      return this.name;
   }

   /**
    * Every path starts with /images/robot/ver1/, the same folder as all the part images.
    */
   public final String getImagePath() {
      return this.imagePath;
   }

   public final String getLeftWheelImage() {
      return this.leftWheelImage;
   }

   public final String getRightWheelImage() {
      return this.rightWheelImage;
   }

   /**
    * Both light sensor images name the same resource in all five types.
    */
   public final String getLightSensorImage() {
      return this.lightSensorImage;
   }

   public final String getLightSensorImage2() {
      return this.lightSensorImage2;
   }

   public final String getSoundSensorImage() {
      return this.soundSensorImage;
   }

   public final String getTouchSensorImage() {
      return this.touchSensorImage;
   }

   public final String getUltraSensorImage() {
      return this.ultraSensorImage;
   }

   public final String getCompassSensorImage() {
      return this.compassSensorImage;
   }

   public final String getIrSeekerImage() {
      return this.irSeekerImage;
   }

   public final String getLaserGunImage() {
      return this.laserGunImage;
   }

   public final String getGyroSensorImage() {
      return this.gyroSensorImage;
   }

   public final String getKickBarImage() {
      return this.kickBarImage;
   }

   /**
    * getAnchorX and getAnchorY derive every edge anchor from these four bounds plus the insets.
    */
   public final int getLeft() {
      return this.left;
   }

   public final int getTop() {
      return this.top;
   }

   public final int getRight() {
      return this.right;
   }

   public final int getBottom() {
      return this.bottom;
   }

   /**
    * This is 0 for every type. ColorSensor passes it as the local y and getLightSensorY's 3 as the
    * local x.
    */
   public final int getLightSensorX() {
      return this.lightSensorX;
   }

   public final int getLightSensorY() {
      return this.lightSensorY;
   }

   /**
    * TouchSensor takes (3, -2) from these as the minimum x and y of its contact area.
    */
   public final int getSoundSensorX() {
      return this.soundSensorX;
   }

   public final int getSoundSensorY() {
      return this.soundSensorY;
   }

   /**
    * TouchSensor takes (4, 2) from these as the maximum x and y of that area.
    */
   public final int getTouchSensorX() {
      return this.touchSensorX;
   }

   public final int getTouchSensorY() {
      return this.touchSensorY;
   }

   public final int getUltraSensorX() {
      return this.ultraSensorX;
   }

   public final int getUltraSensorY() {
      return this.ultraSensorY;
   }

   public final int getCompassSensorX() {
      return this.compassSensorX;
   }

   public final int getCompassSensorY() {
      return this.compassSensorY;
   }

   /**
    * Same (2, 0) point as the ultrasonic and compass getters.
    */
   public final int getIrSeekerX() {
      return this.irSeekerX;
   }

   public final int getIrSeekerY() {
      return this.irSeekerY;
   }

   public final int getLaserGunX() {
      return this.laserGunX;
   }

   public final int getLaserGunY() {
      return this.laserGunY;
   }

   /**
    * Same for every type: 0-2 face 0, 3-5 face 90, 6-8 face 180, 9-11 face 270 degrees; 12, 13 and
    * others give 0.
    */
   public static double getSensorAngle(int position) {
      // The grouping follows the same four edges as getAnchorX and getAnchorY, so for example
      // position 4 sits at (-4, 7) facing 90. The wheel cases return 0 just like the default.
      switch(position) {
      case Constants.RelativeLocation.Name.FRONT_1:
      case Constants.RelativeLocation.Name.FRONT_2:
      case Constants.RelativeLocation.Name.FRONT_3:
         return 0.0D;
      case Constants.RelativeLocation.Name.RIGHT_1:
      case Constants.RelativeLocation.Name.RIGHT_2:
      case Constants.RelativeLocation.Name.RIGHT_3:
         return 90.0D;
      case Constants.RelativeLocation.Name.REAR_1:
      case Constants.RelativeLocation.Name.REAR_2:
      case Constants.RelativeLocation.Name.REAR_3:
         return 180.0D;
      case Constants.RelativeLocation.Name.LEFT_1:
      case Constants.RelativeLocation.Name.LEFT_2:
      case Constants.RelativeLocation.Name.LEFT_3:
         return 270.0D;
      case Constants.RelativeLocation.Name.WHEEL_LEFT:
         return 0.0D;
      case Constants.RelativeLocation.Name.WHEEL_RIGHT:
         return 0.0D;
      default:
         return 0.0D;
      }
   }

   /**
    * Only positions 12 and 13 get an offset; all others give 0. The factor is 5/3.
    */
   public final double getWheelOffset(double distance, int position) {
      // For any distance, positions 12 and 13 give results that are negatives of each other,
      // because the left span sums to -11 and the right span to 11. Both results are 0 at distance
      // 6.6, since 6.6 times 5/3 is 11.
      if(position == 12) {
         // Example: distance 6 gives -(10 + (-7 - 4)) / 2 = 0.5.
         return -(distance * 1.6666666666666667 + (this.leftWheelStartY + this.leftWheelEndY)) / 2.0D;
      } else {
         // Example: distance 6 gives (10 - (4 + 7)) / 2 = -0.5.
         return position == 13?(distance * 1.6666666666666667 - (this.rightWheelStartY + this.rightWheelEndY)) / 2.0D:0.0D;
      }
   }

   /**
    * With getKickBarEndX and getKickBarEndY, the bar is a segment from (4, -10) to (4, 10). It
    * sits 2 units behind the front edge at x 6 and reaches 3 units past each side edge at y -7 and
    * 7.
    */
   public final int getKickBarX() {
      return this.kickBarX;
   }

   public final int getKickBarY() {
      return this.kickBarY;
   }

   public final int getKickBarEndX() {
      return this.kickBarEndX;
   }

   public final int getKickBarEndY() {
      return this.kickBarEndY;
   }
}
