/*
 * A Runnable for a thread the caller starts. It holds a Wi-Fi multicast lock while it listens,
 * polls with a one-second timeout so that stop takes effect within about a second, and posts each
 * datagram's trimmed text. The socket and lock are released however the loop ends.
 */
package galrania.smart.utils;

import android.net.wifi.WifiManager;
import android.os.Handler;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

/**
 * Listens on the LAN for the doorbell's UDP announcement after smart connection and hands its
 * device id to the handler as message 111.
 */
public class UdpReceiver implements Runnable {
	private static final int PORT = 8630;
	/**
	 * Volatile so the listening thread sees stop.
	 */
	public volatile boolean IsThreadDisable = false;
	private WifiManager.MulticastLock lock;
	private Handler handler;

	public UdpReceiver(WifiManager wifiManager, Handler handler) {
		this.handler = handler;
		lock = wifiManager.createMulticastLock("UdpReceiver");
	}

	@Override
	public void run() {
		lock.acquire();
		DatagramSocket socket = null;
		try {
			// The socket is made unbound so that address reuse can be set before bind, as the
			// option requires.
			socket = new DatagramSocket(null);
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(PORT));
			// The timeout makes receive return each second so the loop can check the flag.
			socket.setSoTimeout(1000);
			// Datagrams longer than 1024 bytes are cut to the buffer.
			byte[] buf = new byte[1024];
			while (!IsThreadDisable) {
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				try {
					socket.receive(packet);
				} catch (SocketTimeoutException e) {
					continue;
				}
				handler.obtainMessage(111, new String(buf, 0, packet.getLength()).trim()).sendToTarget();
			}
		} catch (IOException e) {
		} finally {
			if (socket != null) socket.close();
			lock.release();
		}
	}

	public void stop() {
		IsThreadDisable = true;
	}
}
