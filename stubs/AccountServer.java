/*
 * Stand-in for the D030 account server (the maker's server, which can't be had here).
 * It keeps registered names and passwords in memory and answers the app's requests
 * (110 bytes, big-endian: length, msg_type 7 register / 8 login, ..., username at 34,
 * password at 62, msg_des at 90) with a 56-byte reply: length 0x0038, msg_type + 1000,
 * the request's 30 header bytes from timestamp on, result (1 success, 0 not), msg_des.
 * Register succeeds for a new name; login only for a registered name with its password.
 *
 * Start it alone on 127.0.0.1 (default port 18030, AppConfig.SER_PORT):
 *     java stubs/AccountServer.java [port]
 */
package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountServer extends Thread {
	private final ServerSocket server;
	private final Map<String, String> accounts = new ConcurrentHashMap<>();

	public AccountServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		setDaemon(true);
	}

	public static void main(String[] args) throws IOException {
		AccountServer s = new AccountServer(args.length > 0 ? Integer.parseInt(args[0]) : 18030);
		s.setDaemon(false);
		s.start();
		System.out.println("account server stand-in on 127.0.0.1:" + s.getPort());
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void close() throws IOException {
		server.close();
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				Socket client = server.accept();
				new Thread(() -> serve(client)).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket client) {
		try (Socket c = client) {
			DataInputStream in = new DataInputStream(c.getInputStream());
			while (true) {
				int length = in.readUnsignedShort();
				byte[] req = new byte[length];
				in.readFully(req, 2, length - 2);
				int type = ((req[2] & 0xff) << 8) | (req[3] & 0xff);
				if (length < 110 || (type != 7 && type != 8)) {
					continue;
				}
				String name = field(req, 34, 28);
				String password = field(req, 62, 28);
				boolean ok = type == 7 ? accounts.putIfAbsent(name, password) == null
						: password.equals(accounts.get(name));
				ByteBuffer reply = ByteBuffer.allocate(56);
				reply.putShort((short) 56).putShort((short) (type + 1000)).put(req, 4, 30)
						.putShort((short) (ok ? 1 : 0)).put(req, 90, 20);
				c.getOutputStream().write(reply.array());
			}
		} catch (IOException e) {
			// the app closed the connection
		}
	}

	// a zero-padded text field
	private static String field(byte[] req, int offset, int length) {
		int end = offset;
		while (end < offset + length && req[end] != 0) {
			end++;
		}
		return new String(req, offset, end - offset, StandardCharsets.UTF_8);
	}
}
