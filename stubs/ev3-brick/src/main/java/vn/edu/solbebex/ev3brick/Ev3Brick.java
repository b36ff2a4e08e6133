package vn.edu.solbebex.ev3brick;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * Stand-in for the EV3 brick, a device this machine does not have. It offers what the EV3 tab
 * uses: an SSH server with password login, an SFTP subsystem and a /bin/sh shell (running this
 * machine's fpc, mv, rm and unzip), both rooted in one brick folder, and the UDP responder of the
 * robot search, which answers every datagram on port 9999 with its version text.
 *
 * Usage: Ev3Brick PORT USER PASSWORD FOLDER [HOST]   (HOST defaults to 127.0.0.1; give 0.0.0.0
 * only inside a network namespace, where the search broadcast must reach it)
 */
public final class Ev3Brick implements Closeable {

	/** Port of the robot search (EV3Discovery sends its probe there). */
	public static final int SEARCH_PORT = 9999;

	/** The text the search lists as the brick's version. */
	public static final String VERSION = "SRobot EV3 brick stand-in 1.0";

	/** Folders the EV3 tab uploads into (bundle keys ev3.dir.src, ev3.dir.programs, ev3.dir.lib). */
	private static final String[] FOLDERS = { "src", "programs", "lib" };

	private final SshServer ssh;
	private final DatagramSocket udp;

	private Ev3Brick(SshServer ssh, DatagramSocket udp) {
		this.ssh = ssh;
		this.udp = udp;
	}

	public static Ev3Brick start(String host, int port, String user, String password, Path folder) throws IOException {
		final Path root = folder.toAbsolutePath().normalize();
		for (String name : FOLDERS) {
			Files.createDirectories(root.resolve(name));
		}
		SshServer ssh = SshServer.setUpDefaultServer();
		ssh.setHost(host);
		ssh.setPort(port);
		ssh.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		ssh.setPasswordAuthenticator((u, p, session) -> user.equals(u) && password.equals(p));
		ssh.setFileSystemFactory(new VirtualFileSystemFactory(root));
		ssh.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		ssh.setShellFactory(new ProcessShellFactory("/bin/sh", "/bin/sh", "-c", "cd '" + root + "' && exec /bin/sh"));
		ssh.start();

		DatagramSocket udp = new DatagramSocket(new InetSocketAddress(host, SEARCH_PORT));
		Thread responder = new Thread(() -> {
			byte[] buf = new byte[512];
			byte[] reply = VERSION.getBytes(StandardCharsets.US_ASCII);
			while (!udp.isClosed()) {
				try {
					DatagramPacket probe = new DatagramPacket(buf, buf.length);
					udp.receive(probe);
					udp.send(new DatagramPacket(reply, reply.length, probe.getSocketAddress()));
				} catch (IOException e) {
					// closed
				}
			}
		}, "ev3-brick-search");
		responder.setDaemon(true);
		responder.start();
		return new Ev3Brick(ssh, udp);
	}

	@Override
	public void close() throws IOException {
		udp.close();
		ssh.stop(true);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 4) {
			System.err.println("usage: Ev3Brick PORT USER PASSWORD FOLDER [HOST]");
			System.exit(2);
		}
		String host = args.length > 4 ? args[4] : "127.0.0.1";
		start(host, Integer.parseInt(args[0]), args[1], args[2], Paths.get(args[3]));
		System.out.println("EV3 brick stand-in on " + host + ": SSH port " + args[0] + ", search port " + SEARCH_PORT
				+ ", folder " + Paths.get(args[3]).toAbsolutePath());
		Thread.currentThread().join();
	}
}
