/*
 * Runs a binary request/reply protocol over one socket per client, so a remote program can create
 * a robot in the simulation and drive its motors, pilot, sensors and laser gun. Each request
 * starts with a big-endian short command code: the hundreds part picks a handler group and the
 * full code picks the operation. Arguments follow in DataInput form. Each reply starts with a
 * status short: 1 followed by a payload, or -1 followed by a length-prefixed error string. The
 * robot made by a group-1 request stays in serveClient's local state and is passed to every later
 * handler. Any handler failure throws and ends the connection, and serveClient's cleanup then
 * removes that robot and closes the socket.
 */
package vn.edu.solbebex.robot.view.server;

import java.awt.geom.Point2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

import vn.edu.solbebex.robot.aux.simulation.RobotType;
import vn.edu.solbebex.robot.aux.simulation.SimulatedRobot;
import vn.edu.solbebex.robot.model.Constants;
import vn.edu.solbebex.robot.model.IColorSensor;
import vn.edu.solbebex.robot.model.ICompassSensor;
import vn.edu.solbebex.robot.model.IGyroSensor;
import vn.edu.solbebex.robot.model.IIRSeekerSensor;
import vn.edu.solbebex.robot.model.ILaserGun;
import vn.edu.solbebex.robot.model.ILightSensor;
import vn.edu.solbebex.robot.model.IMotor;
import vn.edu.solbebex.robot.model.IPilot;
import vn.edu.solbebex.robot.model.IRobot;
import vn.edu.solbebex.robot.model.ISoundSensor;
import vn.edu.solbebex.robot.model.ITouchSensor;
import vn.edu.solbebex.robot.model.IUltrasonicSensor;
import vn.edu.solbebex.robot.view.gui.config.RobotConfig;
import vn.edu.solbebex.robot.view.net.CmdConstants;

/**
 * One instance is bound for its whole life to one port number and one simulation controller, which
 * every connection it serves shares.
 */
public final class ProxyServer {

	ServerSocket serverSocket;
	/**
	 * Set only by the constructor and not read in this class; package access leaves it to
	 * same-package code.
	 */
	int port;
	/**
	 * Created afresh by each start call and interrupted by stop, so stop must not run before start
	 * or it dereferences null.
	 */
	private Thread worker;
	/**
	 * Shared by all served connections: it creates robots, reports whether robot control is
	 * running, and gives the view that receives the status messages printed here.
	 */
	private vn.edu.solbebex.robot.aux.Simulation controller;

	/**
	 * Iterated by interruptThreads and never assigned in this class, so it must be set elsewhere
	 * before that method is called.
	 */
	List<Thread> threads;

	/**
	 * Set to true only by stop. It has package access and is not read in this class.
	 */
	boolean stopped = false;

	/**
	 * Only stores its arguments. No socket is opened and no thread is started until start is
	 * called.
	 */
	public ProxyServer(int port, vn.edu.solbebex.robot.aux.Simulation controller) {
		this.port = port;
		this.controller = controller;
	}

	/**
	 * Each call builds a new ProxyServerLoop around this instance and runs it on a new thread,
	 * replacing the previous worker reference.
	 */
	public final void start() {
		worker = new Thread(new ProxyServerLoop(this));
		worker.start();
	}

	/**
	 * The flag is set before the interrupt, so code woken by the interrupt already sees stopped as
	 * true.
	 */
	public final void stop() {
		stopped = true;
		worker.interrupt();
	}

	/**
	 * Interrupts every thread in the list but does not wait for any of them. Each served
	 * connection checks Thread.interrupted at the top of its command loop, so one that is
	 * mid-request finishes that request first.
	 */
	public final void interruptThreads() {
		final Iterator<Thread> iter = this.threads.iterator();
		while (iter.hasNext()) {
			final Thread currentThread = iter.next();
			currentThread.interrupt();
		}
	}

	/**
	 * Reads one length byte and then that many bytes. Example: bytes 03 61 62 63 give "abc".
	 * Because the length is a signed byte, only lengths 1 to 127 yield a string.
	 */
	private static String readString(final DataInputStream aInputStream)
			throws IOException {
		// readByte is signed, so a wire byte from 0x80 to 0xFF arrives as a negative value and is
		// rejected below.
		final byte tempLength = aInputStream.readByte();

		// A zero length stands for null, so an empty string sent by a peer also arrives as null.
		// writeString uses the same encoding for null.
		if (tempLength == 0) {
			return null;
		}

		// Throwing here ends the caller's command loop, because serveClient's catch treats any
		// exception as the end of the connection.
		if (tempLength < 0) {
			throw new IOException("Invalid string length: " + tempLength);
		}

		final byte[] bytes = new byte[tempLength];
		// readFully blocks until every byte has arrived, and throws EOFException if the peer
		// closes first.
		aInputStream.readFully(bytes);

		// One char per byte, as writeString and the clients' SDataOutputStream write them.
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}

	/**
	 * Writes the counterpart of readString: one length byte followed by one byte per char.
	 * Example: "Hi" becomes 02 48 69.
	 */
	private static void writeString(final DataOutputStream aOutputStream,
			String aString) throws IOException {
		// Null is sent as a zero-length string, which readString on the other side turns back into
		// null.
		if (aString == null) {
			aString = "";
		}

		final int length = aString.length();
		final byte[] temp = new byte[1 + length];
		// The length is narrowed to one byte, so the prefix matches the body only for strings of
		// at most 127 chars, the range readString accepts.
		temp[0] = (byte) length;

		for (int i = 0; i < length; i++) {
			// Each char is narrowed to its low 8 bits, so only chars 0 to 255 round-trip through
			// readString's ISO-8859-1 decoding.
			temp[i + 1] = (byte) aString.charAt(i);
		}

		// The prefix and the body go out in one write call from a single array.
		aOutputStream.write(temp);
	}

	/**
	 * An error reply is the status short -1 followed by the message as a length-prefixed string.
	 * Callers in this class usually throw right after it, and serveClient's final flush gets the
	 * reply to the client before the socket closes.
	 */
	private void writeError(final DataOutputStream given_output, final String text) throws IOException {
		given_output.writeShort(-1);
		writeString(given_output, text);
	}

	/**
	 * A success reply is the status short 1 followed by a two-byte value, four bytes in all.
	 */
	private static void writeShortResult(final DataOutputStream output,
			final short shortResult) throws IOException {
		output.writeShort(1);
		output.writeShort(shortResult);
	}

	/**
	 * Status 1 followed by an eight-byte IEEE double.
	 */
	private static void writeDoubleResult(final DataOutputStream output,
			final double doubleResult) throws IOException {
		output.writeShort(1);
		output.writeDouble(doubleResult);
	}

	/**
	 * Status 1 followed by a length-prefixed string. A null result goes out as length 0.
	 */
	private void writeStringResult(final DataOutputStream output,
			final String stringResult) throws IOException {
		output.writeShort(1);
		writeString(output, stringResult);
	}

