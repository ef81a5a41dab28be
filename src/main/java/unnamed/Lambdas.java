/*
 * Holds the host screen's callbacks and background jobs as small records sharing ls0 holders for
 * the discovered and saved hosts, pending dialog, status text, connecting flag and identity. A
 * host button or the add dialog calls resolveTrustState; a trust dialog's choice runs TrustHost,
 * PairWithPin or RequestAccess, which end in connectToHost or ConnectJob. ConnectJob checks the
 * fingerprint, saves the host with its MACs and reports the session; failures become status text
 * and clear the connecting flag.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import io.unom.punktfunk.kit.discovery.*;
import io.unom.punktfunk.kit.security.*;
import io.unom.punktfunk.models.PendingTrust;

import org.json.*;

import java.io.IOException;
import java.net.*;
import java.security.GeneralSecurityException;
import java.util.*;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.*;

/* The screen's lambdas as R8 merged them: where one class serves several, the int picks the body. */

/** 5 shows the add dialog, 6 hides it, the others clear a dialog's state. */
record ShowOrHide(ls0 state, int i) implements Function0 {
	public Object invoke() {
		state.setValue(i == 5 ? Boolean.TRUE : i == 6 ? Boolean.FALSE : null);
		return null;
	}
}

record SetValue(ls0 state, int i) implements Function1 {
	public Object invoke(Object value) {
		// The int is ignored; every instance writes the value unchanged, such as typed field text
		// or the host picked for editing.
		state.setValue(value);
		return null;
	}
}

record NoResult(int i) implements Function1 {
	public Object invoke(Object granted) {
		return null;
	}
}

record Recompose(int changed, int i, StreamSettings settings, Function1 onConnected) implements Function2 {
	public Object invoke(Object composer, Object force) {
		HostDiscoveryScreens.HostListScreen(settings, onConnected, (d80) composer, changed | 1);
		return null;
	}
}

record DiscoveryEffect(int i, HostDiscovery discovery, ls0 hostsState) implements Function1 {
	public Object invoke(Object scope) {
		// The listener runs on the discovery thread, so hostsState is written from there.
		discovery.start(hostsState::setValue);
		// The returned function is the cleanup: it stops discovery and so releases port 9777.
		return (Function0) () -> {
			discovery.stop();
			return null;
		};
	}
}

record LoadIdentity(IdentityStore identityStore, ls0 identityState, ls0 statusState, Continuation cont, int i) implements Function2 {
	public Object invoke(Object scope, Object continuation) {
		try {
			identityState.setValue(identityStore.load());
		} catch (GeneralSecurityException e) {
			statusState.setValue(e.getMessage());
		}
		return null;
	}
}

/** A saved host discovered by its fingerprint is saved where it now is. */
record FollowMovedHosts(KnownHostStore knownStore, ls0 hostsState, ls0 knownHostsState, Continuation cont, int i) implements Function2 {
	public Object invoke(Object scope, Object continuation) {
		// knownStore.all() is re-read for each discovered host, so a host moved in one pass is
		// seen at its new key in the next.
		for (DiscoveredHost lanHost : (List<DiscoveredHost>) hostsState.getValue()) {
			for (KnownHost saved : knownStore.all()) {
				// A saved empty fingerprint never matches and case is ignored, so a saved
				// uppercase fingerprint still finds the host announcing it in lowercase.
				if (saved.getFpHex().length() > 0 && saved.getFpHex().equalsIgnoreCase(lanHost.getFingerprint())) {
					// Remove comes first because the key is address:port and put alone would leave
					// the old entry behind.
					knownStore.remove(saved);
					knownStore.put(new KnownHost(lanHost.getHost(), lanHost.getPort(), saved.getName(), saved.getFpHex(),
							saved.getMac()));
				}
			}
		}
		knownHostsState.setValue(knownStore.all());
		return null;
	}
}

