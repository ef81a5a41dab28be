/*
 * Derives this device's fingerprint from its public key and runs the one-request, one-answer
 * exchange with a host, adding the fingerprint and name to every request and turning a refusal or
 * malformed answer into an IOException.
 */
package io.unom.punktfunk.kit.security;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.*;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.*;

/** This device's name and key pair, known to hosts by the hex SHA-256 of the public key. */
public final class ClientIdentity {
	private final String name;
	private final String fingerprint;

	public ClientIdentity(String name, KeyPair keys) throws NoSuchAlgorithmException {
		this.name = name;
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(keys.getPublic().getEncoded());
		// BigInteger drops leading zero bytes; %064x pads back to 64 lowercase hex digits, so a
		// digest starting 00 1f still yields "001f…".
		fingerprint = String.format("%064x", new BigInteger(1, digest));
	}

	public String getName() {
		return name;
	}

	public String getFingerprint() {
		return fingerprint;
	}

	/** One JSON line with this device's id and name out, the host's one line back. */
	public JSONObject send(Socket socket, String host, int port, JSONObject request) throws IOException {
		try {
			request.put("id", fingerprint).put("name", name);
			socket.connect(new InetSocketAddress(host, port), 5000);
			socket.getOutputStream().write((request + "\n").getBytes(StandardCharsets.UTF_8));
			// The socket stays the caller's to close; closing it from another thread makes this
			// connect or read throw.
			String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
			if (line == null) {
				throw new IOException("The host closed the connection");
			}
			JSONObject answer = new JSONObject(line);
			// An answer without "ok": true becomes an IOException carrying the host's "error"
			// text, such as a wrong PIN.
			if (!answer.optBoolean("ok")) {
				throw new IOException(answer.optString("error"));
			}
			return answer;
		} catch (JSONException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
