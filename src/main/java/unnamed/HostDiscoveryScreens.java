/*
 * Builds the host list screen and the trust and connect flow behind it. HostListScreen keeps its
 * form fields, flags, discovered and saved hosts, the client identity and each pending dialog in
 * holders made by bj.H. It hands those holders to job and callback objects, then shows a grid of
 * discovered hosts that aren't saved yet, an add button and whichever dialog the holders select.
 * resolveTrustState compares a host and port with the saved store and either calls connectToHost
 * at once or fills pendingTrustState with a case for the dialog switch. connectToHost needs a
 * loaded identity, stops discovery and launches the connection job on ioScope, while
 * requestSession picks HDR and gamepad layout for the session request.
 */
package unnamed;

import android.content.Context;
import android.view.InputDevice;

import io.unom.punktfunk.kit.discovery.DiscoveredHost;
import io.unom.punktfunk.kit.discovery.HostDiscovery;
import io.unom.punktfunk.kit.security.ClientIdentity;
import io.unom.punktfunk.kit.security.IdentityStore;
import io.unom.punktfunk.kit.security.KnownHost;
import io.unom.punktfunk.kit.security.KnownHostStore;
import io.unom.punktfunk.models.PendingTrust;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.*;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Abstract and made only of static methods, so it cannot be instantiated.
 */
