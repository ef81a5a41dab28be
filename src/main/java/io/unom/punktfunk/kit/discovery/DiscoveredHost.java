/*
 * Holds one announcement as HostDiscovery parses it; record equality over all five fields decides
 * whether a repeated announcement counts as a change.
 */
package io.unom.punktfunk.kit.discovery;

/** A host that announced itself; host is the address the announcement came from. */
public record DiscoveredHost(String name, String host, int port, String fingerprint, boolean pairingRequired) {
	public String getName() {
		return name;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getFingerprint() {
		return fingerprint;
	}

	public boolean getPairingRequired() {
		return pairingRequired;
	}
}
