/*
 * Looks for devices on the local networks by broadcasting a fixed datagram to UDP port 9999 on
 * each broadcast address of every interface that is up and not loopback, sending all of them from
 * one socket. After each send, a daemon DiscoveryReceiver thread starts with this object and that
 * socket. Results are read from the devices map, which main prints after a two-second wait.
 */
package vn.edu.solbebex.robot.view.gui;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EV3Discovery implements Runnable {
	
	public static void main(final String[] args) throws InterruptedException {
		final EV3Discovery discovery = new EV3Discovery();
		new Thread(discovery).start();
		// This is a fixed wait of 2000 ms, so a reply that arrives later is not printed.
		Thread.sleep(2000);
		final Map found = discovery.devices;
		for (final Object o : found.keySet()) {
			final String id = (String) o;
			System.out.println(id + " " + found.get(id));
		}
	}
	
	/**
	 * A ConcurrentHashMap, so the main thread can read it while the receiver threads, which are
	 * given this object, may change it.
	 */
	Map devices = new ConcurrentHashMap();
	
	public final Map getDevices () {
		return devices;
	}
	
	@Override
	
	public void run() {
		try {
			final byte[] magic = "ABC".getBytes();
			final DatagramSocket socket = new DatagramSocket();
			final Enumeration e = NetworkInterface.getNetworkInterfaces();
			while (e.hasMoreElements()) {
				final NetworkInterface networkInterface = (NetworkInterface) e.nextElement();
				if (!networkInterface.isLoopback() && networkInterface.isUp()) {
					for (final Object o : networkInterface.getInterfaceAddresses()) {
						final InterfaceAddress interfaceAddress = (InterfaceAddress) o;
						final InetAddress broadcast = interfaceAddress.getBroadcast();
						// getBroadcast returns null for IPv6 addresses, so those addresses are
						// skipped.
						if (broadcast != null) {
							final DatagramPacket packet = new DatagramPacket(magic, magic.length, broadcast, 9999);
							try {
								socket.send(packet);
								System.out.println("Sending to " + packet.getAddress().getHostAddress() + " " + packet.getPort());
								// One receiver thread is started for each successful send, and
								// they all share this socket; they do not keep the program alive.
								final Thread receiver = new Thread(new DiscoveryReceiver(this, socket));
								receiver.setDaemon(true);
								receiver.start();
							} catch (final IOException e2) {
								e2.printStackTrace();
							}
						}
					}
				}
			}
		} catch (final Exception e3) {
			e3.printStackTrace();
		}
	}
}