public abstract class HostDiscoveryScreens {
	/**
	 * Draws the whole host list screen; changed carries the caller's flags and is kept unmodified
	 * for the restart block at the end.
	 */
	public static final void HostListScreen(StreamSettings settings, Function1 onConnected, d80 composer, int changed) {
		// Calling getClass on both arguments throws NullPointerException at once when either is
		// null.
		settings.getClass();
		onConnected.getClass();
		composer.X(-564352385);
		// Bit 4 or bit 2 records the result of composer.f(settings); later checks of dirty & 0xe
		// == 4 use that bit to rebuild every callback that captures settings.
		int dirty = changed | (composer.f(settings) ? 4 : 2);
		// The second argument is false only when dirty & 0x13 is exactly 18 (0x10 | 0x2).
		if (composer.O(dirty & 1, (dirty & 0x13) != 18)) {
			Object scopeSlot = composer.L();
			// Every slot read below is compared with this marker; only on a match is a new object
			// built and passed to f0, otherwise the object read back is used as it is.
			vb1 empty = co.a;
			if (scopeSlot == empty) {
				scopeSlot = go0.y(composer);
				composer.f0(scopeSlot);
			}
			ys ioScope = (ys) scopeSlot;
			Context context = (Context) composer.j(m5.b);
			Object nameSlot = composer.L();
			if (nameSlot == empty) {
				nameSlot = bj.H("");
				composer.f0(nameSlot);
			}
			ls0 nameState = (ls0) nameSlot;
			Object addressSlot = composer.L();
			if (addressSlot == empty) {
				addressSlot = bj.H("");
				composer.f0(addressSlot);
			}
			ls0 addressState = (ls0) addressSlot;
			// The port field starts as the text 9777 and stays a string here; it reaches
			// AddHostDialog unparsed.
			Object portSlot = composer.L();
			if (portSlot == empty) {
				portSlot = bj.H("9777");
				composer.f0(portSlot);
			}
			ls0 portState = (ls0) portSlot;
			Object connectingSlot = composer.L();
			if (connectingSlot == empty) {
				connectingSlot = bj.H(Boolean.FALSE);
				composer.f0(connectingSlot);
			}
			ls0 connectingState = (ls0) connectingSlot;
			Object statusSlot = composer.L();
			if (statusSlot == empty) {
				statusSlot = bj.H(null);
				composer.f0(statusSlot);
			}
			ls0 statusState = (ls0) statusSlot;
			context.getClass();
			Triple defaults = DisplayModes.defaults(context);
			// Zero or negative settings fall back to the display's own mode
			int width = settings.width <= 0 ? ((Number) defaults.getFirst()).intValue() : settings.width;
			int height = settings.height <= 0 ? ((Number) defaults.getSecond()).intValue() : settings.height;
			// With settings 0×0@0 all three values come from the Triple, in the order first,
			// second, third.
			int fps = settings.fps <= 0 ? ((Number) defaults.getThird()).intValue() : settings.fps;
			Object discoverySlot = composer.L();
			if (discoverySlot == empty) {
				discoverySlot = new HostDiscovery(context);
				composer.f0(discoverySlot);
			}
			HostDiscovery discovery = (HostDiscovery) discoverySlot;
			Object hostsSlot = composer.L();
			if (hostsSlot == empty) {
				hostsSlot = bj.H(EmptyList.INSTANCE);
				composer.f0(hostsSlot);
			}
			ls0 hostsState = (ls0) hostsSlot;
			vb1 contract = new vb1(10);
			Object resultSlot = composer.L();
			if (resultSlot == empty) {
				resultSlot = new NoResult(14);
				composer.f0(resultSlot);
			}
			// The launcher comes from ne0.H with contract and the NoResult handler, and it is one
			// of the two inputs that rebuild the PermissionOrWake job below.
			sn0 launcher = ne0.H(contract, (Function1) resultSlot, composer, 48);
			// Either context or launcher testing as changed replaces the stored job, so it never
			// captures a stale launcher.
			boolean launchInvalid = composer.h(context) | composer.h(launcher);
			Object launchSlot = composer.L();
			if (launchInvalid || launchSlot == empty) {
				launchSlot = new PermissionOrWake(context, launcher, null, 0);
				composer.f0(launchSlot);
			}
			Function2 launchEffect = (Function2) launchSlot;
			Unit unit = Unit.INSTANCE;
			go0.h(launchEffect, composer, unit);
			boolean discoveryChanged = composer.h(discovery);
			Object discoveryEffectSlot = composer.L();
			if (discoveryChanged || discoveryEffectSlot == empty) {
				// The discovery object and the holder for discovered hosts both go to
				// DiscoveryEffect, which go0.e receives with unit as its key.
				discoveryEffectSlot = new DiscoveryEffect(11, discovery, hostsState);
				composer.f0(discoveryEffectSlot);
			}
			go0.e(unit, (Function1) discoveryEffectSlot, composer);
			Object identityStoreSlot = composer.L();
			if (identityStoreSlot == empty) {
				identityStoreSlot = new IdentityStore(context);
				composer.f0(identityStoreSlot);
			}
			IdentityStore identityStore = (IdentityStore) identityStoreSlot;
			Object knownStoreSlot = composer.L();
			if (knownStoreSlot == empty) {
				knownStoreSlot = new KnownHostStore(context);
				composer.f0(knownStoreSlot);
			}
			KnownHostStore knownStore = (KnownHostStore) knownStoreSlot;
			Object knownHostsSlot = composer.L();
			if (knownHostsSlot == empty) {
				// knownStore.all() is read only when the slot is first filled; after that the
				// saved list changes only through knownHostsState itself, which FollowMovedHosts
				// and SaveOrForget receive.
				knownHostsSlot = bj.H(knownStore.all());
				composer.f0(knownHostsSlot);
			}
			ls0 knownHostsState = (ls0) knownHostsSlot;
			List lanHosts = (List) hostsState.getValue();
			boolean knownStoreChanged = composer.h(knownStore);
			Object refreshSlot = composer.L();
			if (knownStoreChanged || refreshSlot == empty) {
				refreshSlot = new FollowMovedHosts(knownStore, hostsState, knownHostsState, null, 9);
				composer.f0(refreshSlot);
			}
			// lanHosts, the discovered list read during this call, is the key passed with the
			// FollowMovedHosts job.
			go0.h((Function2) refreshSlot, composer, lanHosts);
			Object identitySlot = composer.L();
			if (identitySlot == empty) {
				identitySlot = bj.H(null);
				composer.f0(identitySlot);
			}
			ls0 identityState = (ls0) identitySlot;
			boolean identityStoreChanged = composer.h(identityStore);
			Object identityEffectSlot = composer.L();
			if (identityStoreChanged || identityEffectSlot == empty) {
				// Until LoadIdentity fills identityState, connectToHost refuses to connect and
				// only sets a status message.
				identityEffectSlot = new LoadIdentity(identityStore, identityState, statusState, null, 3);
				composer.f0(identityEffectSlot);
			}
			go0.h((Function2) identityEffectSlot, composer, unit);
			Object pendingTrustSlot = composer.L();
			if (pendingTrustSlot == empty) {
				pendingTrustSlot = bj.H(null);
				composer.f0(pendingTrustSlot);
			}
			ls0 pendingTrustState = (ls0) pendingTrustSlot;
			Object approvalSlot = composer.L();
			if (approvalSlot == empty) {
				approvalSlot = bj.H(null);
				composer.f0(approvalSlot);
			}
			ls0 approvalState = (ls0) approvalSlot;
			Object editSlot = composer.L();
			if (editSlot == empty) {
				editSlot = bj.H(null);
				composer.f0(editSlot);
			}
			ls0 editState = (ls0) editSlot;
			// Discovered hosts that aren't saved yet, matched by fingerprint or by address and port
			Iterable discovered = (List) hostsState.getValue();
			// Built fresh on each call and in the order of the discovered list; it feeds the grid
			// and is one of the grid's rebuild checks.
			ArrayList newHosts = new ArrayList<>();
			for (Object item : discovered) {
				DiscoveredHost lanHost = (DiscoveredHost) item;
				List saved = (List) knownHostsState.getValue();
				boolean known = false;
				// An empty saved list skips the inner loop, so every discovered host counts as
				// new.
				if (saved == null || !saved.isEmpty()) {
					for (Object entry : saved) {
						KnownHost savedHost = (KnownHost) entry;
						String fingerprint = lanHost.getFingerprint();
						String fp;
						if (fingerprint != null) {
							fp = fingerprint.toLowerCase(Locale.ROOT);
						} else {
							fp = null;
						}
						// Both fingerprints must be non-empty and are compared lower-cased, so a
						// LAN value AB12 matches a saved ab12; an empty fingerprint falls through
						// to the address test.
						if (fp != null && fp.length() != 0 && savedHost.getFpHex().length() > 0) {
							String savedFp = savedHost.getFpHex().toLowerCase(Locale.ROOT);
							if (savedFp.equals(fp)) {
								known = true;
								break;
							}
						}
						if (Intrinsics.areEqual(savedHost.getAddress(), lanHost.getHost()) && savedHost.getPort() == lanHost.getPort()) {
							known = true;
							break;
						}
					}
				}
				if (!known) {
					newHosts.add(item);
				}
			}
			Object showAddSlot = composer.L();
			if (showAddSlot == empty) {
				showAddSlot = bj.H(Boolean.FALSE);
				composer.f0(showAddSlot);
			}
			ls0 showAddDialog = (ls0) showAddSlot;
			p20 fillModifier = ff1.b;
			no0 measurePolicy = ig.d(v2.e, false);
			int keyHash = Long.hashCode(composer.T);
			m01 locals = composer.l();
			fq0 modifier = bo.V(composer, fillModifier);
			un.b.getClass();
			qo nodeFactory = tn.b;
			composer.Z();
			if (composer.S) {
				composer.k(nodeFactory);
			} else {
				composer.i0();
			}
			pc.h(tn.f, composer, measurePolicy);
			pc.h(tn.e, composer, locals);
			pc.h(tn.g, composer, keyHash);
			pc.g(composer, tn.h);
			pc.h(tn.d, composer, modifier);
			z80 columns = new z80();
			// The 160 minimum cell size is checked against zero before the grid is laid out; lc0.a
			// receives the error text when it is not larger.
			if (zw.a(160.0F, 0.0F) <= 0) {
				lc0.a("Provided min size should be larger than zero.");
			}
			py0 padding = new py0(16.0F, 16.0F, 16.0F, 16.0F);
			uc rowSpacing = new uc(8.0F, new qc(0));
			uc columnSpacing = new uc(8.0F, new qc(0));
			boolean gridInvalid = composer.h(newHosts) | composer.h(knownStore) | composer.h(ioScope) | composer.h(discovery);
			int settingsChanged = dirty & 0xe;
			// The grid callback is rebuilt when newHosts, store, scope, discovery, context,
			// resolution or the settings bit changes, so HostGrid always sees the current values.
			boolean contentInvalid = gridInvalid | settingsChanged == 4 | composer.h(context) | composer.d(width)
					| composer.d(height) | composer.d(fps);
			Object gridContent = composer.L();
			if (contentInvalid || gridContent == empty) {
				gridContent = new HostGrid(newHosts, statusState, connectingState, knownHostsState, knownStore, ioScope, discovery,
						settings, context, width, height, fps, onConnected, identityState, hostsState, pendingTrustState,
						editState);
				composer.f0(gridContent);
			}
			zn.c(columns, fillModifier, null, padding, columnSpacing, rowSpacing, null, false, null, (Function1) gridContent,
					composer, 1772592);
			// The add button is disabled while the connecting flag is set.
			boolean addEnabled = !readFlag(connectingState);
			nf center = v2.m;
			fq0 addModifier = k5.z(v2.g(cq0.a, center), 20.0F);
			Object addClickSlot = composer.L();
			if (addClickSlot == empty) {
				addClickSlot = new ShowOrHide(showAddDialog, 5);
				composer.f0(addClickSlot);
			}
			bj.a((Function0) addClickSlot, addModifier, addEnabled, null, 0L, 0L, null, composer, 438);
			composer.p(true);
			// Each branch opens its own W group and closes it with p(false), even when it draws
			// nothing, so both sides make matching calls.
			if ((Boolean) showAddDialog.getValue()) {
				composer.W(-2100315748);
				String address = (String) addressState.getValue();
				Object addressChangeSlot = composer.L();
				if (addressChangeSlot == empty) {
					addressChangeSlot = new SetValue(addressState, 5);
					composer.f0(addressChangeSlot);
				}
				Function1 onAddressChange = (Function1) addressChangeSlot;
				String name = (String) nameState.getValue();
				Object nameChangeSlot = composer.L();
				if (nameChangeSlot == empty) {
					nameChangeSlot = new SetValue(nameState, 6);
					composer.f0(nameChangeSlot);
				}
				Function1 onNameChange = (Function1) nameChangeSlot;
				String port = (String) portState.getValue();
				Object portChangeSlot = composer.L();
				if (portChangeSlot == empty) {
					portChangeSlot = new SetValue(portState, 7);
					composer.f0(portChangeSlot);
				}
				Function1 onPortChange = (Function1) portChangeSlot;
				boolean connecting = (Boolean) connectingState.getValue();
				// With width 1920, height 1080 and fps 60 this reads 1920×1080@60.
				String resolution = width + "×" + height + "@" + fps;
				Object dismissSlot = composer.L();
				if (dismissSlot == empty) {
					dismissSlot = new ShowOrHide(showAddDialog, 6);
					composer.f0(dismissSlot);
				}
				Function0 onDismiss = (Function0) dismissSlot;
				// Unlike the grid callback, this one does not depend on newHosts, because the
				// dialog takes a typed address instead of a listed host.
				boolean connectInvalid = composer.h(knownStore) | composer.h(ioScope) | composer.h(discovery)
						| settingsChanged == 4 | composer.h(context) | composer.d(width) | composer.d(height)
						| composer.d(fps);
				Object connectSlot = composer.L();
				if (connectInvalid || connectSlot == empty) {
					connectSlot = new AddHostConnect(knownStore, discovery, ioScope, identityState, statusState, connectingState,
							hostsState, onConnected, settings, context, width, height, fps, pendingTrustState);
					composer.f0(connectSlot);
				}
				HostDialogs.AddHostDialog(address, onAddressChange, name, onNameChange, port, onPortChange, connecting,
						resolution, onDismiss, (Function3) connectSlot, composer, 100863024);
				composer.p(false);
			} else {
				composer.W(-2099878493);
				composer.p(false);
			}
			// pendingTrustState, filled by resolveTrustState, selects at most one of four dialogs,
			// and each dialog gets a dismiss callback built on the same holder.
			PendingTrust pending = (PendingTrust) pendingTrustState.getValue();
			if (pending == null) {
				composer.W(-2099810728);
				composer.p(false);
			} else {
				composer.W(-2099810727);
				PendingTrust.Kind kind = pending.getKind();
				switch (kind) {
					// A new host is offered both direct trust through TrustHost and a pairing
					// route through PairInstead with 0.
					case TRUST_NEW: {
						composer.W(418473882);
						boolean trustInvalid = composer.h(knownStore) | composer.h(ioScope) | composer.h(discovery)
								| settingsChanged == 4 | composer.h(context) | composer.d(width) | composer.d(height)
								| composer.d(fps) | composer.f(pending);
						Object trustSlot = composer.L();
						if (trustInvalid || trustSlot == empty) {
							trustSlot = new TrustHost(pending, pendingTrustState, knownStore, discovery, ioScope, identityState,
									statusState, connectingState, hostsState, onConnected, settings, context, width, height,
									fps);
							composer.f0(trustSlot);
						}
						Function0 onTrust = (Function0) trustSlot;
						boolean pendingChanged = composer.f(pending);
						Object secondSlot = composer.L();
						if (pendingChanged || secondSlot == empty) {
							secondSlot = new PairInstead(pending, pendingTrustState, 0);
							composer.f0(secondSlot);
						}
						Function0 onSecondAction = (Function0) secondSlot;
						Object dismissSlot = composer.L();
						if (dismissSlot == empty) {
							dismissSlot = new ShowOrHide(pendingTrustState, 7);
							composer.f0(dismissSlot);
						}
						HostDialogs.TrustNewHostDialog(pending, onTrust, onSecondAction, (Function0) dismissSlot, composer, 3072);
						composer.p(false);
						break;
					}
					// A changed fingerprint gets no direct-trust callback, only PairInstead with 1
					// and dismiss.
					case FP_CHANGED: {
						composer.W(418484732);
						boolean pendingChanged = composer.f(pending);
						Object actionSlot = composer.L();
						if (pendingChanged || actionSlot == empty) {
							actionSlot = new PairInstead(pending, pendingTrustState, 1);
							composer.f0(actionSlot);
						}
						Function0 onAction = (Function0) actionSlot;
						Object dismissSlot = composer.L();
						if (dismissSlot == empty) {
							dismissSlot = new ShowOrHide(pendingTrustState, 8);
							composer.f0(dismissSlot);
						}
						HostDialogs.FingerprintChangedDialog(pending, onAction, (Function0) dismissSlot, composer, 384);
						composer.p(false);
						break;
					}
					// RequestAccess is the only callback here given approvalState, which drives
					// the waiting dialog further down.
					case REQUEST_ACCESS: {
						composer.W(418492869);
						boolean requestInvalid = composer.h(discovery) | composer.h(ioScope) | settingsChanged == 4
								| composer.h(context) | composer.d(width) | composer.d(height) | composer.d(fps)
								| composer.h(knownStore) | composer.f(pending);
						Object requestSlot = composer.L();
						if (requestInvalid || requestSlot == empty) {
							requestSlot = new RequestAccess(width, height, fps, ioScope, onConnected, pendingTrustState, identityState,
									statusState, approvalState, connectingState, knownHostsState, settings, context,
									discovery, knownStore, pending);
							composer.f0(requestSlot);
						}
						Function0 onRequest = (Function0) requestSlot;
						boolean pendingChanged = composer.f(pending);
						Object secondSlot = composer.L();
						if (pendingChanged || secondSlot == empty) {
							secondSlot = new PairInstead(pending, pendingTrustState, 2);
							composer.f0(secondSlot);
						}
						Function0 onSecondAction = (Function0) secondSlot;
						Object dismissSlot = composer.L();
						if (dismissSlot == empty) {
							dismissSlot = new ShowOrHide(pendingTrustState, 9);
							composer.f0(dismissSlot);
						}
						HostDialogs.RequestAccessDialog(pending, onRequest, onSecondAction, (Function0) dismissSlot, composer,
								3072);
						composer.p(false);
						break;
					}
					case PAIR: {
						composer.W(418503214);
						// The identity may still be null here; PairDialog receives it as read.
						ClientIdentity identity = (ClientIdentity) identityState.getValue();
						boolean pairInvalid = composer.h(knownStore) | composer.f(pending) | composer.h(ioScope)
								| composer.h(discovery) | settingsChanged == 4 | composer.h(context) | composer.d(width)
								| composer.d(height) | composer.d(fps);
						Object pairSlot = composer.L();
						if (pairInvalid || pairSlot == empty) {
							pairSlot = new PairWithPin(width, height, fps, ioScope, onConnected, knownHostsState, pendingTrustState,
									identityState, statusState, connectingState, hostsState, settings, context, discovery,
									knownStore, pending);
							composer.f0(pairSlot);
						}
						Function1 onPair = (Function1) pairSlot;
						Object dismissSlot = composer.L();
						if (dismissSlot == empty) {
							dismissSlot = new ShowOrHide(pendingTrustState, 3);
							composer.f0(dismissSlot);
						}
						HostDialogs.PairDialog(pending, identity, onPair, (Function0) dismissSlot, composer, 3072);
						composer.p(false);
						break;
					}
					// A kind not listed calls qc.m() and returns, before the restart block at the
					// end is reached.
					default:
						composer.W(418473185);
						composer.p(false);
						qc.m();
						return;
				}
				composer.p(false);
			}
			AccessWait waiting = (AccessWait) approvalState.getValue();
			// Shown for as long as approvalState holds a wait. Cancelling is handled by CancelWait with
			// the discovery and connecting flag.
			if (waiting == null) {
				composer.W(-2098298455);
				composer.p(false);
			} else {
				composer.W(-2098298454);
				String name = waiting.target.getName();
				boolean waitingInvalid = composer.h(waiting) | composer.h(discovery);
				Object cancelSlot = composer.L();
				if (waitingInvalid || cancelSlot == empty) {
					// The cancel callback is rebuilt when the wait or the discovery object
					// changes.
					cancelSlot = new CancelWait(waiting, discovery, approvalState, connectingState, 0);
					composer.f0(cancelSlot);
				}
				HostDialogs.AwaitingApprovalDialog(name, (Function0) cancelSlot, composer, 0);
				composer.p(false);
			}
			KnownHost selected = (KnownHost) editState.getValue();
			if (selected == null) {
				composer.W(-2097936778);
				composer.p(false);
			} else {
				composer.W(-2097936777);
				// SaveOrForget gets the store, the selected entry and both holders, so the saved
				// list and the open dialog can be updated together.
				boolean editInvalid = composer.h(knownStore) | composer.h(selected);
				Object confirmSlot = composer.L();
				if (editInvalid || confirmSlot == empty) {
					confirmSlot = new SaveOrForget(knownStore, selected, knownHostsState, editState, 1);
					composer.f0(confirmSlot);
				}
				Function1 onConfirm = (Function1) confirmSlot;
				Object dismissSlot = composer.L();
				if (dismissSlot == empty) {
					dismissSlot = new ShowOrHide(editState, 4);
					composer.f0(dismissSlot);
				}
				HostDialogs.HostOptionsDialog(selected, onConfirm, (Function0) dismissSlot, composer, 384);
				composer.p(false);
			}
		} else {
			composer.R();
		}
		// When r() returns a scope, its field d gets a Recompose holding the original changed
		// value with settings and onConnected.
		m51 restartScope = composer.r();
		if (restartScope != null) {
			restartScope.d = new Recompose(changed, 5, settings, onConnected);
		}
	}

