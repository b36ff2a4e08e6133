package vn.edu.solbebex.robot.view.gui;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

final class DiscoveryReceiver implements Runnable {
    private EV3Discovery discovery;
    private final DatagramSocket socket;

    DiscoveryReceiver(EV3Discovery ev3discovery, DatagramSocket datagramsocket) {
		discovery = ev3discovery;
		socket = datagramsocket;
	}

    @Override
	public final void run() {
		// Loops forever, so it must run on its own thread. Each datagram's text is stored under
		// the sender's address, so a later packet from the same host replaces the earlier one.
		do {
            byte arr[] = new byte[15000];
            DatagramPacket datagrampacket = new DatagramPacket(arr, 15000);
            try {
				socket.receive(datagrampacket);
			} catch (IOException e) {
				e.printStackTrace();
			}
            discovery.devices.put(datagrampacket.getAddress().getHostAddress(), new String(datagrampacket.getData(), 0, datagrampacket.getLength()));
		} while (true);
	}
}
