/*
 * Runs the whole app under Robolectric against StandInHost instances on loopback addresses and
 * reads the screen back as text. start builds MainActivity and waits for the identity, waitFor
 * polls a condition while idling the main looper, and screen renders buttons as [label], disabled
 * ones with " (disabled)", and fields as hint: text. Each test sets up hosts and saved entries
 * before start, since the app reads them when it opens; stopAll closes the hosts and the activity
 * afterwards.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.*;

import io.unom.punktfunk.kit.security.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.net.*;
import java.util.*;
import java.util.function.BooleanSupplier;

/** The app from its start, with stand-in hosts on loopback. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	final List<StandInHost> hosts = new ArrayList<>();
	ActivityController<MainActivity> controller;

	@After
	public final void stopAll() throws Exception {
		for (StandInHost host : hosts) {
			host.close();
		}
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	StandInHost host(String name, boolean pairing, boolean announce) throws Exception {
		hosts.add(new StandInHost(name, "127.0.0." + (hosts.size() + 2), pairing, announce ? "127.0.0.1" : null));
		return hosts.get(hosts.size() - 1);
	}

	MainActivity start() throws InterruptedException {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The identity loads just after it is saved.
		waitFor(() -> controller.get().getSharedPreferences("identity", Context.MODE_PRIVATE).contains("public"));
		Thread.sleep(99);
		return controller.get();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Each pass idles the main looper before testing the condition; the loop fails after 10
		// seconds.
		for (long deadline = System.currentTimeMillis() + 10000; !idle() || !condition.getAsBoolean(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
		}
	}

	static boolean idle() {
		shadowOf(Looper.getMainLooper()).idle();
		// Always true, so it can sit in a loop condition for its side effect.
		return true;
	}

	List<TextView> views() {
		ViewGroup scroll = controller.get().findViewById(android.R.id.content);
		// content, then ScrollView, then LinearLayout: the tree MainActivity builds.
		ViewGroup root = (ViewGroup) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
		List<TextView> views = new ArrayList<>();
		for (int i = 0; i < root.getChildCount(); i++) {
			views.add((TextView) root.getChildAt(i));
		}
		return views;
	}

	String screen() {
		StringBuilder text = new StringBuilder();
		for (TextView view : views()) {
			text.append(view instanceof Button ? "[" + view.getText() + (view.isEnabled() ? "]" : " (disabled)]")
					: view instanceof EditText ? view.getHint() + ": " + view.getText() : view.getText()).append('\n');
		}
		return text.toString();
	}

	TextView button(String label) {
		return views().stream().filter(v -> v instanceof Button && v.getText().toString().startsWith(label)).findFirst()
				.orElse(null);
	}

	void click(String label) throws InterruptedException {
		waitFor(() -> button(label) != null);
		button(label).performClick();
		idle();
	}

	void type(String hint, String value) {
		idle();
		views().stream().filter(v -> hint.equals(String.valueOf(v.getHint()))).forEach(v -> v.setText(value));
		idle();
	}

	void waitForText(String text) throws InterruptedException {
		waitFor(() -> screen().contains(text));
	}

	void waitForSession(String name) throws InterruptedException {
		waitFor(() -> controller.get().getTitle().toString().startsWith("Connected to " + name));
	}

	static KnownHostStore store() {
		return new KnownHostStore(RuntimeEnvironment.getApplication());
	}

	static void save(String address, int port, String name, String fp, String... mac) {
		store().put(new KnownHost(address, port, name, fp, List.of(mac)));
	}

	@Test
	public void opensWithAddHostKeepsItsIdentityAndStopsDiscovery() throws Exception {
		MainActivity activity = start();
		assertTrue(button("Add host").isEnabled());
		waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
		assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		String key = activity.getSharedPreferences("identity", Context.MODE_PRIVATE).getString("public", "");
		controller.pause().stop().destroy();
		// A plain bind to 9777 fails while HostDiscovery holds the port, so success here shows
		// destroy released it.
		new DatagramSocket(9777).close(); // discovery stopped
		// A second start reads the same public key instead of generating one.
		assertEquals(key, start().getSharedPreferences("identity", Context.MODE_PRIVATE).getString("public", ""));
	}

	@Test
	public void listsNewHostsAndSavedOnesOnce() throws Exception {
		StandInHost den = host("Den", false, true);
		StandInHost office = host("Office", false, true);
		save("127.0.0.2", den.port + 1, "Old den", "");
		save("127.0.0.9", 1, "Saved office", office.fp.toUpperCase());
		start();
		// Saved hosts come first in key order, then Den as the only unsaved one; Office shows
		// once, under its saved name.
		waitForText("[Old den\n127.0.0.2:" + (den.port + 1) + "]\n[Saved office\n127.0.0.3:" + office.port
				+ "]\n[Den\n127.0.0.2:" + den.port + "]\n[Add host]");
	}

	@Test
	public void transformedTextComparesHashesAndPrintsBothFields() {
		kv0 mapping = new kv0() {
		};
		// Equality and hash follow both the text and the mapping; toString prints both.
		TransformedText text = new TransformedText(new wb("pin"), mapping);
		assertEquals(text.hashCode(), new TransformedText(new wb("pin"), mapping).hashCode());
		assertEquals(text, new TransformedText(new wb("pin"), mapping));
		assertNotEquals(text, new TransformedText(new wb("PIN"), mapping));
		assertNotEquals(text, new TransformedText(new wb("pin"), null));
		assertEquals("TransformedText(text=pin, offsetMapping=" + mapping + ")", text.toString());
	}

	@Test
	public void addHostChecksItsFieldsAndAsksForAccess() throws Exception {
		start();
		click("Add host");
		// Default port 9777 and the display mode 470×320@60; Connect starts disabled with no
		// address.
		assertTrue(screen().contains("Port: 9777\nStream: 470×320@60\n[Connect (disabled)]"));
		click("Cancel");
		assertFalse(screen().contains("Stream:"));
		click("Add host");
		type("Address", " 127.0.0.9 ");
		// 65536 passes the digit check but not the range check.
		type("Port", "65536");
		assertTrue(screen().contains("[Connect (disabled)]"));
		type("Port", "1");
		click("Connect");
		// An unknown host that is not announcing gets the access dialog; with no name, the address
		// is shown as the name.
		assertTrue(screen().contains("Request access\n127.0.0.9\n127.0.0.9:1"));
		click("Cancel");
		click("Add host");
		type("Name", " Attic ");
		click("Connect");
		// The typed name arrives trimmed in the dialog.
		assertTrue(screen().contains("Request access\nAttic\n127.0.0.9:1"));
	}

	@Test
	public void trustingANewHostConnectsAndSavesIt() throws Exception {
		StandInHost den = host("Den", false, true);
		start();
		click("Den");
		// An announcing host without the pairing flag gets the trust dialog showing its
		// fingerprint.
		assertTrue(screen().contains("Trust new host\nDen\n127.0.0.2:" + den.port + "\nFingerprint: " + den.fp));
		click("Pair with PIN");
		assertTrue(screen().contains("Pair with Den"));
		click("Cancel");
		click("Den");
		click("Trust");
		waitForSession("Den 470×320@60");
		// Default settings send layout 1 and hdr false.
		assertEquals(1, den.lastRequest.getInt("layout"));
		assertFalse(den.lastRequest.getBoolean("hdr"));
		// Saved with the MAC from the session answer.
		assertEquals(new KnownHost("127.0.0.2", den.port, "Den", den.fp, List.of("02:00:00:00:00:0b")), store().all().get(0));
	}

	@Test
	public void hostOptionsRenameAndForget() throws Exception {
		save("127.0.0.9", 1, "Attic", "ab");
		start();
		// A long click opens the options dialog; Save renames in place and Forget leaves only Add
		// host.
		button("Attic").performLongClick();
		type("Name", "Loft");
		click("Save");
		assertTrue(screen().startsWith("[Loft\n127.0.0.9:1]"));
		button("Loft").performLongClick();
		click("Forget");
		assertTrue(screen().startsWith("[Add host]"));
	}

	@Test
	public void wakesOnlyASavedHostThatIsNotDiscovered() throws Exception {
		StandInHost den = host("Den", false, true);
		save("127.0.0.2", den.port, "Den", den.fp, "02:00:00:00:00:0b");
		save("127.0.0.9", 1, "Attic", "ab", "02-00-00-00-00-0a");
		try (DatagramSocket wol = new DatagramSocket(9, InetAddress.getByName("127.0.0.1"))) {
			wol.setSoTimeout(3000);
			start();
			click("Attic");
			DatagramPacket packet = new DatagramPacket(new byte[200], 200);
			wol.receive(packet);
			assertEquals(102, packet.getLength());
			// Byte 5 is the last 0xff, read as signed -1; byte 101 is the MAC's last octet 0x0a,
			// which is 10.
			assertEquals(-1, packet.getData()[5]);
			assertEquals(10, packet.getData()[101]);
			// The pause lets Den's announcement arrive, so Den counts as discovered and gets no
			// wake packet within the 3-second timeout.
			Thread.sleep(1000);
			click("Den");
			assertThrows(SocketTimeoutException.class, () -> wol.receive(packet));
		}
	}

	@Test
	public void withoutAnIdentityAConnectOnlySaysSo() throws Exception {
		// "AAAA" is not a valid key encoding, so load fails and the status shows the exception's
		// message.
		RuntimeEnvironment.getApplication().getSharedPreferences("identity", Context.MODE_PRIVATE).edit()
				.putString("public", "AAAA").commit();
		save("127.0.0.9", 1, "Attic", "ab");
		start();
		waitForText("Exception");
		click("Attic");
		assertTrue(screen().startsWith("Identity not ready yet — try again in a moment\n[Attic"));
	}

	@Test
	public void savedHostWithAnotherFingerprintPairsAgainWithThePin() throws Exception {
		StandInHost den = host("Den", false, true);
		save("127.0.0.2", den.port, "Old den", "ab");
		start();
		// Waiting for Den's announcement means the saved host is seen with a different
		// fingerprint.
		Thread.sleep(1000);
		for (String pin : new String[] {"0000", "1234"}) {
			click("Old den");
			assertTrue(screen().contains("Fingerprint changed\nOld den"));
			click("Pair again");
			assertTrue(screen().contains("Pair with Old den") && screen().contains("[Pair (disabled)]"));
			type("PIN", pin);
			click("Pair");
			// The first PIN is refused with the host's "Wrong PIN"; for the second the empty text
			// matches at once, and the session is awaited below.
			waitForText(pin.equals("0000") ? "Wrong PIN" : "");
		}
		waitForSession("Den");
		// Pairing replaced the old fingerprint with the one the host returned.
		assertEquals(den.fp, store().get("127.0.0.2", den.port).getFpHex());
	}

	@Test
	public void savedHostConnectsOnlyWithItsFingerprintAndAnswer() throws Exception {
		StandInHost den = host("Den", false, false);
		StandInHost fake = host("Fake", false, false);
		save("127.0.0.2", den.port, "Den", den.fp);
		// Fake is saved with Den's fingerprint, so its own answer fails the check.
		save("127.0.0.3", fake.port, "Fake", den.fp);
		save("127.0.0.1", 1, "Gone", "ab");
		start();
		click("Fake");
		waitForText("The host's fingerprint is not the trusted one");
		// The bind fails because discovery restarted after the failure.
		assertThrows(BindException.class, () -> new DatagramSocket(9777)); // discovery runs again
		click("Gone");
		waitForText("Connection refused");
		// The connecting flag was cleared, so the buttons work again.
		assertTrue(button("Add host").isEnabled());
		click("Den");
		waitForSession("Den");
	}

	@Test
	public void accessRequestWaitsForTheOwnerOrAPin() throws Exception {
		// Pairing hosts get the access dialog instead of the trust dialog.
		host("Den", true, true);
		StandInHost office = host("Office", true, true);
		StandInHost attic = host("Attic", true, true);
		start();
		click("Den");
		assertTrue(screen().contains("Request access\nDen"));
		click("Enter PIN");
		// Build.MODEL reads robolectric here.
		assertTrue(screen().contains("This device: robolectric\nFingerprint: "));
		click("Cancel");
		click("Den");
		click("Request access");
		// While waiting, the host buttons are disabled.
		assertTrue(screen().contains("[Add host (disabled)]\nWaiting for Den to approve this device…"));
		click("Cancel");
		assertTrue(screen().endsWith("[Add host]\n"));
		// Cancel restarted discovery, so the port is taken again.
		assertThrows(BindException.class, () -> new DatagramSocket(9777));
		click("Office");
		click("Request access");
		office.approve(false);
		// A denial shows the host's error text.
		waitForText("The host's owner denied access\n");
		click("Attic");
		click("Request access");
		attic.approve(true);
		waitForSession("Attic");
	}
}
