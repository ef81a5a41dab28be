/*
 * Listens for JSON announcements on UDP port 9777 and keeps the latest one per sender address and
 * port. start binds the socket and hands it to a new thread running listen; stop closes it, which
 * makes the blocked receive throw and ends that thread. The map and the listener are shared with
 * that thread, so they are used under the instance lock.
 */
package io.unom.punktfunk.kit.discovery;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Consumer;

/** Hands the listener the hosts announced on UDP port 9777 whenever they change. */
public final class HostDiscovery {
	private final Map<String, DiscoveredHost> hosts = new LinkedHashMap<>();
	private Consumer<List<DiscoveredHost>> listener;
	private DatagramSocket socket;

	public HostDiscovery(Context context) {
	}

	public synchronized void start(Consumer<List<DiscoveredHost>> listener) {
		this.listener = listener;
		start();
	}

	public synchronized void start() {
		try {
			if (socket == null) {
				DatagramSocket listening = new DatagramSocket(null);
				listening.setReuseAddress(true);
				listening.bind(new InetSocketAddress(9777));
				socket = listening;
				new Thread(() -> listen(listening)).start();
			}
		} catch (IOException e) {
			// The port is taken: no discovery.
		}
	}

	public synchronized void stop() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	private void listen(DatagramSocket listening) {
		byte[] buffer = new byte[2048];
		try {
			while (true) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				listening.receive(packet);
				try {
					JSONObject json = new JSONObject(new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8));
					DiscoveredHost found = new DiscoveredHost(json.getString("name"), packet.getAddress().getHostAddress(),
							json.getInt("port"), json.optString("fp", null), json.optBoolean("pairing"));
					synchronized (this) {
						// put returns the previous entry, so the listener fires only for a new
						// host or one whose fields changed.
						if (!found.equals(hosts.put(found.getHost() + ":" + found.getPort(), found))) {
							listener.accept(new ArrayList<>(hosts.values()));
						}
					}
				} catch (JSONException e) {
					// Not an announcement.
				}
			}
		} catch (IOException e) {
			// Stopped.
		}
	}
}
