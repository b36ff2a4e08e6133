/*
 * Holds the int codes the robot model uses for sensor and motor ports, robot colours, part kinds,
 * motor types and relative mounting locations, plus a few shared numeric settings. Each group is a
 * nested static class, and several groups carry a NUM field giving how many codes they hold.
 */
package vn.edu.solbebex.robot.model;

public class Constants {
	public static class Port{

		//Sensor port
		public static class Sensor{
			/**
			 * NUM is the count of sensor ports; the codes S1 to S12 run from 0 to 11, so every
			 * valid code is below NUM.
			 */
			public static final int NUM = 12;
			public static final int S1 = 0;
			public static final int S2 = 1;
			public static final int S3 = 2;
			public static final int S4 = 3;
			public static final int S5 = 4;
			public static final int S6 = 5;
			public static final int S7 = 6;
			public static final int S8 = 7;
			public static final int S9 = 8;
			public static final int S10 = 9;
			public static final int S11 = 10;
			public static final int S12 = 11;

			/**
			 * Turns a zero-based port code into a one-based label, e.g. S3 (2) becomes "S3" and
			 * S12 (11) becomes "S12"; there is no range check, so -1 gives "S0".
			 */
			public static String sensorPortToString(int port) { 
				return "S" + (port+1);
			}
		}
		
		
		//Motor port
		public static class Motor{
			public static final int NUM = 4;
			public static final int A = 0;
			public static final int B = 1;
			public static final int C = 2;
			public static final int D = 3;
			
			/**
			 * Compares against the four motor codes one by one and returns null for any code
			 * outside 0 to 3, so callers must handle a null label.
			 */
			public static String motorPortToString(int port){
				if (port == A) return "A";
				else if (port == B) return "B";
				else if (port == C) return "C";
				else if (port == D) return "D";
				else return null;
			}			
		}
		
	}
	
	//Robot
	public static class RobotMake{
		/**
		 * The robot colour codes run from 0 to 3, and this group has no NUM count.
		 */
		public static final int ROBOT_BLUE = 0;
		public static final int ROBOT_GREEN = 1;
		public static final int ROBOT_VIOLET = 2;
		public static final int ROBOT_YELLOW = 3;		
	}
	
	//Other parts
	public static class Part{
		/**
		 * NUM counts the part codes, which run from MOTOR (0) to LASERGUN (12).
		 */
		public static final int NUM = 13;
		public static final int MOTOR = 0;
		public static final int LIGHT_SENSOR = 1;
		public static final int TOUCH_SENSOR = 2;
		public static final int SOUND_SENSOR = 3;
		public static final int ULTRASONIC_SENSOR = 4;
		public static final int GEAR = 5;
		public static final int COLOR_SENSOR = 6;
		public static final int ANGLE_SENSOR = 7;
		public static final int GYRO_SENSOR = 8;
		public static final int ACCEL_SENSOR = 9;
		public static final int COMPASS_SENSOR = 10;
		public static final int IRSEEKER_SENSOR = 11;
		public static final int LASERGUN = 12;
		
		public static class MotorType{
			/**
			 * NUM counts the motor types, which run from LARGE (0) to NXT (2).
			 */
			public static final int NUM = 3;
			public static final int LARGE = 0;
			public static final int MEDIUM = 1;
			public static final int NXT = 2;			
		}
	}
	
	//Relative locations
	public static class RelativeLocation{
		public static class Name{
			/**
			 * NUM is 15 because UNKNOWN (14) is counted as a location too, after the twelve side
			 * positions and the two wheels.
			 */
			public static final int NUM = 15;
			public static final int FRONT_1 = 0;
			public static final int FRONT_2 = 1;
			public static final int FRONT_3 = 2;
			public static final int RIGHT_1 = 3;
			public static final int RIGHT_2 = 4;
			public static final int RIGHT_3 = 5;
			public static final int REAR_1 = 6;
			public static final int REAR_2 = 7;
			public static final int REAR_3 = 8;
			public static final int LEFT_1 = 9;
			public static final int LEFT_2 = 10;
			public static final int LEFT_3 = 11;
			public static final int WHEEL_LEFT = 12;
			public static final int WHEEL_RIGHT = 13;
			
			public static final int UNKNOWN = 14;
		}		
	}
	
	//Other stuffs
	public static class Others{
		public static final double cmFactor = 1.6666666666666667;
		public static final short defaultSpeed = 50; //in %
		public static final short lightSensorWidth_2 = 3; //sensor width/2, in cm
		public static final int internalVersion = 3;
	}
}
