/*
 * Loads this device's EC key pair from private preferences, generating and saving a 256-bit one on
 * the first call. Keys are kept as Base64 of their X.509 and PKCS#8 encodings and rebuilt through
 * an EC KeyFactory; the device name is always Build.MODEL.
 */
package io.unom.punktfunk.kit.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import java.security.*;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/** This device's identity in the app's private storage, created on first use. */
public final class IdentityStore {
	private final SharedPreferences prefs;

	public IdentityStore(Context context) {
		prefs = context.getSharedPreferences("identity", Context.MODE_PRIVATE);
	}

	public synchronized ClientIdentity load() throws GeneralSecurityException {
		String publicKey = prefs.getString("public", null);
		if (publicKey == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
			generator.initialize(256);
			KeyPair keys = generator.generateKeyPair();
			// commit writes synchronously, so the pair is stored before load returns and every
			// later load reads the same keys.
			prefs.edit().putString("public", Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP))
					.putString("private", Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP)).commit();
			return new ClientIdentity(Build.MODEL, keys);
		}
		// A stored value that does not decode to a valid key makes load throw; nothing is
		// regenerated.
		KeyFactory factory = KeyFactory.getInstance("EC");
		return new ClientIdentity(Build.MODEL, new KeyPair(
				factory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP))),
				factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(prefs.getString("private", ""), Base64.NO_WRAP)))));
	}
}
