/*
 * Each accepted connection gets its own daemon thread, which reads one JSON line and writes one
 * reply that echoes it with ok, error, fp, name and mac. Access requests block until approve
 * supplies a decision, and once an id is granted it skips the pairing check.
 */
package unnamed;

import org.json.*;

import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Set;
import java.util.concurrent.*;

/** Stand-in for a PC streaming host: announces itself, answers connect, pair (PIN 1234) and access requests. */
final class StandInHost implements AutoCloseable {
	final String name;
	final String fp = String.format("%064x", new BigInteger(256, new SecureRandom()));
	final int port;
	volatile JSONObject lastRequest;
	private final boolean pairing;
	private final ServerSocket server;
	private final DatagramSocket announcer;
	private final Set<String> allowed = ConcurrentHashMap.newKeySet();
	private final BlockingQueue<Boolean> decisions = new LinkedBlockingQueue<>();

	StandInHost(String name, String address, boolean pairing, String announceTo) throws IOException {
		this.name = name;
		this.pairing = pairing;
		server = new ServerSocket(0, 50, InetAddress.getByName(address));
		this.port = server.getLocalPort();
		announcer = new DatagramSocket(0, InetAddress.getByName(address));
		daemon(() -> {
			while (true) {
				Socket client = server.accept();
				daemon(() -> answer(client));
			}
		});
		if (announceTo != null) {
			daemon(() -> {
				while (true) {
					byte[] data = new JSONObject().put("name", name).put("port", this.port).put("fp", fp)
							.put("pairing", pairing).toString().getBytes(StandardCharsets.UTF_8);
					announcer.send(new DatagramPacket(data, data.length, InetAddress.getByName(announceTo), 9777));
					Thread.sleep(500);
				}
			});
		}
	}

	void approve(boolean yes) {
		decisions.add(yes);
	}

	@Override
	public void close() throws IOException {
		server.close();
		announcer.close();
	}

	private interface Job {
		void run() throws Exception;
	}

	private static void daemon(Job job) {
		Thread thread = new Thread(() -> {
			try {
				job.run();
			} catch (Exception e) {
				// Closed.
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/** A session grants what was asked. */
	private void answer(Socket client) throws Exception {
		try (client) {
			String line = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8)).readLine();
			JSONObject request = lastRequest = new JSONObject(line);
			String id = request.getString("id");
			String op = request.getString("op");
			String error = op.equals("pair") ? ("1234".equals(request.getString("pin")) ? null : "Wrong PIN")
					: op.equals("access") ? (decisions.take() ? null : "The host's owner denied access")
					: pairing && !allowed.contains(id) ? "This host requires pairing" : null;
			if (error == null) {
				allowed.add(id);
			}
			JSONObject answer = new JSONObject(line).put("ok", error == null).putOpt("error", error).put("fp", fp)
					.put("name", name).put("mac", new JSONArray().put("02:00:00:00:00:0b"));
			client.getOutputStream().write((answer + "\n").getBytes(StandardCharsets.UTF_8));
		}
	}
}