/** 0: asks for the notification permission. 2: a Wake-on-LAN magic packet for each MAC. */
record PermissionOrWake(Object a, Object b, Continuation cont, int i) implements Function2 {
	public Object invoke(Object scope, Object continuation) {
		if (i == 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
					&& ((Context) a).checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
				((sn0) b).launch(Manifest.permission.POST_NOTIFICATIONS);
			}
			return null;
		}
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.setBroadcast(true);
			// The target is the limited broadcast address unless the wol.address system property
			// names another; the port is 9.
			InetAddress broadcast = InetAddress.getByName(System.getProperty("wol.address", "255.255.255.255"));
			for (Object mac : (Collection) a) {
				String[] octets = ((String) mac).split("[:-]");
				byte[] packet = new byte[102];
				for (int k = 0; k < packet.length; k++) {
					// Six 0xff bytes, then the six MAC bytes sixteen times: byte k ≥ 6 is octet k
					// % 6, so byte 6 is the first octet and byte 101 the last, 0x0a for
					// 02-00-00-00-00-0a; 6 + 16 × 6 = 102.
					packet[k] = k < 6 ? (byte) 0xff : (byte) Integer.parseInt(octets[k % 6], 16);
				}
				socket.send(new DatagramPacket(packet, packet.length, broadcast, 9));
			}
		} catch (IOException e) {
			// The connection tried next tells.
		}
		return null;
	}
}

record HostGrid(List newHosts, ls0 statusState, ls0 connectingState, ls0 knownHostsState, KnownHostStore knownStore, ys ioScope,
		HostDiscovery discovery, StreamSettings settings, Context context, int width, int height, int fps, Function1 onConnected,
		ls0 identityState, ls0 hostsState, ls0 pendingTrustState, ls0 editState) implements Function1 {
	public Object invoke(Object scope) {
		d80 composer = (d80) scope;
		if (statusState.getValue() != null) {
			composer.text((String) statusState.getValue());
		}
		boolean enabled = !HostDiscoveryScreens.readFlag(connectingState);
		for (KnownHost saved : (List<KnownHost>) knownHostsState.getValue()) {
			// The discovered host at the same address and port, or null when it is not announcing;
			// AppTest shows only the null case gets a wake packet.
			DiscoveredHost lanHost = ((List<DiscoveredHost>) hostsState.getValue()).stream()
					.filter(lan -> lan.getHost().equals(saved.getAddress()) && lan.getPort() == saved.getPort()).findFirst()
					.orElse(null);
			// The second callback puts the saved host into editState; AppTest reaches it by long
			// click and gets the options dialog.
			composer.button(saved.getName() + "\n" + saved.getAddress() + ":" + saved.getPort(), enabled,
					() -> open(saved.getAddress(), saved.getPort(), lanHost), () -> new SetValue(editState, 0).invoke(saved));
		}
		for (DiscoveredHost lanHost : (List<DiscoveredHost>) newHosts) {
			composer.button(lanHost.getName() + "\n" + lanHost.getHost() + ":" + lanHost.getPort(), enabled,
					() -> open(lanHost.getHost(), lanHost.getPort(), lanHost));
		}
		return null;
	}

	private Object open(String host, int port, DiscoveredHost lanHost) {
		HostDiscoveryScreens.resolveTrustState(knownStore, discovery, ioScope, identityState, statusState, connectingState,
				hostsState, onConnected, settings, context, width, height, fps, pendingTrustState, host, port, lanHost, null,
				0x20000);
		return null;
	}
}

record AddHostConnect(KnownHostStore knownStore, HostDiscovery discovery, ys ioScope, ls0 identityState, ls0 statusState,
		ls0 connectingState, ls0 hostsState, Function1 onConnected, StreamSettings settings, Context context, int width, int height,
		int fps, ls0 pendingTrustState) implements Function3 {
	public Object invoke(Object address, Object name, Object port) {
		HostDiscoveryScreens.resolveTrustState(knownStore, discovery, ioScope, identityState, statusState, connectingState,
				hostsState, onConnected, settings, context, width, height, fps, pendingTrustState, (String) address,
				(Integer) port, null, (String) name, 0x10000);
		return null;
	}
}

