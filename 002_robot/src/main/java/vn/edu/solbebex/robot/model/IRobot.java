package vn.edu.solbebex.robot.model;

import java.awt.geom.Point2D;

public interface IRobot {		
	/**
	 * A shared limit for the message channel used by sendMessage and receiveMessage.
	 */
	public static final int MESSAGE_MAX = 1000;
	
	public boolean isSimulated();
	
	public void remove();
	public String getName();
	/**
	 * @return track width (m)
	 */
	public double getTrackWidth();
	/**
	 * Takes a zero-based port from Constants.Port.Motor. The sensor getters below take
	 * Constants.Port.Sensor indices.
	 */
	public IMotor getMotor(int port);
	public IPilot getPilot();

	public ILightSensor getLightSensor(int port);	
	public ITouchSensor getTouchSensor(int port);	
	public ISoundSensor getSoundSensor(int port);	
	public IUltrasonicSensor getUltrasonicSensor(int port);	
	public IColorSensor getColorSensor(int port);
	public IGyroSensor getGyroSensor(int port);
	public IIRSeekerSensor getIRSeekerSensor(int port);
	public ICompassSensor getCompassSensor(int port);
	public ILaserGun getLaserGun(int port);

	/**
	 * The same reading in two units: 7500 mV is 7.5 V.
	 */
	public int getBatteryVoltageMilliVolt(); //in milli volt
	public float getBatteryVoltage(); //in volt

	public boolean isDisposed();

	public void initActionAreas();	
	public boolean doAction(int actionArea);	
	/** 
	 * <p>
	 * Send a message to modules that listen to direction
	 * </p>
	 * @param direction - direction to send to
	 * @param message to send
	 */
	public boolean sendMessage(String direction, String message);
	/**
	 * 
	 * @return message from modules
	 */
	public String receiveMessage();
	public Point2D.Double getBallPosition();  
}
