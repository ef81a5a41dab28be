/*
 * Pairs an access request with the socket RequestAccess uses, so CancelWait can close it and
 * RequestAccess can tell its own wait from a later one.
 */
package unnamed;

import io.unom.punktfunk.models.PendingTrust;

import java.net.Socket;

/** An access request waiting for the host's owner; closing the socket cancels it. */
final class AccessWait {
	final PendingTrust target;
	final Socket socket;

	AccessWait(PendingTrust target, Socket socket) {
		this.target = target;
		this.socket = socket;
	}
}
