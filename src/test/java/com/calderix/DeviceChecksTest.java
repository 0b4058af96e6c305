/*
 * Exercises the device and app checks that NativeAdapter exposes to JavaScript, each of which
 * settles a promise: root detection from Build values, VPN detection from network capabilities,
 * integrity token verification, signing certificate hashes, certificate fetching, and React
 * context restart. Every promise made by promise() appends its resolve or reject value to results
 * in call order, so each test asserts one list that covers all of its calls. Integrity tokens come
 * from an issuer installed on IntegrityManagerFactory, and noIntegrityTokens clears it after every
 * test.
 */
package com.calderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Base64;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.google.android.play.core.integrity.IntegrityManagerFactory;

import org.jose4j.jwe.ContentEncryptionAlgorithmIdentifiers;
import org.jose4j.jwe.JsonWebEncryption;
import org.jose4j.jwe.KeyManagementAlgorithmIdentifiers;
import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

@RunWith(RobolectricTestRunner.class)
public class DeviceChecksTest {
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * Read once per test instance, so after restartApplication this still refers to the adapter from
   * the earlier context.
   */
  private final NativeAdapter adapter = App.nativeAdapter();
  private final List<Object> results = new ArrayList<>();

  private Promise promise() {
    // Resolve and reject both append to results, so the assertions rest on the values alone, not
    // on which side was called.
    return new PromiseImpl(args -> results.add(args[0]), args -> results.add(args[0]));
  }

  @After
  public void noIntegrityTokens() {
    // The issuer is static, so it is cleared to keep one test's issuer from reaching the next.
    // With no issuer set, verifyIntegrityToken runs as it does on that test's first call.
    IntegrityManagerFactory.setTokenIssuer(null);
  }

  @Test
  public void checkRootStatusResolvesTheFirstCheckThatHolds() throws Exception {
    // First call: a release-keys build on qcom hardware with an arm64 ABI.
    ShadowBuild.setTags("release-keys");
    ShadowBuild.setFingerprint("samsung/a52q/a52q:14/UP1A/A525FXXU:user/release-keys");
    ShadowBuild.setHardware("qcom");
    ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a"});
    adapter.checkRootStatus(promise());

    // Only the hardware changes, to the emulator's ranchu, so a second value that differs shows
    // this check holding.
    ShadowBuild.setHardware("ranchu");
    adapter.checkRootStatus(promise());

    // The hardware still reads ranchu, so a third value that differs from the second means the
    // tags check runs before the hardware check.
    ShadowBuild.setTags("test-keys");
    adapter.checkRootStatus(promise());

    assertEquals(List.of("1hfpheta", "BzbGKaXq", "tok7nlav"), results);
  }

  @Test
  public void checkVpnConnectedResolvesWhetherANetworkIsAVpn() {
    ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
    // Called before any VPN network exists.
    adapter.checkVpnConnected(promise());

    Network vpn = ShadowNetwork.newInstance(7);
    NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
    shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
    // Reuses the active network's info, so that addNetwork has a NetworkInfo to store for the new
    // network.
    shadowOf(connectivity).addNetwork(vpn, connectivity.getActiveNetworkInfo());
    // The VPN transport is found only through the capabilities set for this same Network.
    shadowOf(connectivity).setNetworkCapabilities(vpn, capabilities);
    adapter.checkVpnConnected(promise());

    assertEquals(List.of("T8ROiNpS", "kQnxq5qa"), results);
  }

  /**
   * Builds a compact JWE. A256KW wraps a random content key with the 256-bit AES key, and
   * AES-256-GCM encrypts the payload with that content key.
   */
  private static String encrypt(String payload, SecretKey aesKey) {
    try {
      JsonWebEncryption jwe = new JsonWebEncryption();
      jwe.setAlgorithmHeaderValue(KeyManagementAlgorithmIdentifiers.A256KW);
      jwe.setEncryptionMethodHeaderParameter(ContentEncryptionAlgorithmIdentifiers.AES_256_GCM);
      jwe.setKey(aesKey);
      jwe.setPayload(payload);
      return jwe.getCompactSerialization();
    } catch (Exception e) {
      // Checked exceptions become unchecked so that the issuer lambdas can call this.
      throw new IllegalStateException(e);
    }
  }

