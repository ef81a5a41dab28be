/*
 * Carries what the trust dialogs print; PairInstead swaps the kind to PAIR and keeps the other
 * fields.
 */
package io.unom.punktfunk.models;

/** A host waiting for the user's decision, and the dialog it needs. */
public record PendingTrust(String host, int port, String name, String fp, Kind kind) {
	public enum Kind {
		TRUST_NEW, FP_CHANGED, REQUEST_ACCESS, PAIR
	}

	public String getName() {
		return name;
	}

	public Kind getKind() {
		return kind;
	}
}
