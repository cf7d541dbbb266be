// Stands in for the firmware update server (UDP port 8629 of the fixed host; runs set -Dgbell.update.host=127.0.0.1):
// it gets "did&version" and answers "NO" for its newest version, otherwise the newest firmware's download address.
package host;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class UpdateServer extends Thread {
	private final DatagramSocket socket;
	private final String newest, url;

	/** Port 0 takes a free one; the app itself always sends to 8629. */
	public UpdateServer(int port, String newest, String url) throws IOException {
		super("update-server");
		socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
		this.newest = newest;
		this.url = url;
		setDaemon(true);
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void close() {
		socket.close();
	}

	@Override
	public void run() {
		byte[] buf = new byte[1024];
		while (!socket.isClosed()) {
			try {
				DatagramPacket in = new DatagramPacket(buf, buf.length);
				socket.receive(in);
				String[] ask = new String(buf, 0, in.getLength(), StandardCharsets.UTF_8).trim().split("&", 2);
				byte[] out = (ask.length == 2 && ask[1].equals(newest) ? "NO" : url).getBytes(StandardCharsets.UTF_8);
				socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
			} catch (IOException e) {
				// closed
			}
		}
	}
}
