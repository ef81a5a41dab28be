/*
 * One saved host as KnownHostStore keeps it: address and port form its key, fpHex is the
 * fingerprint a session must match, mac the addresses for wake packets.
 */
package io.unom.punktfunk.kit.security;

import java.util.List;

/** A saved host, trusted by its fingerprint; mac is for Wake-on-LAN. */
public record KnownHost(String address, int port, String name, String fpHex, List<String> mac) {
	public String getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}

	public String getName() {
		return name;
	}

	public String getFpHex() {
		return fpHex;
	}

	public List<String> getMac() {
		return mac;
	}
}
