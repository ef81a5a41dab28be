/*
 * Draws each host dialog through the d80 composer as text, labelled fields and buttons, and
 * reports the user's choice through the callbacks it is given. Input fields keep their text in ls0
 * holders from remember, keyed on the request or host; the callbacks decide what a choice does.
 */
package unnamed;

import io.unom.punktfunk.kit.security.ClientIdentity;
import io.unom.punktfunk.kit.security.KnownHost;
import io.unom.punktfunk.models.PendingTrust;

import kotlin.jvm.functions.*;

/** The host dialogs, drawn inline at the end of the screen. */
final class HostDialogs {
	static void AddHostDialog(String address, Function1 onAddressChange, String name, Function1 onNameChange, String port,
			Function1 onPortChange, boolean connecting, String resolution, Function0 onDismiss, Function3 onConnect, d80 composer, int changed) {
		composer.text("Add host");
		composer.field("Address", address, onAddressChange);
		composer.field("Name", name, onNameChange);
		composer.field("Port", port, onPortChange);
		composer.text("Stream: " + resolution);
		// Anything but one to five digits counts as 0; "65536" parses but fails the range check,
		// so only 1 to 65535 enables Connect.
		int number = port.matches("\\d{1,5}") ? Integer.parseInt(port) : 0;
		composer.button("Connect", !connecting && !address.isBlank() && number > 0 && number < 65536, () -> {
			onConnect.invoke(address.trim(), name, number);
			return onDismiss.invoke();
		});
		composer.button("Cancel", true, onDismiss);
	}

	static void TrustNewHostDialog(PendingTrust pending, Function0 onTrust, Function0 onPair, Function0 onDismiss, d80 composer, int changed) {
		composer.text("Trust new host\n" + describe(pending) + "\nFingerprint: " + pending.fp());
		composer.button("Trust", true, onTrust);
		composer.button("Pair with PIN", true, onPair);
		composer.button("Cancel", true, onDismiss);
	}

	static void FingerprintChangedDialog(PendingTrust pending, Function0 onPair, Function0 onDismiss, d80 composer, int changed) {
		composer.text("Fingerprint changed\n" + describe(pending));
		composer.button("Pair again", true, onPair);
		composer.button("Cancel", true, onDismiss);
	}

	static void RequestAccessDialog(PendingTrust pending, Function0 onRequest, Function0 onPin, Function0 onDismiss, d80 composer, int changed) {
		composer.text("Request access\n" + describe(pending));
		composer.button("Request access", true, onRequest);
		composer.button("Enter PIN", true, onPin);
		composer.button("Cancel", true, onDismiss);
	}

	static void PairDialog(PendingTrust pending, ClientIdentity identity, Function1 onPair, Function0 onDismiss, d80 composer, int changed) {
		ls0 pin = remember(composer, pending, "");
		// Shows the device name and fingerprint the host's owner can check, or a note while
		// identityState holds none.
		composer.text("Pair with " + describe(pending) + "\n" + (identity == null ? "Identity not ready"
				: "This device: " + identity.getName() + "\nFingerprint: " + identity.getFingerprint()));
		composer.field("PIN", (String) pin.getValue(), new SetValue(pin, 0));
		// Pair stays disabled until the PIN is non-blank; the value goes to onPair exactly as
		// entered.
		composer.button("Pair", !((String) pin.getValue()).isBlank(), () -> onPair.invoke(pin.getValue()));
		composer.button("Cancel", true, onDismiss);
	}

	static void AwaitingApprovalDialog(String name, Function0 onCancel, d80 composer, int changed) {
		composer.text("Waiting for " + name + " to approve this device…");
		composer.button("Cancel", true, onCancel);
	}

	static void HostOptionsDialog(KnownHost host, Function1 onConfirm, Function0 onDismiss, d80 composer, int changed) {
		ls0 name = remember(composer, host, host.getName());
		composer.text(host.getAddress() + ":" + host.getPort());
		composer.field("Name", (String) name.getValue(), new SetValue(name, 0));
		composer.button("Save", true, () -> onConfirm.invoke(name.getValue()));
		// null tells SaveOrForget to remove the host rather than rename it.
		composer.button("Forget", true, () -> onConfirm.invoke(null));
		composer.button("Cancel", true, onDismiss);
	}

	private static String describe(PendingTrust pending) {
		return pending.name() + "\n" + pending.host() + ":" + pending.port();
	}

	/** A field's state, kept while the dialog shows the same request or host. */
	private static ls0 remember(d80 composer, Object key, String initial) {
		// The holder is replaced with a fresh one from initial when the key changed or the slot is
		// still co.a; otherwise the stored holder, and its text, is reused.
		boolean changed = composer.h(key);
		Object slot = composer.L();
		if (changed || slot == co.a) {
			slot = bj.H(initial);
			composer.f0(slot);
		}
		return (ls0) slot;
	}
}