	/* Serves one client connection: reads command codes and dispatches
	 * them by command group (command / 100) until an error occurs.
	 * */
	void serveClient(final Socket given_socket) throws IOException {
		// The outer try hands any Throwable from the setup or the cleanup to sneakyThrow, which
		// rethrows it unchanged to the thread running this method.
		try {
			final DataInputStream given_input = new DataInputStream(
					given_socket.getInputStream());
			final DataOutputStream given_output = new DataOutputStream(
					given_socket.getOutputStream());

			/*Robot created through this connection*/
			IRobot current_robot = null;
			// Holds the full code, for example 305. The handlers switch on it against CmdConstants
			// values.
			short given_command;
			int group = 0;
			// Set only by a failed create or an unknown group. Other failures throw instead and
			// leave the loop through the catch below.
			boolean error = false;

			try {
				// Thread.interrupted clears the interrupt flag as it reads it, so an interrupt
				// stops this loop only when it lands between requests. A blocking readShort is not
				// woken by it.
				while (!Thread.interrupted() && !error) {
					/* Read command code */
					given_command = given_input.readShort();

					// Integer division takes the hundreds part. For example, 305 gives group 3
					// (motor), 1203 gives group 12 (gyro) and 42 gives group 0, which falls to
					// default. A negative code also gives group 0 or below.
					group = given_command / 100;

					switch (group) {
					// A later group-1 request replaces the held reference, so the cleanup below
					// sees only the robot from the most recent successful create.
					case 1:
						/*Call method createRobot to create a new robot (given_robot) base on given_input ,
						store given_robot for currently created robot to current_robot */
						current_robot = this.createRobot(given_input, given_output, given_command);
						// A null result means the controller refused the robot. The error reply
						// has already been written, and the loop ends after this request's flush.
						if (current_robot == null) {
							error = true;
						}

						break;
					// Groups 2 to 13 all receive current_robot even when no robot was created yet.
					// Each handler rejects a null or disposed robot itself, with an error reply
					// and a throw.
					case 2:
						/*Call method handleRobotCommand to handle socket command sent from client*/
						handleRobotCommand(given_input, given_output, given_command, current_robot);


						break;
					case 3:
						this.handleMotorCommand(given_input, given_output,
								given_command, current_robot);

						break;
					case 4:
						this.handlePilotCommand(given_input, given_output,
								given_command, current_robot);

						break;
					case 5:
						this.handleLightSensorCommand(given_input, given_output,
								given_command, current_robot);

						break;
					case 6:
						this.handleColorSensorCommand(given_input, given_output,
								given_command, current_robot);

						break;
					case 7:
						this.handleSoundSensorCommand(given_input, given_output,
								given_command, current_robot);

						break;
					case 8:
						this.handleTouchSensorCommand(given_input, given_output,
								given_command, current_robot);

						break;
					case 9:
						this.handleUltrasonicSensorCommand(given_input,
								given_output, given_command, current_robot);

						break;
					case 10:
						this.handleCompassSensorCommand(given_input,
								given_output, given_command, current_robot);

						break;
					case 11:
						this.handleIrSeekerCommand(given_input,
								given_output, given_command, current_robot);

						break;
					case 12:
						this.handleGyroCommand(given_input,
								given_output, given_command, current_robot);

						break;
					case 13:
						this.handleLaserCommand(given_input,
								given_output, given_command, current_robot);

						break;
					// An unknown group gets no reply at all. The loop just ends, and the client
					// sees the connection close.
					default:
						System.out.println("Command group not found: " + group
								+ ", command: " + given_command + " - Failed");
						error = true;

						break;
					}

					/* Flush the data output stream.
					 * 
					 * This will ensure that all of the output data waiting to be
					 * written to the socket connection actually is written. 
					 * 
					 * */
					given_output.flush();
				}
			} catch (Exception e) {
				// Catches the deliberate throws from the handlers (control stopped, missing robot
				// or part, unknown command, REMOVE) as well as I/O failures such as EOF when the
				// client disconnects. Only the stack trace is printed, so the cleanup runs and the
				// method returns normally.
				e.printStackTrace();
			} finally {
				// Runs however the loop ended, so a robot made by this connection does not outlive
				// it.
				if (current_robot != null) {
					// Only simulated robots report collisions and hits, so that summary is shown
					// only for them. Every robot still gets the closing message.
					if (current_robot instanceof SimulatedRobot) {
						this.controller.getView().showMessage(
								current_robot.getName() + ": "
										+ ((SimulatedRobot) current_robot).getCollisions()
										+ " lần chạm, "
										+ ((SimulatedRobot) current_robot).getHitCount()
										+ " lần trúng đạn");
					}

					this.controller.getView().showMessage(
							current_robot.getName() + ": Kết thúc");
					// Removes the robot even after a REMOVE request has already removed it,
					// because the held reference is not cleared.
					current_robot.remove();
				} else {
					System.out.println("  Robot null: Connection is closed.");
				}

				// Flushes first so that an error reply written just before a throw reaches the
				// client before the streams and socket are closed.
				given_output.flush();
				given_input.close();
				given_output.close();
				given_socket.close();
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Reads one group-1 request and returns the new robot, or null after sending an error reply.
	 * An unknown code is not a null return: it sends an error reply and throws out through
	 * sneakyThrow.
	 */
	private IRobot createRobot(DataInputStream input, DataOutputStream output,
			short command) {
		try {
			IRobot given_robot;
			// Both creation variants start with the robot name, so it is read before the switch.
			// It is therefore consumed even when the code turns out to be unknown.
			String current_name = readString(input);

			switch (command) {
			// Layout after the name: a configuration name string, then x, y and direction as
			// doubles. The controller resolves the configuration by that name.
			case CmdConstants.CreateRobot.CREATE_ROBOT:
				// Create a new robot with given configuration
				String current_robot_description = readString(input);
				double current_x = input.readDouble();
				double current_y = input.readDouble();
				double current_direction_degree = input.readDouble();

				this.controller.getView().showMessage(current_name + ": Tạo robot");
				this.controller.getView().showMessage(
						"  Tên cấu hình: " + current_robot_description);
				this.controller.getView().showMessage("  Vị trí: " + current_x
						+ ", " + current_y);
				this.controller.getView().showMessage(
						"  Hướng: " + current_direction_degree);

				// The controller decides whether the robot can be made and returns null when it
				// cannot. It is called only after all fields have been read, so the stream stays
				// aligned for the next request.
				given_robot = this.controller.createRobot(current_name,
						current_robot_description, current_x, current_y,
						current_direction_degree);

				// A successful create replies with status 1 and the value 1. It does not return a
				// robot identifier, because later requests use the robot held by this connection.
				if (given_robot != null) {
					writeShortResult(output, (short) 1);
				} else {
					writeError(output, "Khong the tao robot: " + current_name);
					this.controller.getView().showMessage(
							current_name + ": Không tạo được robot");
				}

				break;
			// Wire layout for 102 after the name: a simulated short; wheel diameter, track width, max
			// speed and height as doubles; a type short; 4 motor triples; 12 sensor triples; an
			// extra short; and finally x, y and direction as doubles.
			case CmdConstants.CreateRobot.CREATE_ROBOT_WITH_CONFIG:
				// Create a new robot with costumize configuration
				short simulated = input.readShort();
				// These four doubles and the type short follow the simulated short, in the order
				// the layout comment gives.
				double wheel_diameter = input.readDouble();
				double track_width = input.readDouble();
				double max_speed = input.readDouble();
				double height = input.readDouble();
				short robot_type = input.readShort();

				// The simulated flag is fixed at construction, so the configuration is built
				// before any setter is applied.
				RobotConfig configuration;
				// Only 1 selects a simulated configuration. Any other value selects a real one.
				if (simulated == 1) {
					configuration = new RobotConfig(true);
				} else {
					configuration = new RobotConfig(false);
				}

				configuration.setWheelDiameter(wheel_diameter);

				configuration.setTrackWidth(track_width);

				configuration.setMaxSpeed(max_speed);

				configuration.setMaxRpm(height);

				// Known make codes map to their RobotType. Any other value, including an
				// out-of-range one, falls back to YELLOW.
				if (robot_type == Constants.RobotMake.ROBOT_BLUE) {
					configuration.setType(RobotType.BLUE);
				} else if (robot_type == Constants.RobotMake.ROBOT_GREEN) {
					configuration.setType(RobotType.GREEN);
				} else if (robot_type == Constants.RobotMake.ROBOT_VIOLET) {
					configuration.setType(RobotType.VIOLET);
				} else {
					configuration.setType(RobotType.YELLOW);
				}

				// Exactly four triples are always read, even for disabled slots, so that the later
				// fields line up. A disabled slot's mode and port are read and dropped. The loop
				// variable shadows the port field inside this loop.
				for (int port = 0; port < 4; port++) {
					short motor_select = input.readShort();
					short motor_mode = input.readShort();
					short motor_port = input.readShort();

					if (motor_select == 1) {
						configuration.setMotorEnabled(port, true);
						configuration.setMotorMode(port, motor_mode);
						configuration.setMotorPort(port, motor_port);
					} else {
						configuration.setMotorEnabled(port, false);
					}
				}

				// Exactly twelve triples (select, type, mode) are always read, in the same way as
				// the motors. Type and mode are applied only when select is 1.
				for (int port = 0; port < 12; port++) {
					short sensor_select = input.readShort();
					short sensor_type = input.readShort();
					short sensor_mode = input.readShort();

					if (sensor_select == 1) {
						configuration.setSensorEnabled(port, true);
						configuration.setSensorPorts(port, sensor_type, sensor_mode);
					} else {
						configuration.setSensorEnabled(port, false);
					}
				}

				// Only 1 turns the extra part on.
				boolean extra_enabled = input.readShort() == 1 ? true : false;

				// The parsed flag controls the configuration's visibility.
				if (extra_enabled) {
					configuration.setVisible(true);
				} else {
					configuration.setVisible(false);
				}

				// Position and direction come last in this layout, after the configuration block,
				// and reuse the variables declared in the first case.
				current_x = input.readDouble();
				current_y = input.readDouble();
				current_direction_degree = input.readDouble();

				this.controller.getView().showMessage(current_name + ": Tạo robot");
				this.controller.getView().showMessage("  Vị trí: " + current_x
						+ ", " + current_y);
				this.controller.getView().showMessage(
						"  Hướng: " + current_direction_degree);
				// This overload takes the assembled configuration object instead of a
				// configuration name.
				given_robot = this.controller.createRobot(current_name,
						configuration, current_x, current_y,
						current_direction_degree);

				if (given_robot != null) {
					writeShortResult(output, (short) 1);
				} else {
					writeError(output, "Khong the tao robot: " + current_name);
					this.controller.getView().showMessage(
							current_name + ": Không tạo được robot");
				}

				break;
			// The name has already been read. The remaining request bytes, if any, stay unread,
			// and the throw ends the connection.
			default:
				writeError(output, "Command not found: " + command);
				System.out.println("Command not found: " + command
						+ " - Failed");

				throw new Exception("Command not found");
			}

			// Non-null only when the controller produced a robot. Null tells serveClient to stop
			// serving this connection.
			return given_robot;
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Handles group 2, robot-level queries and actions. The part lookups only check that a motor
	 * or sensor exists on a port, and they answer with the port number itself, not a handle.
	 */
	private void handleRobotCommand(final DataInputStream input,
			final DataOutputStream output, final short command,
			final IRobot given_robot) {
		try {
			
			// Every group-2 request carries this port short, even the commands that ignore it. It
			// is read before the checks so the stream stays aligned if a check fails.
			short given_port = input.readShort();

			// When robot control is not running, the request is refused and the throw ends the
			// whole connection, not just this request.
			if (!this.controller.isRunning()) {
				writeError(output, "SRobot khong o che do dieu khien robot.");

				throw new Exception("  GUI stops.");
			}

			// Also catches a robot that was removed while still referenced here, through
			// isDisposed.
			if (given_robot == null || given_robot.isDisposed()) {
				writeError(output, "Robot khong ton tai.");

				throw new Exception("  Robot does not exist.");
			}

			switch (command) {
			// Sends the acknowledgement and flushes it before removing, then throws on purpose so
			// that serveClient's loop ends and the connection closes.
			case CmdConstants.Robot.REMOVE:
				writeShortResult(output, (short) 1);

				given_robot.remove();

				output.flush();

				throw new Exception("  Remove robot.");
			case CmdConstants.Robot.GET_TRACK_WIDTH:
				writeDoubleResult(output, given_robot.getTrackWidth());

				break;
			// On success the reply value is the requested port echoed back, not 1. For example, a
			// request for port 2 gets status 1 and the value 2.
			case CmdConstants.Robot.GET_MOTOR:
				IMotor given_motor = given_robot.getMotor(given_port);

				if (given_motor != null) {
					writeShortResult(output, given_port);
				} else {
					writeError(output, "Error: robotGetMotor");
					this.controller.getView().showMessage(
							given_robot.getName() + ": Không có động cơ ở cổng "
									+ Constants.Port.Motor
											.motorPortToString(given_port));
				}

				break;
			// The pilot is robot-wide, so the port short read above is ignored here and success is
			// reported as 1.
			case CmdConstants.Robot.GET_PILOT:
				IPilot given_pilot = given_robot.getPilot();

				if (given_pilot != null) {
					writeShortResult(output, (short) 1);
				} else {
					writeError(output, "Error: robotGetPilot");
					this.controller.getView().showMessage(
							given_robot.getName() + ": Không có tay lái");
				}

				break;
			// The same pattern is used for every sensor lookup in this switch: echo the port when
			// a sensor of that kind exists there; otherwise send an error reply and show a message
			// with the port's readable name. Neither outcome ends the connection.
			case CmdConstants.Robot.GET_LIGHT_SENSOR:
				ILightSensor light_sensor = given_robot
						.getLightSensor(given_port);

				if (light_sensor != null) {
					writeShortResult(output, given_port);
				} else {
					writeError(output, "Error: robotGetLightSensor");
					this.controller.getView().showMessage(
							given_robot.getName() + ": "
									+ "Không có cảm biến ánh sáng ở cổng "
									+ Constants.Port.Sensor
											.sensorPortToString(given_port));
				}

				break;
			case CmdConstants.Robot.GET_COLOR_SENSOR:
				IColorSensor color_sensor = given_robot
						.getColorSensor(given_port);

				if (color_sensor != null) {
					writeShortResult(output, given_port);
				} else {
					writeError(output, "Error: robotGetColorSensor");
					this.controller.getView().showMessage(
							given_robot.getName() + ": "
									+ "Không có cảm biến màu ở cổng "
									+ Constants.Port.Sensor
											.sensorPortToString(given_port));
				}

				break;
			case CmdConstants.Robot.GET_SOUND_SENSOR:
				ISoundSensor sound_sensor = given_robot
						.getSoundSensor(given_port);

				if (sound_sensor != null) {
					writeShortResult(output, given_port);
				} else {
					writeError(output, "Error: robotGetSoundSensor");
					this.controller.getView().showMessage(
							given_robot.getName() + ": "
									+ "Không có cảm biến âm thanh ở cổng "
									+ Constants.Port.Sensor
											.sensorPortToString(given_port));
				}

				break;
			case CmdConstants.Robot.GET_TOUCH_SENSOR:
				ITouchSensor touch_sensor = given_robot
						.getTouchSensor(given_port);

				if (touch_sensor != null) {
					writeShortResult(output, given_port);
				} else {
					writeError(output, "Error: robotGetTouchSensor");
					this.controller.getView().showMessage(
							given_robot.getName() + ": "
									+ "Không có cảm biến chạm ở cổng "
									+ Constants.Port.Sensor
											.sensorPortToString(given_port));
				}

				break;
			case CmdConstants.Robot.GET_SONIC_SENSOR:
				IUltrasonicSensor sonic_sensor = given_robot
						.getUltrasonicSensor(given_port);

				if (sonic_sensor != null) {
					writeShortResult(output, given_port);
				} else {
					writeError(output, "Error: robotGetUltrasonicSensor");
					this.controller.getView().showMessage(
							given_robot.getName() + ": "
									+ "Không có cảm biến khoảng cách ở cổng "
									+ Constants.Port.Sensor
											.sensorPortToString(given_port));
				}

				break;
			case CmdConstants.Robot.GET_COMPASS_SENSOR:
				ICompassSensor compass_sensor = given_robot
						.getCompassSensor(given_port);

				if (compass_sensor != null) {
					writeShortResult(output, given_port);
				} else {
					writeError(output, "Error: robotGetCompassSensor");
					this.controller.getView().showMessage(
							given_robot.getName() + ": "
									+ "Không có cảm biến la bàn ở cổng "
									+ Constants.Port.Sensor
											.sensorPortToString(given_port));
				}

				break;
			case CmdConstants.Robot.GET_IRSEEKER_SENSOR:
				IIRSeekerSensor ir_sensor = given_robot
						.getIRSeekerSensor(given_port);

				if (ir_sensor != null) {
					writeShortResult(output, given_port);
				} else {
					writeError(output, "Error: robotGetIrSeekerSensor");
					this.controller.getView().showMessage(
							given_robot.getName() + ": "
									+ "Không có cảm biến hồng ngoại ở cổng "
									+ Constants.Port.Sensor
											.sensorPortToString(given_port));
				}

				break;
			// The extra short is passed to doAction. Its boolean result goes back as a normal
			// status-1 reply with value 1 or 0, not as an error.
			case CmdConstants.Robot.DO_ACTION:
				short image_type = input.readShort();

				if (given_robot.doAction(image_type)) {
					writeShortResult(output, (short) 1);
				} else {
					writeShortResult(output, (short) 0);
				}

				break;
			// Both strings use readString's encoding, so a zero-length receiver or message arrives
			// as null.
			case CmdConstants.Robot.SEND_MESSAGE:
				String receiver = readString(input);
				String msg_content = readString(input);

				// The null checks short-circuit, so sendMessage is called only when both strings
				// are present. Surrounding spaces are trimmed from the receiver name only.
				if (receiver != null && msg_content != null
						&& given_robot.sendMessage(receiver.trim(), msg_content)) {
					writeShortResult(output, (short) 1);

					break;
				}

				// Reached for a null receiver, a null message, or a refused send. The error reply
				// is sent and the connection stays open.
				writeError(output, "Error: robotSendMessage");
				this.controller.getView().showMessage(given_robot.getName() + ": "
						+ "Không thể gửi message đến robot " + receiver);
				break;
			// A null message goes out as a zero-length string, which readString decodes back to
			// null.
			case CmdConstants.Robot.RECEIVE_MESSAGE:
				writeStringResult(output, given_robot.receiveMessage());

				break;
			case CmdConstants.Robot.GET_GYRO_SENSOR:
				IGyroSensor gyro_sensor = given_robot
						.getGyroSensor(given_port);

				if (gyro_sensor != null) {
					writeShortResult(output, given_port);
				} else {
					writeError(output, "Error: robotGetGyroSensor");
					this.controller.getView().showMessage(
							given_robot.getName() + ": "
									+ "Không có cảm biến cân bằng ở cổng "
									+ Constants.Port.Sensor
											.sensorPortToString(given_port));
				}

				break;

			// The success reply has its own layout: status 1 followed by two doubles, x then y,
			// with no helper involved.
			case CmdConstants.Robot.GET_BALL_POSITION:
				Point2D.Double currentBallPosition = given_robot.getBallPosition();

				if (currentBallPosition != null) {
					double x = currentBallPosition.x;
					double y = currentBallPosition.y;
					output.writeShort(1);
					output.writeDouble(x);
					output.writeDouble(y);
					System.out.println("Ball: " + currentBallPosition.x + " "
							+ currentBallPosition.y);

				} else {
					writeError(output, "Error: roboBallPosition");
					this.controller.getView().showMessage(
							given_robot.getName() + ": "
									+ "Không thể lấy vị trí của banh"
									);
				}

				break;
			// The laser gun is looked up by the port short, and an error message names that port
			// using sensor port naming.
			case CmdConstants.Robot.GET_LASER_GUN:
				ILaserGun laserGun = given_robot.getLaserGun(given_port);
				if (laserGun != null) {
					writeShortResult(output, given_port);
				} else {
					writeError(output, "Error: getLaserGun");
					this.controller.getView().showMessage(
							given_robot.getName() + ": "
									+ "Không có súng laser ở cổng "
									+ Constants.Port.Sensor
									.sensorPortToString(given_port));
				}

				break;

			// Ends the connection after the error reply, like every default branch in these
			// handlers.
			default:
				writeError(output, "Command not found: " + command);
				System.out.println("Command not found: " + command
						+ " - Failed");

				throw new Exception("Command not found");
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Handles group 3. The motor is resolved once from the port short, and every operation after
	 * that applies to it.
	 */
	private void handleMotorCommand(final DataInputStream input,
			final DataOutputStream output, final short command,
			final IRobot given_robot) {
		try {
			// Read before any check so that the stream stays aligned whatever happens next.
			short given_port = input.readShort();

			if (!this.controller.isRunning()) {
				writeError(output, "SRobot khong o che do dieu khien robot.");

				throw new Exception("  GUI stops.");
			}

			if (given_robot == null || given_robot.isDisposed()) {
				writeError(output, "Robot khong ton tai.");

				throw new Exception("  Robot does not exist.");
			}

			/*Get the motor at given_port*/
			IMotor given_motor = given_robot.getMotor(given_port);


			/*If given_motor is null, send an error message back through the socket*/
			if (given_motor == null) {
				// A missing motor ends the connection, unlike the GET_MOTOR lookup in group 2,
				// which only reports the error and keeps the connection open.
				writeError(output, "Motor khong ton tai o cong "
						+ Constants.Port.Motor.motorPortToString(given_port));


				throw new Exception("  Motor is null.");
			}

			switch (command) {
			case CmdConstants.Motor.GET_MAX_RPM:
				writeDoubleResult(output, given_motor.getMaxRPM());

				break;
			case CmdConstants.Motor.GET_POWER:
				// The power is narrowed to a short for the reply, so only values from -32768 to
				// 32767 come through unchanged.
				writeShortResult(output, (short) given_motor.getPower());

				break;
			case CmdConstants.Motor.SET_POWER:
				// The new power arrives as a short right after the port. A false result from
				// setPower gives an error reply and a view message but keeps the connection open.
				short given_power = input.readShort();

				if (given_motor.setPower(given_power)) {
					writeShortResult(output, (short) 1);
				} else {
					writeError(output, "Error: motorSetPower");
					this.controller.getView().showMessage(
							given_robot.getName() + ": "
									+ "Bị lỗi khi thay đổi vận tốc ("
									+ given_power + ") của động cơ cổng "
									+ Constants.Port.Motor
											.motorPortToString(given_port));
				}

				break;
			case CmdConstants.Motor.GET_ANGULAR_SPEED:
				writeDoubleResult(output, given_motor.getAngularSpeed());

				break;
			case CmdConstants.Motor.SET_ANGULAR_SPEED:
				// The speed arrives as a double. The same variable is reused by SET_LINEAR_SPEED
				// below.
				double given_speed = input.readDouble();

				if (given_motor.setAngularSpeed(given_speed)) {
					writeShortResult(output, (short) 1);
				} else {
					writeError(output, "Error: motorSetAngularSpeed");
					this.controller.getView().showMessage(
							given_robot.getName() + ": "
									+ "Bị lỗi khi thay đổi vận tốc góc ("
									+ given_speed + ") của động cơ cổng "
									+ Constants.Port.Motor
											.motorPortToString(given_port));
				}

				break;
			case CmdConstants.Motor.GET_MAX_ANGULAR_SPEED:
				writeDoubleResult(output, given_motor.getMaxAngularSpeed());

				break;
			case CmdConstants.Motor.GET_LINEAR_SPEED:
				writeDoubleResult(output, given_motor.getLinearSpeed());

				break;
			case CmdConstants.Motor.SET_LINEAR_SPEED:
				given_speed = input.readDouble();

				if (given_motor.setLinearSpeed(given_speed)) {
					writeShortResult(output, (short) 1);
				} else {
					writeError(output, "Error: motorSetLinearSpeed");
					this.controller.getView().showMessage(
							given_robot.getName() + ": "
									+ "Bị lỗi khi thay đổi vận tốc dài ("
									+ given_speed + ") của động cơ cổng "
									+ Constants.Port.Motor
											.motorPortToString(given_port));
				}

				break;
			case CmdConstants.Motor.GET_MAX_LINEAR_SPEED:
				writeDoubleResult(output, given_motor.getMaxLinearSpeed());

				break;
			case CmdConstants.Motor.GET_TACHO_COUNT:
				// This reply carries a four-byte int after the status instead of a short, so the
				// client must read it with readInt.
				int encoder = given_motor.getTachoCount();

				output.writeShort(1);
				output.writeInt(encoder);
				break;
			case CmdConstants.Motor.RESET_TACHO_COUNT:
				// The count is reset before the reply is written, so the acknowledgement always
				// follows the reset.
				given_motor.resetTachoCount();

				writeShortResult(output, (short) 1);

				break;
			case CmdConstants.Motor.GET_WHEEL_DIAMETER:
				writeDoubleResult(output, given_motor.getWheelDiameter());

				break;
			case CmdConstants.Motor.IS_MOVING:
				// The boolean comes back as a status-1 reply with value 1 or 0.
				if (given_motor.isMoving()) {
					writeShortResult(output, (short) 1);
				} else {
					writeShortResult(output, (short) 0);
				}

				break;
			case CmdConstants.Motor.FORWARD:
				given_motor.forward();

				writeShortResult(output, (short) 1);

				break;
			case CmdConstants.Motor.BACKWARD:
				given_motor.backward();

				writeShortResult(output, (short) 1);

				break;
			// Layout: angle as an int, then a short in which 1 passes true to rotate and any other
			// value passes false. The reply is always status 1, whatever the motor does.
			case CmdConstants.Motor.ROTATE:
				int angle = input.readInt();
				short notification_type = input.readShort();

				if (notification_type == 1) {
					given_motor.rotate(angle, true);
				} else {
					given_motor.rotate(angle, false);
				}

				writeShortResult(output, (short) 1);

				break;
			// Same layout and flag rule as ROTATE, but for an absolute target angle.
			case CmdConstants.Motor.ROTATE_TO:
				angle = input.readInt();
				notification_type = input.readShort();

				if (notification_type == 1) {
					given_motor.rotateTo(angle, true);
				} else {
					given_motor.rotateTo(angle, false);
				}

				writeShortResult(output, (short) 1);

				break;
			case CmdConstants.Motor.STOP:
				given_motor.stop();

				writeShortResult(output, (short) 1);

				break;
			default:
				writeError(output, "Command not found: " + command);
				System.out.println("Command not found: " + command
						+ " - Failed");

				throw new Exception("Command not found");
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Handles group 4. Every pilot operation returns a boolean, and on false the pilot's own error
	 * message is added to the view message.
	 */
	private void handlePilotCommand(final DataInputStream input,
			final DataOutputStream output, final short command,
			final IRobot given_robot) {
		try {
			// The port short is read and dropped because the pilot is robot-wide. It still has to
			// be consumed to keep the stream aligned.
			input.readShort();

			if (!this.controller.isRunning()) {
				writeError(output, "SRobot khong o che do dieu khien robot.");

				throw new Exception("  GUI stops.");
			}

			if (given_robot == null || given_robot.isDisposed()) {
				writeError(output, "Robot khong ton tai.");

				throw new Exception("  Robot does not exist.");
			}

			IPilot given_pilot = given_robot.getPilot();

			if (given_pilot == null) {
				writeError(output, "Pilot khong ton tai.");

				throw new Exception("  Pilot is null.");
			}

			switch (command) {
			// Layout: speed as a short, then a proportion double.
			case CmdConstants.Pilot.FORWARD:
				short given_speed = input.readShort();
				double given_proportion = input.readDouble();

				if (given_pilot.forward(given_speed, given_proportion)) {
					writeShortResult(output, (short) 1);
				} else {
					writeError(output, "Error: pilotForward");
					this.controller.getView().showMessage(
							given_robot.getName() + ": "
									+ "Bị lỗi khi đi thẳng\r\n"
									+ "  " + given_pilot.getErrorMessage());
				}

				break;
			// Layout: distance double, speed short, proportion double, then a notification short.
			// Only 1 passes true to the pilot.
			case CmdConstants.Pilot.FORWARD_BY_DISTANCE:
				double distance = input.readDouble();
				given_speed = input.readShort();
				given_proportion = input.readDouble();
				short notification_type = input.readShort();

				// Both branches build the same reply and differ only in the boolean passed to the
				// pilot.
				if (notification_type == 1) {
					if (given_pilot.forwardByDistance(distance, given_speed,
							given_proportion, true)) {
						writeShortResult(output, (short) 1);
					} else {
						writeError(output, "Error: pilotForwardByDistance");
						this.controller.getView().showMessage(
								given_robot.getName()
										+ ": "
										+ "Bị lỗi khi đi thẳng theo khoảng cách\r\n"
										+ "  "
										+ given_pilot.getErrorMessage());
					}
				} else {
					if (given_pilot.forwardByDistance(distance, given_speed,
							given_proportion, false)) {
						writeShortResult(output, (short) 1);
					} else {
						writeError(output, "Error: pilotForwardByDistance");
						this.controller.getView().showMessage(
								given_robot.getName() + ": "
										+ "Bị lỗi khi đi thẳng theo khoảng cách\r\n"
										+ "  "
										+ given_pilot.getErrorMessage());
					}
				}

				break;
			// Same layout as FORWARD.
			case CmdConstants.Pilot.BACKWARD:
				given_speed = input.readShort();
				given_proportion = input.readDouble();

				if (given_pilot.backward(given_speed, given_proportion)) {
					writeShortResult(output, (short) 1);
				} else {
					writeError(output, "Error: pilotBackward");
					this.controller.getView().showMessage(
							given_robot.getName() + ": "
									+ "Bị lỗi khi đi lui\r\n"
									+ "  " + given_pilot.getErrorMessage());
				}

				break;
			// Same layout as FORWARD_BY_DISTANCE.
			case CmdConstants.Pilot.BACKWARD_BY_DISTANCE:
				distance = input.readDouble();
				given_speed = input.readShort();
				given_proportion = input.readDouble();
				notification_type = input.readShort();

				if (notification_type == 1) {
					if (given_pilot.backwardByDistance(distance, given_speed,
							given_proportion, true)) {
						writeShortResult(output, (short) 1);
					} else {
						writeError(output, "Error: pilotBackwardByDistance");
						this.controller.getView().showMessage(
								given_robot.getName()
										+ ": "
										+ "Bị lỗi khi đi lui theo khoảng cách\r\n"
										+ "  "
										+ given_pilot.getErrorMessage());
					}
				} else {
					if (given_pilot.backwardByDistance(distance, given_speed,
							given_proportion, false)) {
						writeShortResult(output, (short) 1);
					} else {
						writeError(output, "Error: pilotBackwardByDistance");
						this.controller.getView().showMessage(
								given_robot.getName()
										+ ": "
										+ "Bị lỗi khi đi lui theo khoảng cách\r\n"
										+ "  "
										+ given_pilot.getErrorMessage());
					}
				}

				break;
			// Same layout as FORWARD, speed short then proportion double.
			case CmdConstants.Pilot.TURN_LEFT:
				given_speed = input.readShort();
				given_proportion = input.readDouble();

				if (given_pilot.turnLeft(given_speed, given_proportion)) {
					writeShortResult(output, (short) 1);
				} else {
					writeError(output, "Error: pilotTurnLeft");
					this.controller.getView().showMessage(
							given_robot.getName() + ": "
									+ "Bị lỗi khi quay trái\r\n"
									+ "  " + given_pilot.getErrorMessage());
				}

				break;
			// Layout: angle int, speed short, proportion double, notification short. The int angle
			// comes first, ahead of the speed.
			case CmdConstants.Pilot.TURN_LEFT_BY_ANGLE:
				int angle = input.readInt();
				given_speed = input.readShort();
				given_proportion = input.readDouble();
				notification_type = input.readShort();

				if (notification_type == 1) {
					if (given_pilot.turnLeftByAngle(angle, given_speed,
							given_proportion, true)) {
						writeShortResult(output, (short) 1);
					} else {
						writeError(output, "Error: pilotTurnLeftByAngle");
						this.controller.getView().showMessage(
								given_robot.getName()
										+ ": "
										+ "Bị lỗi khi quay trái theo góc\r\n"
										+ "  "
										+ given_pilot.getErrorMessage());
					}
				} else {
					if (given_pilot.turnLeftByAngle(angle, given_speed,
							given_proportion, false)) {
						writeShortResult(output, (short) 1);
					} else {
						writeError(output, "Error: pilotTurnLeftByAngle");
						this.controller.getView().showMessage(
								given_robot.getName()
										+ ": "
										+ "Bị lỗi khi quay trái theo góc\r\n"
										+ "  "
										+ given_pilot.getErrorMessage());
					}
				}

				break;
			// Same layout and reply rules as TURN_LEFT.
			case CmdConstants.Pilot.TURN_RIGHT:
				given_speed = input.readShort();
				given_proportion = input.readDouble();

				if (given_pilot.turnRight(given_speed, given_proportion)) {
					writeShortResult(output, (short) 1);
				} else {
					writeError(output, "Error: pilotTurnRight");
					this.controller.getView().showMessage(
							given_robot.getName() + ": "
									+ "Bị lỗi khi quay phải\r\n"
									+ "  " + given_pilot.getErrorMessage());
				}

				break;
			// Same layout as TURN_LEFT_BY_ANGLE.
			case CmdConstants.Pilot.TURN_RIGHT_BY_ANGLE:
				angle = input.readInt();
				given_speed = input.readShort();
				given_proportion = input.readDouble();
				notification_type = input.readShort();

				if (notification_type == 1) {
					if (given_pilot.turnRightByAngle(angle, given_speed,
							given_proportion, true)) {
						writeShortResult(output, (short) 1);
					} else {
						writeError(output, "Error: pilotTurnRightByAngle");
						this.controller.getView().showMessage(
								given_robot.getName()
										+ ": "
										+ "Bị lỗi khi quay phải theo góc\r\n"
										+ "  "
										+ given_pilot.getErrorMessage());
					}
				} else {
					if (given_pilot.turnRightByAngle(angle, given_speed,
							given_proportion, false)) {
						writeShortResult(output, (short) 1);
					} else {
						writeError(output, "Error: pilotTurnRightByAngle");
						this.controller.getView().showMessage(
								given_robot.getName()
										+ ": "
										+ "Bị lỗi khi quay phải theo góc\r\n"
										+ "  "
										+ given_pilot.getErrorMessage());
					}
				}

				break;
			// Layout: radius double, angle int, speed short, proportion double, notification
			// short.
			case CmdConstants.Pilot.TURN_LEFT_ARC_BY_ANGLE:
				double radius = input.readDouble();
				angle = input.readInt();
				given_speed = input.readShort();
				given_proportion = input.readDouble();
				notification_type = input.readShort();

				if (notification_type == 1) {
					if (given_pilot.turnLeftArcByAngle(radius, angle,
							given_speed, given_proportion, true)) {
						writeShortResult(output, (short) 1);
					} else {
						writeError(output, "Error: pilotTurnLeftArcByAngle");
						this.controller.getView().showMessage(
								given_robot.getName()
										+ ": "
										+ "Bị lỗi khi rẽ trái theo góc\r\n"
										+ "  "
										+ given_pilot.getErrorMessage());
					}
				} else {
					if (given_pilot.turnLeftArcByAngle(radius, angle,
							given_speed, given_proportion, false)) {
						writeShortResult(output, (short) 1);
					} else {
						writeError(output, "Error: pilotTurnLeftArcByAngle");
						this.controller.getView().showMessage(
								given_robot.getName()
										+ ": "
										+ "Bị lỗi khi rẽ trái theo góc\r\n"
										+ "  "
										+ given_pilot.getErrorMessage());
					}
				}

				break;
			// Like the arc-by-angle layout, but a distance double replaces the angle int.
			case CmdConstants.Pilot.TURN_LEFT_ARC_BY_LENGTH:
				radius = input.readDouble();
				distance = input.readDouble();
				given_speed = input.readShort();
				given_proportion = input.readDouble();
				notification_type = input.readShort();

				if (notification_type == 1) {
					if (given_pilot.turnLeftArcByLength(radius, distance,
							given_speed, given_proportion, true)) {
						writeShortResult(output, (short) 1);
					} else {
						writeError(output, "Error: pilotTurnLeftArcByLength");
						this.controller.getView().showMessage(
								given_robot.getName()
										+ ": "
										+ "Bị lỗi khi rẽ trái theo cung\r\n"
										+ "  "
										+ given_pilot.getErrorMessage());
					}
				} else {
					if (given_pilot.turnLeftArcByLength(radius, distance,
							given_speed, given_proportion, false)) {
						writeShortResult(output, (short) 1);
					} else {
						writeError(output, "Error: pilotTurnLeftArcByLength");
						this.controller.getView().showMessage(
								given_robot.getName()
										+ ": "
										+ "Bị lỗi khi rẽ trái theo cung\r\n"
										+ "  "
										+ given_pilot.getErrorMessage());
					}
				}

				break;
			// Same layout as TURN_LEFT_ARC_BY_ANGLE.
			case CmdConstants.Pilot.TURN_RIGHT_ARC_BY_ANGLE:
				radius = input.readDouble();
				angle = input.readInt();
				given_speed = input.readShort();
				given_proportion = input.readDouble();
				notification_type = input.readShort();

				if (notification_type == 1) {
					if (given_pilot.turnRightArcByAngle(radius, angle,
							given_speed, given_proportion, true)) {
						writeShortResult(output, (short) 1);
					} else {
						writeError(output, "Error: pilotTurnRightArcByAngle");
						this.controller.getView().showMessage(
								given_robot.getName()
										+ ": "
										+ "Bị lỗi khi rẽ phải theo góc\r\n"
										+ "  "
										+ given_pilot.getErrorMessage());
					}
				} else {
					if (given_pilot.turnRightArcByAngle(radius, angle,
							given_speed, given_proportion, false)) {
						writeShortResult(output, (short) 1);
					} else {
						writeError(output, "Error: pilotTurnRightArcByAngle");
						this.controller.getView().showMessage(
								given_robot.getName()
										+ ": "
										+ "Bị lỗi khi rẽ phải theo góc\r\n"
										+ "  "
										+ given_pilot.getErrorMessage());
					}
				}

				break;
			// Same layout as TURN_LEFT_ARC_BY_LENGTH.
			case CmdConstants.Pilot.TURN_RIGHT_ARC_BY_LENGTH:
				radius = input.readDouble();
				distance = input.readDouble();
				given_speed = input.readShort();
				given_proportion = input.readDouble();
				notification_type = input.readShort();

				if (notification_type == 1) {
					if (given_pilot.turnRightArcByLength(radius, distance,
							given_speed, given_proportion, true)) {
						writeShortResult(output, (short) 1);
					} else {
						writeError(output, "Error: pilotTurnRightArcByLength");
						this.controller.getView().showMessage(
								given_robot.getName()
										+ ": "
										+ "Bị lỗi khi rẽ phải theo cung\r\n"
										+ "  "
										+ given_pilot.getErrorMessage());
					}
				} else {
					if (given_pilot.turnRightArcByLength(radius, distance,
							given_speed, given_proportion, false)) {
						writeShortResult(output, (short) 1);
					} else {
						writeError(output, "Error: pilotTurnRightArcByLength");
						this.controller.getView().showMessage(
								given_robot.getName()
										+ ": "
										+ "Bị lỗi khi rẽ phải theo cung\r\n"
										+ "  "
										+ given_pilot.getErrorMessage());
					}
				}

				break;
			// Reports the moving state as 1 or 0 in a status-1 reply.
			case CmdConstants.Pilot.IS_MOVING:
				if (given_pilot.isMoving()) {
					writeShortResult(output, (short) 1);
				} else {
					writeShortResult(output, (short) 0);
				}

				break;
			// The stop result is not checked, and the reply is always status 1.
			case CmdConstants.Pilot.STOP:
				given_pilot.stop();

				writeShortResult(output, (short) 1);

				break;
			// Here the radius is a short, unlike the double radius of the arc commands, and it is
			// followed by a speed short and a proportion double.
			case CmdConstants.Pilot.STEER_LEFT:
				short given_radius = input.readShort();
				given_speed = input.readShort();
				given_proportion = input.readDouble();

				if (given_pilot.steerLeft(given_radius, given_speed, given_proportion)) {
					writeShortResult(output, (short) 1);
				} else {
					writeError(output, "Error: pilotSteerLeft");
					this.controller.getView().showMessage(
							given_robot.getName() + ": "
									+ "Bị lỗi khi quẹo trái\r\n"
									+ "  " + given_pilot.getErrorMessage());
				}

				break;
			// Same layout as STEER_LEFT.
			case CmdConstants.Pilot.STEER_RIGHT:
				given_radius = input.readShort();
				given_speed = input.readShort();
				given_proportion = input.readDouble();

				if (given_pilot.steerRight(given_radius, given_speed, given_proportion)) {
					writeShortResult(output, (short) 1);
				} else {
					writeError(output, "Error: pilotSteerRight");
					this.controller.getView().showMessage(
							given_robot.getName() + ": "
									+ "Bị lỗi khi quẹo phải\r\n"
									+ "  " + given_pilot.getErrorMessage());
				}

				break;
			default:
				writeError(output, "Command not found: " + command);
				System.out.println("Command not found: " + command
						+ " - Failed");

				throw new Exception("Command not found");
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Handles group 5. As in each sensor handler, a missing sensor on the port ends the connection
	 * after the error reply.
	 */
	private void handleLightSensorCommand(final DataInputStream input,
			final DataOutputStream output, final short command,
			final IRobot given_robot) {
		try {
			short given_port = input.readShort();

			if (!this.controller.isRunning()) {
				writeError(output, "SRobot khong o che do dieu khien robot.");

				throw new Exception("  GUI stops.");
			}

			if (given_robot == null || given_robot.isDisposed()) {
				writeError(output, "Robot khong ton tai.");

				throw new Exception("  Robot does not exist.");
			}

			ILightSensor light_sensor = given_robot.getLightSensor(given_port);

			if (light_sensor == null) {
				writeError(output, "Cam bien anh sang khong ton tai o cong "
						+ Constants.Port.Sensor.sensorPortToString(given_port));

				throw new Exception("  Light sensor is null.");
			}

			switch (command) {
			case CmdConstants.LightSensor.GET_VALUE:
				// The reading is narrowed to a short for the reply.
				writeShortResult(output, (short) light_sensor.getValue());

				break;
			default:
				writeError(output, "Command not found: " + command);
				System.out.println("Command not found: " + command
						+ " - Failed");

				throw new Exception("Command not found");
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Handles group 6, looking up a color sensor by the port short.
	 */
	private void handleColorSensorCommand(final DataInputStream input,
			final DataOutputStream output, final short command,
			final IRobot given_robot) {
		try {
			short given_port = input.readShort();

			if (!this.controller.isRunning()) {
				writeError(output, "SRobot khong o che do dieu khien robot.");

				throw new Exception("  GUI stops.");
			}

			if (given_robot == null || given_robot.isDisposed()) {
				writeError(output, "Robot khong ton tai.");

				throw new Exception("  Robot does not exist.");
			}

			IColorSensor color_sensor = given_robot.getColorSensor(given_port);

			if (color_sensor == null) {
				writeError(output, "Cam bien mau khong ton tai o cong "
						+ Constants.Port.Sensor.sensorPortToString(given_port));

				throw new Exception("  Color sensor is null.");
			}

			switch (command) {
			case CmdConstants.ColorSensor.GET_LIGHT_VALUE:
				// This extra short is present only in GET_LIGHT_VALUE requests, and it is read
				// after the port.
				short current_type = input.readShort();

				writeShortResult(output,
						(short) color_sensor.getLightValue(current_type));

				break;
			case CmdConstants.ColorSensor.GET_COLOR:
				// The color reading goes back as a status-1 reply with a short value.
				writeShortResult(output, (short) color_sensor.getColor());

				break;
			default:
				writeError(output, "Command not found: " + command);
				System.out.println("Command not found: " + command
						+ " - Failed");

				throw new Exception("Command not found");
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Handles group 7, looking up a sound sensor by the port short.
	 */
	private void handleSoundSensorCommand(final DataInputStream input,
			final DataOutputStream output, final short command,
			final IRobot given_robot) {
		try {
			short given_port = input.readShort();

			if (!this.controller.isRunning()) {
				writeError(output, "SRobot khong o che do dieu khien robot.");

				throw new Exception("  GUI stops.");
			}

			if (given_robot == null || given_robot.isDisposed()) {
				writeError(output, "Robot khong ton tai.");

				throw new Exception("  Robot does not exist.");
			}

			ISoundSensor sound_sensor = given_robot.getSoundSensor(given_port);

			if (sound_sensor == null) {
				writeError(output, "Cam bien am thanh khong ton tai o cong "
						+ Constants.Port.Sensor.sensorPortToString(given_port));

				throw new Exception("  Sound sensor is null.");
			}

			switch (command) {
			case CmdConstants.SoundSensor.GET_VALUE:
				writeShortResult(output, (short) sound_sensor.getValue());

				break;
			// Only the value 1 enables dBA mode. Any other value disables it, and the reply is
			// always status 1.
			case CmdConstants.SoundSensor.SET_DBA:
				short dba = input.readShort();

				if (dba == 1) {
					sound_sensor.setDBA(true);
				} else {
					sound_sensor.setDBA(false);
				}

				writeShortResult(output, (short) 1);

				break;
			default:
				writeError(output, "Command not found: " + command);
				System.out.println("Command not found: " + command
						+ " - Failed");

				throw new Exception("Command not found");
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Handles group 8. The only operation reports the pressed state as 1 or 0.
	 */
	private void handleTouchSensorCommand(final DataInputStream input,
			final DataOutputStream output, final short command,
			final IRobot given_robot) {
		try {
			short given_port = input.readShort();

			if (!this.controller.isRunning()) {
				writeError(output, "SRobot khong o che do dieu khien robot.");

				throw new Exception("  GUI stops.");
			}

			if (given_robot == null || given_robot.isDisposed()) {
				writeError(output, "Robot khong ton tai.");

				throw new Exception("  Robot does not exist.");
			}

			ITouchSensor touch_sensor = given_robot.getTouchSensor(given_port);

			if (touch_sensor == null) {
				writeError(output, "Cam bien cham khong ton tai o cong "
						+ Constants.Port.Sensor.sensorPortToString(given_port));

				throw new Exception("  Touch sensor is null.");
			}

			switch (command) {
			case CmdConstants.TouchSensor.IS_PRESSED:
				if (touch_sensor.isPressed()) {
					writeShortResult(output, (short) 1);
				} else {
					writeShortResult(output, (short) 0);
				}

				break;
			default:
				writeError(output, "Command not found: " + command);
				System.out.println("Command not found: " + command
						+ " - Failed");

				throw new Exception("Command not found");
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Handles group 9. The distance goes back as a full double, not narrowed to a short.
	 */
	private void handleUltrasonicSensorCommand(final DataInputStream input,
			final DataOutputStream output, final short command,
			final IRobot given_robot) {
		try {
			short given_port = input.readShort();

			if (!this.controller.isRunning()) {
				writeError(output, "SRobot khong o che do dieu khien robot.");

				throw new Exception("  GUI stops.");
			}

			if (given_robot == null || given_robot.isDisposed()) {
				writeError(output, "Robot khong ton tai.");

				throw new Exception("  Robot does not exist.");
			}

			IUltrasonicSensor sonic_sensor = given_robot
					.getUltrasonicSensor(given_port);

			if (sonic_sensor == null) {
				writeError(output,
						"Cam bien khoang cach khong ton tai o cong "
								+ Constants.Port.Sensor
										.sensorPortToString(given_port));

				throw new Exception("  Sonic sensor is null.");
			}

			switch (command) {
			case CmdConstants.UltrasonicSensor.GET_DISTANCE:
				// Looks the sensor up again by the same port. The result is then read from that
				// second lookup.
				sonic_sensor = given_robot.getUltrasonicSensor(given_port);

				writeDoubleResult(output, sonic_sensor.getDistance());

				break;
			default:
				writeError(output, "Command not found: " + command);
				System.out.println("Command not found: " + command
						+ " - Failed");

				throw new Exception("Command not found");
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Handles group 10, looking up a compass sensor by the port short.
	 */
	private void handleCompassSensorCommand(final DataInputStream input,
			final DataOutputStream output, final short command,
			final IRobot given_robot) {
		try {
			short given_port = input.readShort();

			if (!this.controller.isRunning()) {
				writeError(output, "SRobot khong o che do dieu khien robot.");

				throw new Exception("  GUI stops.");
			}

			if (given_robot == null || given_robot.isDisposed()) {
				writeError(output, "Robot khong ton tai.");

				throw new Exception("  Robot does not exist.");
			}

			ICompassSensor compass_sensor = given_robot
					.getCompassSensor(given_port);

			if (compass_sensor == null) {
				writeError(output, "Cam bien la ban khong ton tai o cong "
						+ Constants.Port.Sensor.sensorPortToString(given_port));

				throw new Exception("  Compass sensor is null.");
			}

			switch (command) {
			// The angle is narrowed to a short for the reply. For example, 359 comes back as 359.
			case CmdConstants.CompassSensor.GET_ANGLE:
				writeShortResult(output,
						(short) given_robot.getCompassSensor(given_port)
								.getAngle());

				break;
			// Takes the compass's current reading as its zero and then acknowledges with status 1.
			case CmdConstants.CompassSensor.SET_ZERO_ANGLE:
				given_robot.getCompassSensor(given_port).setZeroAngle();

				writeShortResult(output, (short) 1);

				break;
			default:
				writeError(output, "Command not found: " + command);
				System.out.println("Command not found: " + command
						+ " - Failed");

				throw new Exception("Command not found");
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Handles group 11, looking up an IR seeker by the port short.
	 */
	private void handleIrSeekerCommand(final DataInputStream input,
			final DataOutputStream output, final short command,
			final IRobot given_robot) {
		try {
			short given_port = input.readShort();

			if (!this.controller.isRunning()) {
				writeError(output, "SRobot khong o che do dieu khien robot.");

				throw new Exception("  GUI stops.");
			}

			if (given_robot == null || given_robot.isDisposed()) {
				writeError(output, "Robot khong ton tai.");

				throw new Exception("  Robot does not exist.");
			}

			IIRSeekerSensor ir_seeker_sensor = given_robot
					.getIRSeekerSensor(given_port);

			if (ir_seeker_sensor == null) {
				writeError(output, "Cam bien hong ngoai khong ton tai o cong "
						+ Constants.Port.Sensor.sensorPortToString(given_port));

				throw new Exception("  IR seeker sensor is null.");
			}

			switch (command) {
			case CmdConstants.IRSeekerSensor.SET_MODE:
				// The mode short follows the port in SET_MODE requests only.
				short current_mode = input.readShort();

				given_robot.getIRSeekerSensor(given_port)
						.setMode(current_mode);
				writeShortResult(output, (short) 1);

				break;
			// The angle goes back as a short value.
			case CmdConstants.IRSeekerSensor.GET_ANGLE:
				writeShortResult(output,
						(short) given_robot.getIRSeekerSensor(given_port)
								.getAngle());

				break;
			default:
				writeError(output, "Command not found: " + command);
				System.out.println("Command not found: " + command
						+ " - Failed");

				throw new Exception("Command not found");
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Handles group 12, looking up a gyro sensor by the port short.
	 */
	private void handleGyroCommand(final DataInputStream input,
			final DataOutputStream output, final short command,
			final IRobot given_robot) {
		try {
			short given_port = input.readShort();

			if (!this.controller.isRunning()) {
				writeError(output, "SRobot khong o che do dieu khien robot.");

				throw new Exception("  GUI stops.");
			}

			if (given_robot == null || given_robot.isDisposed()) {
				writeError(output, "Robot khong ton tai.");

				throw new Exception("  Robot does not exist.");
			}

			IGyroSensor gyro_sensor = given_robot
					.getGyroSensor(given_port);

			if (gyro_sensor == null) {
				writeError(output, "Cam bien can bang khong ton tai o cong "
						+ Constants.Port.Sensor.sensorPortToString(given_port));

				throw new Exception("  Gyro sensor is null.");
			}

			switch (command) {
			case CmdConstants.GyroSensor.RECALIBRATE_OFFSET:
				// Recalibrates the gyro and then acknowledges with status 1.
				given_robot.getGyroSensor(given_port)
						.recalibrateOffset();
				writeShortResult(output, (short) 1);

				break;
			case CmdConstants.GyroSensor.GET_ANGLE:
				// The angle is cut to a short before being sent as a double, so any fraction is
				// lost toward zero. For example, 12.7 gives 12 and then 12.0, and -3.9 gives -3.0.
				writeDoubleResult(output,
						(double) ((short) given_robot.getGyroSensor(given_port)
								.getAngle()));
				break;
			case CmdConstants.GyroSensor.GET_ANGLE_VELOCITY:
				// The angular velocity goes through the same short narrowing, so the client
				// receives a double with no fractional part.
				writeDoubleResult(
						output,
						(double) ((short) given_robot.getGyroSensor(given_port)
								.getAngularVelocity()));
				break;
			default:
				writeError(output, "Command not found: " + command);
				System.out.println("Command not found: " + command
						+ " - Failed");

				throw new Exception("Command not found");
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Handles group 13. The gun is resolved from the port short just as the sensors are.
	 */
	private void handleLaserCommand(final DataInputStream input,
			final DataOutputStream output, final short command,
			final IRobot given_robot) {
		try {
			short given_port = input.readShort();

			if (!this.controller.isRunning()) {
				writeError(output, "SRobot khong o che do dieu khien robot.");

				throw new Exception("  GUI stops.");
			}

			if (given_robot == null || given_robot.isDisposed()) {
				writeError(output, "Robot khong ton tai.");

				throw new Exception("  Robot does not exist.");
			}

			ILaserGun laser_gun = given_robot.getLaserGun(given_port);

			if (laser_gun == null) {
				writeError(output, "Sung laser khong ton tai o cong "
						+ Constants.Port.Sensor.sensorPortToString(given_port));

				throw new Exception("  Laser gun is null.");
			}

			switch (command) {
			case CmdConstants.LaserGun.FIRE:
				// The reply is always status 1 after fire returns. No result from fire is checked.
				laser_gun.fire();
				writeShortResult(output, (short) 1);

				break;
			// The hit and fire counters come back as shorts, so counts above 32767 wrap when
			// narrowed.
			case CmdConstants.LaserGun.GET_HITS:
				writeShortResult(output,
						(short) laser_gun.getHits());
				break;
			case CmdConstants.LaserGun.GET_FIRES:
				writeShortResult(output,
						(short) laser_gun.getFires());
				break;
			// The target angle is narrowed to a short in the same way as the counters.
			case CmdConstants.LaserGun.GET_TARGET_ANGLE:
				writeShortResult(output,
						(short) laser_gun.getTargetAngle());
				break;
			default:
				writeError(output, "Command not found: " + command);
				System.out.println("Command not found: " + command
						+ " - Failed");

				throw new Exception("Command not found");
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so checked exceptions pass through
		// without being declared. The method never returns, and the caller's throw of its result
		// only tells the compiler that the path ends there.
		throw (T) thrown;
	}
}
