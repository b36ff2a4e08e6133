/*
 * Endless receive loop: each UDP datagram read from the socket is recorded in discovery.devices,
 * keyed by the sender's host address, with its payload as text.
 */
package vn.edu.solbebex.robot.view.gui;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

final class DiscoveryReceiver implements Runnable {
    private EV3Discovery discovery;
    private final DatagramSocket socket;

    DiscoveryReceiver(EV3Discovery discovery, DatagramSocket socket) {
		this.discovery = discovery;
		this.socket = socket;
	}

    @Override
	public final void run() {
		do {
            byte buffer[] = new byte[15000];
            DatagramPacket packet = new DatagramPacket(buffer, 15000);
            try {
				socket.receive(packet);
			} catch (IOException e) {
				e.printStackTrace();
			}
            // Only the received length is decoded, using the platform charset, and a repeat sender
            // overwrites its earlier entry.
            discovery.devices.put(packet.getAddress().getHostAddress(), new String(packet.getData(), 0, packet.getLength()));
		} while (true);
	}
}
