package galrania.smart.utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * UDP client for the firmware update server. The system property "gbell.update.host", when set,
 * replaces the host passed to send (runs point it at 127.0.0.1).
 */
public class UdpClientSocket {
	private static UdpClientSocket instance;
	private DatagramSocket socket;

	private UdpClientSocket() throws SocketException {
		// One socket on a system-chosen port serves every send and receive.
		socket = new DatagramSocket();
	}

	public static synchronized UdpClientSocket getInstance() throws SocketException {
		if (instance == null) {
			instance = new UdpClientSocket();
		}
		return instance;
	}

	public void send(String host, int port, byte[] data) throws IOException {
		host = System.getProperty("gbell.update.host", host);
		socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
	}

	/**
	 * Applies to receive; 0 waits without limit.
	 */
	public void setSoTimeout(int timeout) throws SocketException {
		socket.setSoTimeout(timeout);
	}

	/** Waits for the server's reply; null on timeout or error. */
	public String receive(String host, int port) {
		// Replies longer than 1024 bytes are cut off. The text decodes with the default charset
		// and is trimmed.
		byte[] buf = new byte[1024];
		DatagramPacket packet = new DatagramPacket(buf, buf.length);
		try {
			socket.receive(packet);
		} catch (IOException e) {
			return null;
		}
		return new String(buf, 0, packet.getLength()).trim();
	}
}