	// Bits 0x10000 and 0x20000 of defaultsMask leave the discovered host and the label unset
	public static void resolveTrustState(KnownHostStore knownStore, HostDiscovery discovery, ys ioScope, ls0 identityState,
			ls0 statusState, ls0 connectingState, ls0 hostsState, Function1 onConnected, StreamSettings settings, Context context,
			int width, int height, int fps, ls0 pendingTrustState, String host, int port, DiscoveredHost discoveredHost,
			String label, int defaultsMask) {
		// Stays null unless a trimmed label with at least one character is found.
		String trimmedLabel = null;
		DiscoveredHost lanHost;
		if ((defaultsMask & 0x10000) != 0) {
			lanHost = null;
		} else {
			lanHost = discoveredHost;
		}
		String givenLabel;
		if ((defaultsMask & 0x20000) != 0) {
			givenLabel = null;
		} else {
			givenLabel = label;
		}
		// Decision order: a saved entry for host and port connects at once when there is no LAN
		// fingerprint or it equals the saved one; a saved entry with another fingerprint becomes
		// FP_CHANGED; an unsaved LAN host that doesn't need pairing becomes TRUST_NEW; anything
		// else, such as a typed address with no LAN host, becomes REQUEST_ACCESS.
		KnownHost knownEntry = knownStore.get(host, port);
		String fingerprint;
		String fp;
		// A LAN host without a fingerprint gives fp null, so a saved entry for the same address is
		// taken without any fingerprint check.
		if (lanHost != null && (fingerprint = lanHost.getFingerprint()) != null) {
			fp = fingerprint.toLowerCase(Locale.ROOT);
		} else {
			fp = null;
		}
		String name;
		// The display name is the saved name, else the LAN name, else the trimmed label, else
		// the raw host. An empty label result also falls back to the host.
		if (knownEntry == null || (name = knownEntry.getName()) == null) {
			if (lanHost != null) {
				name = lanHost.getName();
			} else {
				if (givenLabel != null) {
					// A label of spaces trims to an empty string and so falls back to host, as a
					// null label does.
					String trimmed = StringsKt.trim(givenLabel).toString();
					if (trimmed != null && trimmed.length() > 0) {
						trimmedLabel = trimmed;
					}
				}
				if (trimmedLabel == null) {
					name = host;
				} else {
					name = trimmedLabel;
				}
			}
		}
		if (knownEntry != null && (fp == null || fp.equals(knownEntry.getFpHex()))) {
			// The connect call uses the saved name and fingerprint, not the computed name or the
			// LAN values.
			connectToHost(knownStore, discovery, ioScope, identityState, statusState, connectingState, hostsState,
					onConnected, settings, context, width, height, fps, host, port, knownEntry.getName(),
					knownEntry.getFpHex());
			return;
		}
		if (knownEntry != null) {
			// The dialog shows the saved name, which may be null, with the new fingerprint fp.
			pendingTrustState.setValue(new PendingTrust(host, port, knownEntry.getName(), fp, PendingTrust.Kind.FP_CHANGED));
			return;
		}
		if (lanHost != null && !lanHost.getPairingRequired()) {
			pendingTrustState.setValue(new PendingTrust(host, port, name, lanHost.getFingerprint(), PendingTrust.Kind.TRUST_NEW));
			return;
		}
		pendingTrustState.setValue(new PendingTrust(host, port, name, fp, PendingTrust.Kind.REQUEST_ACCESS));
	}