  /**
   * Signs the payload with ES256 and then encrypts it with encrypt, giving a signed-then-encrypted
   * token.
   */
  private static String integrityToken(String nonce, String appVerdict, SecretKey aesKey, KeyPair signingKeys) {
    try {
      JsonWebSignature jws = new JsonWebSignature();
      jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.ECDSA_USING_P256_CURVE_AND_SHA256);
      jws.setKey(signingKeys.getPrivate());
      // The JSON is built by concatenation, so the nonce and verdict must not contain quotes. The
      // device verdict always passes.
      jws.setPayload("{\"requestDetails\": {\"nonce\": \"" + nonce + "\"},"
          + " \"appIntegrity\": {\"appRecognitionVerdict\": \"" + appVerdict + "\"},"
          + " \"deviceIntegrity\": {\"deviceRecognitionVerdict\": [\"MEETS_DEVICE_INTEGRITY\"]}}");
      return encrypt(jws.getCompactSerialization(), aesKey);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static SecretKey aesKey() throws Exception {
    KeyGenerator aes = KeyGenerator.getInstance("AES");
    // 256 bits, to match the A256KW key wrapping.
    aes.init(256);
    return aes.generateKey();
  }

  @Test
  public void verifyIntegrityTokenResolvesTheNonceOfAValidTokenElseTheFailedCheck() throws Exception {
    SecretKey aesKey = aesKey();
    KeyPairGenerator ec = KeyPairGenerator.getInstance("EC");
    ec.initialize(256);
    KeyPair signingKeys = ec.generateKeyPair();
    // NO_WRAP keeps each key on one line. getEncoded gives the EC public key in X.509 form.
    String aesKeyBase64 = Base64.encodeToString(aesKey.getEncoded(), Base64.NO_WRAP);
    String publicKeyBase64 = Base64.encodeToString(signingKeys.getPublic().getEncoded(), Base64.NO_WRAP);
    List<String> nonces = new ArrayList<>();
    SecretKey otherAesKey = aesKey();
    // In order: a valid token that echoes the nonce and records it, a wrong nonce, an unrecognized
    // app verdict, text that is not a JWE, encryption under another AES key, and a JWE whose
    // payload is not a signed JWS.
    List<Function<String, String>> issuers = List.of(
        nonce -> {
          nonces.add(nonce);
          return integrityToken(nonce, "PLAY_RECOGNIZED", aesKey, signingKeys);
        },
        nonce -> integrityToken("another nonce", "PLAY_RECOGNIZED", aesKey, signingKeys),
        nonce -> integrityToken(nonce, "UNRECOGNIZED_VERSION", aesKey, signingKeys),
        nonce -> "not a token",
        nonce -> integrityToken(nonce, "PLAY_RECOGNIZED", otherAesKey, signingKeys),
        nonce -> encrypt("not signed", aesKey));

    // First call, made before any issuer is set.
    adapter.verifyIntegrityToken(aesKeyBase64, publicKeyBase64, promise());
    // Idled after every call so that work posted to the main thread finishes, which keeps results
    // in call order.
    App.idleMainLooper();
    for (Function<String, String> issuer : issuers) {
      IntegrityManagerFactory.setTokenIssuer(issuer);
      adapter.verifyIntegrityToken(aesKeyBase64, publicKeyBase64, promise());
      App.idleMainLooper();
    }

    // Only the valid token yields its own nonce, captured by the first issuer. Every other entry
    // is the value for its case, in the order the calls were made.
    assertEquals(List.of("krebx7qykkcgbby12", nonces.get(0), "krebx7qykkcgbby8", "krebx7qykkcgbby9",
        "krebx7qykkcgbby2", "krebx7qykkcgbby4", "krebx7qykkcgbby5"), results);
  }

  @Test
  public void getAppSignaturesResolvesTheSha1OfEverySigningCertificate() throws Exception {
    // Called before the package has any signing info.
    adapter.getAppSignatures(promise());

    byte[] certificate = "signing certificate".getBytes();
    SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
    shadowOf(signingInfo).setSignatures(new Signature[] {new Signature(certificate)});
    // Writes the signing info straight into the package manager's stored PackageInfo for this app.
    shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signingInfo = signingInfo;
    adapter.getAppSignatures(promise());

    // DEFAULT rather than NO_WRAP, so a 20-byte SHA-1 becomes 28 Base64 characters followed by a
    // newline, which the adapter's value must match exactly.
    String sha1 = Base64.encodeToString(MessageDigest.getInstance("SHA1").digest(certificate), Base64.DEFAULT);
    assertEquals(List.of("d4db2d36", sha1), results);
  }

  @Test
  public void getCertificateHashesResolvesCertfailureWhenTheServerCannotBeReached() {
    // No server can be reached here, so fetching the certificates fails and the value is
    // certfailure.
    adapter.getCertificateHashes(promise());

    assertEquals(List.of("certfailure"), results);
  }

  @Test
  public void restartApplicationRecreatesTheReactContextWhenAnActivityIsCurrent() {
    ReactContext before = App.reactInstanceManager().getCurrentReactContext();
    // No activity has been launched yet, so the restart must leave the current context as it is.
    adapter.restartApplication();
    App.idleMainLooper();
    assertSame(before, App.reactInstanceManager().getCurrentReactContext());

    // Launching resumes an activity, and after that the restart replaces the context.
    App.launch(new Intent(Intent.ACTION_MAIN));
    adapter.restartApplication();
    App.idleMainLooper();
    assertNotSame(before, App.reactInstanceManager().getCurrentReactContext());
  }
}
