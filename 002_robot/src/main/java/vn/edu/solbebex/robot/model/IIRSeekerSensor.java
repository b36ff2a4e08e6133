package vn.edu.solbebex.robot.model;

/**
 * Infrared seeker interface
 *  
 *
 */
public interface IIRSeekerSensor extends ISensor {
	/**
	 * IR AC Seek + Averaging
	 */
	public static final int MODE_AC     = 0x00;
	/**
	 * IR DC Seek + Averaging
	 */
	public static final int MODE_DC     = 0x01;
	/**
	 * IR AC Seek, All 5 Channels
	 */
	public static final int MODE_AC_ALL = 0x02;
	/**
	 * IR DC Seek, All 5 Channels
	 */
	public static final int MODE_DC_ALL = 0x03;
	
	/**
	 * Takes one of the MODE_ constants above, 0x00 to 0x03. The mode picks AC or DC seeking and
	 * averaged or all-channel reading.
	 */
	public void setMode(int mode);
	public int getAngle();
	
}
