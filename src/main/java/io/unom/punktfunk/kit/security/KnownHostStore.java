/*
 * Persists saved hosts in the "known_hosts" preferences, one entry per host under the key
 * address:port. Each value is a JSON array [address, port, name, fpHex, [mac…]] written by put and
 * read back by parse, so moving a host to another address means remove, then put.
 */
package io.unom.punktfunk.kit.security;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.*;

/** The saved hosts in the app's preferences, one JSON array each, by address and port. */
public final class KnownHostStore {
	private final SharedPreferences prefs;

	public KnownHostStore(Context context) {
		prefs = context.getSharedPreferences("known_hosts", Context.MODE_PRIVATE);
	}

	public List<KnownHost> all() {
		List<KnownHost> hosts = new ArrayList<>();
		for (Object json : new TreeMap<>(prefs.getAll()).values()) {
			hosts.add(parse((String) json));
		}
		return hosts;
	}

	public KnownHost get(String host, int port) {
		String json = prefs.getString(host + ":" + port, null);
		return json == null ? null : parse(json);
	}

	public void put(KnownHost host) {
		prefs.edit().putString(host.getAddress() + ":" + host.getPort(), new JSONArray(Arrays.asList(host.getAddress(),
				host.getPort(), host.getName(), host.getFpHex(), new JSONArray(host.getMac()))).toString()).commit();
	}

	public void remove(KnownHost host) {
		prefs.edit().remove(host.getAddress() + ":" + host.getPort()).commit();
	}

	private static KnownHost parse(String json) {
		try {
			JSONArray host = new JSONArray(json);
			List<String> mac = new ArrayList<>();
			for (int i = 0; i < host.getJSONArray(4).length(); i++) {
				mac.add(host.getJSONArray(4).getString(i));
			}
			return new KnownHost(host.getString(0), host.getInt(1), host.getString(2), host.getString(3), mac);
		} catch (JSONException e) {
			// A stored value not in that array shape surfaces as IllegalStateException from all or
			// get.
			throw new IllegalStateException(e);
		}
	}
}