	/** Setting the connecting flag disables the add button until the connection job clears it. */
	public static final void connectToHost(KnownHostStore knownStore, HostDiscovery discovery, ys ioScope, ls0 identityState, ls0 statusState, ls0 connectingState, ls0 hostsState, Function1 onConnected, StreamSettings settings, Context context, int width, int height, int fps, String host, int port, String name, String fp) {
		// Without an identity nothing else happens: the connecting flag, discovery and any wake
		// job are left untouched.
		ClientIdentity currentIdentity = (ClientIdentity) identityState.getValue();
		if (currentIdentity == null) {
			statusState.setValue("Identity not ready yet — try again in a moment");
			return;
		}
		setFlag(connectingState, true);
		statusState.setValue("Connecting to " + host + ":" + port + "…");
		KnownHost entry = knownStore.get(host, port);
		if (entry != null) {
			Collection mac = entry.getMac();
			if (mac != null) {
				if (!mac.isEmpty()) {
					List lanHosts = (List) hostsState.getValue();
					// An empty discovered list keeps the MAC, so the wake job is launched.
					if (lanHosts == null || !lanHosts.isEmpty()) {
						for (Object item : lanHosts) {
							DiscoveredHost lanHost = (DiscoveredHost) item;
							if (Intrinsics.areEqual(lanHost.getHost(), host) && lanHost.getPort() == port) {
								mac = null;
								break;
							}
						}
					}
				} else {
					mac = null;
				}
				// Only for a saved host with a MAC that isn't among the discovered hosts
				if (mac != null) {
					// The wake job runs on ioScope with hu.f and is launched before discovery is
					// stopped and before the connection job starts.
					gr1.F(ioScope, hu.f, new PermissionOrWake(mac, host, null, 2), 2);
				}
			}
		}
		// Discovery is stopped before the connection job is launched, and ConnectJob also receives
		// discovery.
		discovery.stop();
		// ConnectJob gets connectingState and statusState, which hold the flag and text set just
		// above.
		gr1.F(ioScope, null, new ConnectJob(currentIdentity, host, port, fp, knownStore, name, onConnected, discovery, settings,
				context, width, height, fps, connectingState, statusState, null), 3);
	}

