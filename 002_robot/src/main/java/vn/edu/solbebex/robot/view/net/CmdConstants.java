/*
 * Defines the short command codes, grouped by the model interface each command targets. For every
 * group, each code divided by 100 equals the group's GROUP value, e.g. Robot GROUP 2 holds 201 to
 * 218 and CompassSensor GROUP 10 holds 1001 and 1002. A new command should take the next free
 * number in its group so that this holds.
 */
package vn.edu.solbebex.robot.view.net;

public class CmdConstants {	
	/**
	 * This group covers two kinds of robot creation, plain (101) and with a configuration (102).
	 */
	public static class CreateRobot {
		public static final short GROUP = 1;

		public static final short CREATE_ROBOT = 101;
		public static final short CREATE_ROBOT_WITH_CONFIG = 102;
	}
	
	/**
	 * These codes mirror IRobot's getters and messaging calls; the numbers run without gaps from
	 * 201 to 218, so the next one added would be 219.
	 */
	public static class Robot {
		public static final short GROUP = 2;
		
		public static final short REMOVE = 201;
		public static final short GET_TRACK_WIDTH = 202;
		public static final short GET_MOTOR = 203;
		public static final short GET_PILOT = 204;
		public static final short GET_LIGHT_SENSOR = 205;
		public static final short GET_COLOR_SENSOR = 206;
		public static final short GET_SOUND_SENSOR = 207;
		public static final short GET_TOUCH_SENSOR = 208;
		public static final short GET_SONIC_SENSOR = 209;
		public static final short GET_COMPASS_SENSOR = 210;
		public static final short GET_IRSEEKER_SENSOR = 211;

		public static final short DO_ACTION = 212;
		public static final short SEND_MESSAGE = 213;
		public static final short RECEIVE_MESSAGE = 214;
		public static final short GET_GYRO_SENSOR = 215;
		public static final short SET_CONFIG = 216;

		public static final short GET_BALL_POSITION = 217;
		public static final short GET_LASER_GUN = 218;
	}
	
	/**
	 * Power, angular speed and linear speed each get separate get, set and max codes, following
	 * IMotor's method list.
	 */
	public static class Motor {
		public static final short GROUP = 3;
		
		public static final short GET_MAX_RPM = 301;
		public static final short GET_POWER = 302;
		public static final short SET_POWER = 303;
		public static final short GET_ANGULAR_SPEED = 304;
		public static final short SET_ANGULAR_SPEED = 305;
		public static final short GET_MAX_ANGULAR_SPEED = 306;
		public static final short GET_LINEAR_SPEED = 307;
		public static final short SET_LINEAR_SPEED = 308;
		public static final short GET_MAX_LINEAR_SPEED = 309;
		public static final short GET_TACHO_COUNT = 310;
		public static final short RESET_TACHO_COUNT = 311;
		public static final short GET_WHEEL_DIAMETER = 312;

		public static final short IS_MOVING = 313;
		public static final short FORWARD = 314; 
		public static final short BACKWARD = 315; 
		public static final short ROTATE = 316; 
		public static final short ROTATE_TO = 317; 
		public static final short STOP = 318; 
	}
	
	/**
	 * Codes 401 to 416 follow the IPilot movement methods by name, with IS_MOVING and STOP at 413
	 * and 414.
	 */
	public static class Pilot {
		public static final short GROUP = 4;
		public static final short FORWARD = 401;
		public static final short FORWARD_BY_DISTANCE = 402;
		public static final short BACKWARD = 403;
		public static final short BACKWARD_BY_DISTANCE = 404;
		public static final short TURN_LEFT = 405;
		public static final short TURN_LEFT_BY_ANGLE = 406;
		public static final short TURN_RIGHT = 407;
		public static final short TURN_RIGHT_BY_ANGLE = 408;
		public static final short TURN_LEFT_ARC_BY_ANGLE = 409;
		public static final short TURN_LEFT_ARC_BY_LENGTH = 410;
		public static final short TURN_RIGHT_ARC_BY_ANGLE = 411;
		public static final short TURN_RIGHT_ARC_BY_LENGTH = 412;
		public static final short IS_MOVING = 413;
		public static final short STOP = 414;
		public static final short STEER_LEFT = 415;
		public static final short STEER_RIGHT = 416;
	}
	
	public static class LightSensor {
		public static final short GROUP = 5;
		public static final short GET_VALUE = 501;
	}
	
	/**
	 * Color sensor commands: a light reading (601) and a colour reading (602).
	 */
	public static class ColorSensor {
		public static final short GROUP = 6;
		public static final short GET_LIGHT_VALUE = 601;
		public static final short GET_COLOR = 602;
	}
	
	/**
	 * SET_DBA goes with the decibel-adjusted switch in ISoundSensor.setDBA.
	 */
	public static class SoundSensor {
		public static final short GROUP = 7;
		public static final short GET_VALUE = 701;
		public static final short SET_DBA = 702;
	}	

	
	public static class TouchSensor {
		public static final short GROUP = 8;
		public static final short IS_PRESSED = 801;
	}
	
	public static class UltrasonicSensor {
		public static final short GROUP = 9;
		public static final short GET_DISTANCE = 901;
	}

	public static class CompassSensor {
		public static final short GROUP = 10;
		public static final short GET_ANGLE = 1001;
		public static final short SET_ZERO_ANGLE = 1002;
	}

	public static class IRSeekerSensor {
		public static final short GROUP = 11;
		public static final short SET_MODE = 1101;
		public static final short GET_ANGLE = 1102;
	}	

	/**
	 * GET_ANGLE_VELOCITY goes with IGyroSensor.getAngularVelocity, even though the names differ.
	 */
	public static class GyroSensor {
		public static final short GROUP = 12;
		public static final short RECALIBRATE_OFFSET = 1201;
		public static final short GET_ANGLE = 1202;
		public static final short GET_ANGLE_VELOCITY = 1203;
	}

	/**
	 * There are four codes, one for each method of ILaserGun.
	 */
	public static class LaserGun {
		public static final short GROUP = 13;
		public static final short FIRE = 1301;
		public static final short GET_HITS = 1302;
		public static final short GET_FIRES = 1303;
		public static final short GET_TARGET_ANGLE = 1304;
	}
}