record TrustHost(PendingTrust pending, ls0 pendingTrustState, KnownHostStore knownStore, HostDiscovery discovery, ys ioScope,
		ls0 identityState, ls0 statusState, ls0 connectingState, ls0 hostsState, Function1 onConnected, StreamSettings settings,
		Context context, int width, int height, int fps) implements Function0 {
	public Object invoke() {
		pendingTrustState.setValue(null);
		HostDiscoveryScreens.connectToHost(knownStore, discovery, ioScope, identityState, statusState, connectingState,
				hostsState, onConnected, settings, context, width, height, fps, pending.host(), pending.port(),
				pending.name(), pending.fp());
		return null;
	}
}

record PairInstead(PendingTrust pending, ls0 state, int i) implements Function0 {
	public Object invoke() {
		// A copy with kind PAIR; host, port, name and fingerprint are kept, so the pair dialog
		// names the same host.
		state.setValue(new PendingTrust(pending.host(), pending.port(), pending.name(), pending.fp(),
				PendingTrust.Kind.PAIR));
		return null;
	}
}

record PairWithPin(int width, int height, int fps, ys ioScope, Function1 onConnected, ls0 knownHostsState, ls0 pendingTrustState,
		ls0 identityState, ls0 statusState, ls0 connectingState, ls0 hostsState, StreamSettings settings, Context context,
		HostDiscovery discovery, KnownHostStore knownStore, PendingTrust pending) implements Function1 {
	public Object invoke(Object pin) {
		pendingTrustState.setValue(null);
		ClientIdentity identity = (ClientIdentity) identityState.getValue();
		// Nothing is sent without an identity; the user can retry once LoadIdentity has set one.
		if (identity == null) {
			statusState.setValue("Identity not ready yet — try again in a moment");
			return null;
		}
		gr1.F(ioScope, hu.f, (scope, continuation) -> {
			try (Socket socket = new Socket()) {
				// The host answers a correct PIN with its fingerprint; a refusal such as a wrong
				// PIN arrives as the IOException from send, and its message becomes the status.
				String fp = identity.send(socket, pending.host(), pending.port(),
						new JSONObject().put("op", "pair").put("pin", pin)).getString("fp");
				// Saved with no MACs; ConnectJob stores them when a session succeeds. An entry
				// under the same key with an old fingerprint is overwritten.
				knownStore.put(new KnownHost(pending.host(), pending.port(), pending.name(), fp, List.of()));
				knownHostsState.setValue(knownStore.all());
				HostDiscoveryScreens.connectToHost(knownStore, discovery, ioScope, identityState, statusState, connectingState,
						hostsState, onConnected, settings, context, width, height, fps, pending.host(), pending.port(),
						pending.name(), fp);
			} catch (IOException | JSONException e) {
				statusState.setValue(e.getMessage());
			}
			return null;
		}, 2);
		return null;
	}
}

record RequestAccess(int width, int height, int fps, ys ioScope, Function1 onConnected, ls0 pendingTrustState, ls0 identityState,
		ls0 statusState, ls0 approvalState, ls0 connectingState, ls0 knownHostsState, StreamSettings settings,
		Context context, HostDiscovery discovery, KnownHostStore knownStore, PendingTrust pending) implements Function0 {
	public Object invoke() {
		pendingTrustState.setValue(null);
		ClientIdentity identity = (ClientIdentity) identityState.getValue();
		if (identity == null) {
			statusState.setValue("Identity not ready yet — try again in a moment");
			return null;
		}
		// The flag disables the host buttons, and stopping discovery frees port 9777 while the
		// request is open.
		HostDiscoveryScreens.setFlag(connectingState, true);
		discovery.stop();
		// The socket is created now and published through approvalState before the request starts,
		// so Cancel can close it at any point.
		AccessWait waiting = new AccessWait(pending, new Socket());
		approvalState.setValue(waiting);
		gr1.F(ioScope, hu.f, (scope, continuation) -> {
			try (Socket socket = waiting.socket) {
				// send blocks until the host answers, which for an access request is after its
				// owner decides; a denial arrives as an IOException with the host's message.
				String fp = identity.send(socket, pending.host(), pending.port(), new JSONObject().put("op", "access"))
						.getString("fp");
				knownStore.put(new KnownHost(pending.host(), pending.port(), pending.name(), fp, List.of()));
				knownHostsState.setValue(knownStore.all());
				approvalState.setValue(null);
				// ConnectJob runs inline in the same block, with the fingerprint from the
				// approval.
				new ConnectJob(identity, pending.host(), pending.port(), fp, knownStore, pending.name(), onConnected,
						discovery, settings, context, width, height, fps, connectingState, statusState, null).invoke(scope, null);
			} catch (IOException | JSONException e) {
				// Not after Cancel.
				if (approvalState.getValue() == waiting) {
					statusState.setValue(e.getMessage());
					approvalState.setValue(null);
					HostDiscoveryScreens.setFlag(connectingState, false);
					discovery.start();
				}
			}
			return null;
		}, 2);
		return null;
	}
}