	/**
	 * Unboxes the holder's value, so it must hold a Boolean; the connecting flag and the
	 * add-dialog flag both start at FALSE.
	 */
	public static final boolean readFlag(ls0 state) {
		return (Boolean) state.getValue();
	}

	/**
	 * Autoboxes v into the holder; readFlag reads it back.
	 */
	public static final void setFlag(ls0 state, boolean v) {
		state.setValue(v);
	}

	/**
	 * Asks for a stream session and returns whatever gr1.O gives back for the suspended
	 * ConnectRequest run on hu.f.
	 */
	public static final Object requestSession(StreamSettings settings, Context context, int width, int height, int fps, ClientIdentity currentIdentity, String host, int port, String name, int rank, Continuation continuation) {
		// HDR is requested only when the setting is on and DisplayModes.supportsHdr reports
		// support for the display.
		boolean hdr = settings.hdr && DisplayModes.supportsHdr(context);
		int layout = settings.gamepadLayout;
		// A layout of 0 means detect: the first connected device is used, or null when the
		// connected list is empty.
		int gamepadLayout = layout == 0 ? GamepadLayouts.detect((InputDevice) CollectionsKt.firstOrNull(GamepadLayouts.connected())) : layout;
		return gr1.O(hu.f, new ConnectRequest(host, port, width, height, fps, currentIdentity, name, settings, gamepadLayout, hdr,
				rank, null), continuation);
	}
}