record CancelWait(AccessWait waiting, HostDiscovery discovery, ls0 approvalState, ls0 connectingState, int i) implements Function0 {
	public Object invoke() {
		// Clearing approvalState comes before closing the socket, so the failing request sees it
		// was cancelled and stays silent.
		approvalState.setValue(null);
		HostDiscoveryScreens.setFlag(connectingState, false);
		try {
			waiting.socket.close();
		} catch (IOException e) {
			// Closed either way.
		}
		discovery.start();
		return null;
	}
}

record SaveOrForget(KnownHostStore knownStore, KnownHost host, ls0 knownHostsState, ls0 editState, int i) implements Function1 {
	public Object invoke(Object name) {
		if (name == null) {
			knownStore.remove(host);
		} else {
			knownStore.put(new KnownHost(host.getAddress(), host.getPort(), (String) name, host.getFpHex(), host.getMac()));
		}
		knownHostsState.setValue(knownStore.all());
		editState.setValue(null);
		return null;
	}
}

record ConnectJob(ClientIdentity identity, String host, int port, String fp, KnownHostStore knownStore, String name,
		Function1 onConnected, HostDiscovery discovery, StreamSettings settings, Context context, int width, int height, int fps,
		ls0 connectingState, ls0 statusState, Continuation cont) implements Function2 {
	public Object invoke(Object scope, Object continuation) {
		try {
			// Failures from requestSession arrive as RuntimeExceptions and land in the catch
			// below; AppTest sees "Connection refused" for a closed port.
			JSONObject session = (JSONObject) HostDiscoveryScreens.requestSession(settings, context, width, height, fps,
					identity, host, port, name, 0, null);
			// The answer must carry the fingerprint the host was trusted with, case ignored;
			// AppTest's Fake host answers with its own and is refused.
			if (!session.optString("fp").equalsIgnoreCase(fp)) {
				throw new IllegalStateException("The host's fingerprint is not the trusted one");
			}
			JSONArray macs = session.getJSONArray("mac");
			List<String> mac = new ArrayList<>();
			for (int k = 0; k < macs.length(); k++) {
				mac.add(macs.getString(k));
			}
			knownStore.put(new KnownHost(host, port, name, fp, mac));
			HostDiscoveryScreens.setFlag(connectingState, false);
			statusState.setValue(null);
			onConnected.invoke(session);
		} catch (RuntimeException | JSONException e) {
			// Discovery restarts only on failure; after a success it is left as it was.
			discovery.start();
			statusState.setValue(e.getMessage());
			HostDiscoveryScreens.setFlag(connectingState, false);
		}
		return null;
	}
}

record ConnectRequest(String host, int port, int width, int height, int fps, ClientIdentity identity, String name,
		StreamSettings settings, int gamepadLayout, boolean hdr, int rank, Continuation cont) implements Function2 {
	public Object invoke(Object scope, Object continuation) {
		// The host's answer is returned as is, send having already required "ok": true; the
		// request carries the display mode, hdr and gamepad layout.
		try (Socket socket = new Socket()) {
			return identity.send(socket, host, port, new JSONObject().put("op", "connect").put("width", width)
					.put("height", height).put("fps", fps).put("hdr", hdr).put("layout", gamepadLayout));
		} catch (IOException | JSONException e) {
			// The failure leaves invoke as an unchecked exception that keeps the message, such as
			// Connection refused.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
