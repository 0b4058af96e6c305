/*
 * Exposes a React Native module whose methods resolve promises or invoke callbacks with short
 * opaque codes or computed strings. It covers device checks (root files, system properties,
 * bootloader, emulator, VPN, Play Integrity verdicts, signing certificates and server certificate
 * hashes) and maps remote content URLs onto files under the app's files directory. It also reads
 * or deletes those files, and starts background downloads that report progress through a shared
 * notification builder. The root check calls the helper checks in a fixed order and resolves the
 * promise as soon as one fires. The notification methods share mBuilder and mNotifyManager, so
 * initializeNotificationProgress must run before the update and complete calls.
 */
package com.calderix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jose4j.jwe.JsonWebEncryption;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.jwx.JsonWebStructure;
import org.jose4j.lang.JoseException;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdapter extends ReactContextBaseJavaModule {
    /**
     * Hashes the certificate bytes with SHA-1 and Base64-encodes the 20-byte digest;
     * Base64.DEFAULT appends a trailing newline, so each string ends in "\n". Returns null if SHA1
     * is unavailable, and that null is added to the caller's list as is.
     */
    private static String getSignatureString(Signature sig) {
        byte[] signature = sig.toByteArray();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(signature);
            return Base64.encodeToString(md.digest(), Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Skips null entries in the array but keeps the order of the rest; an empty array yields an
     * empty list, which getAppSignatures treats like no signatures at all.
     */
    private static List<String> getSignaturesList(Signature[] signatures) {
        List<String> signatureStrings = new ArrayList<>();
        for (Signature signature : signatures) {
            if(signature != null)
                signatureStrings.add(getSignatureString(signature));
        }
        return signatureStrings;
    }
    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The separator is appended
     * so a sibling such as "/data/files2" does not pass as inside "/data/files".
     */
    private static boolean isInsideDirectory(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    /**
     * Deletes depth-first and stops at the first failure, so a false result can leave part of the
     * tree deleted. When given a plain file, list() returns null and only the final delete runs.
     */
    private static boolean removeDirectory(File directory) {
        String[] files = directory.list();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File f = new File(directory, files[i]);
                if (f.isDirectory()) {
                    if (!removeDirectory(f))
                        return false;
                }
                else if (!f.delete())
                    return false;
            }
        }
        return directory.delete();
    }

    /**
     * Keeps the bridge context for system services, the package manager and getFilesDir in the
     * methods below.
     */
    public NativeAdapter(ReactApplicationContext context) {
        super(context);
        mContext = context;
    }

    @Override
    public String getName() {
        return "NativeAdapter";
    }

    public ReactApplicationContext mContext;

    @ReactMethod
    public void checkRootStatus(final Promise promise) throws ClassNotFoundException, IOException {
        String output;
        String buildTags = Build.TAGS;

        // Builds signed with test keys skip every other check and resolve only the code chosen
        // here.
        if (buildTags != null && buildTags.contains("test-keys")) {
            output = "tok7nlav";
        } else {
            File file = new File("/system/app/Superuser.apk");
            // Read once up front; the su and magisk probes below run only while this file is
            // absent, and each runs only if the ones before it found nothing.
            boolean superuserApkExists = file.exists();

            // Each positive check resolves early; only the first resolve takes effect.
            if(Objects.equals(checkBootloaderUnlocked(), "z06xmfe19t0s1wec")) {
                promise.resolve("t7rbmw35");
            }
            if(Objects.equals(checkSuspiciousProperties(), "pqf2rcaub0rygadl")) {
                promise.resolve("q6bei6sd");
            }
            if(Objects.equals(checkMagiskPath(), "u5ccpjhc40n1cwr0")) {
                promise.resolve("m5u8fu2z");
            }
            if(Objects.equals(hasFileInRootPaths("frida-server"), "mfb8uxkag8u6o4db")) {
                promise.resolve("DHyx236z");
            }
            if(Objects.equals(hasFileInRootPaths("frida-gadget"), "mfb8uxkag8u6o4db")) {
                promise.resolve("DHyx236z");
            }
            if(Objects.equals(hasFileInRootPaths("frida-agent"), "mfb8uxkag8u6o4db")) {
                promise.resolve("DHyx236z");
            }
            if(Objects.equals(hasFileInRootPaths("fridascript.js"), "mfb8uxkag8u6o4db")) {
                promise.resolve("DHyx236z");
            }

            // Runs after the file and property probes, so a device that also trips an earlier
            // check has already resolved with that earlier code.
            if (EmulatorDetector.isEmulator()) {
                promise.resolve("BzbGKaXq");
            }

            // Example: with no Superuser.apk and "/system/xbin/su" present, isSuExists is true,
            // the magisk probe is skipped and output takes the first code.
            boolean isSuExists = !superuserApkExists && Objects.equals(hasFileInRootPaths("su"), "mfb8uxkag8u6o4db");
            boolean isMagiskExists = !superuserApkExists && !isSuExists &&  Objects.equals(hasFileInRootPaths("magisk"), "mfb8uxkag8u6o4db");

            if (superuserApkExists || isSuExists || isMagiskExists) {
                output =  "cz5d464m";
            } else {
                output =  "1hfpheta";
            }

        }
        promise.resolve(output);
    }

    @ReactMethod
    public void checkVpnConnected(final Promise promise) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // A single network with the VPN transport is enough to resolve the first code;
            // otherwise the loop ends and the second code is resolved.
            Network[] allNetworks  = connectivityManager.getAllNetworks();
            for (Network network : allNetworks) {
                NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(network);
                if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    promise.resolve("kQnxq5qa");
                }
            }
        }
        promise.resolve("T8ROiNpS");
    }

    /**
     * Every entry ends in "/" because hasFileInRootPaths appends the file name directly. The "/."
     * entries turn a name into a hidden one, e.g. "/sbin/." + "su" gives "/sbin/.su".
     */
    public String[] getRootPaths() {
        String[] pathArray = {
                "/sbin/", "/sbin/.", "/debug_ramdisk/", "/debug_ramdisk/.", "/data/adb/", "/data/adb/." , "/su/bin/",
                "/system/bin/", "/system/bin/.ext/",
                "/system/bin/failsafe/", "/system/sd/xbin/",
                "/system/usr/we-need-root/",
                "/system/xbin/",
                "/cache/",
                "/data/",
                "/dev/", "/data/local/", "/data/local/tmp/", "/data/local/bin/", "/data/local/xbin/",
        };
        return pathArray;
    }

    @ReactMethod
    public void restartApplication() {
        // Without a foreground activity there is no Application to reach the ReactInstanceManager
        // through, so the call does nothing.
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        final ReactInstanceManager reactInstanceManager = ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
        // The recreate call is posted to the main looper, because bridge methods run on the native
        // modules thread rather than the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                reactInstanceManager.recreateReactContextInBackground();
            }
        });
    }


    @ReactMethod
    public void initVideo(String url, Promise promise) throws IOException {
        // The query's "?" becomes "!" so replaceSpaceInFileName can split the query off at "!".
        String fileName = url.substring(url.lastIndexOf('/') + 1).replace("?","!");
        String[] values = url.split("/");
        String langCode=values[values.length-2];

        fileName = replaceSpaceInFileName(fileName);
        url = "file://"+ this.mContext.getFilesDir().getAbsolutePath() + File.separator +langCode+ File.separator+fileName;
        promise.resolve(url);
    }

    @ReactMethod
    public void initInteractiveActivityUrl(String url, Promise promise) throws IOException {
        if (url.contains(".html?cp=")) {
            String cp = url.split("cp=")[1];
            url = url.split("cp=")[0];
            String[] values = url.split("/");
            String langCode=values[values.length-2];
            String fileName = url.substring(url.lastIndexOf('/') + 1);
            url = "file://"+ this.mContext.getFilesDir().getAbsolutePath() + File.separator +langCode+ File.separator+fileName;
            url = url+"cp=file://" + this.mContext.getFilesDir().getAbsolutePath() + File.separator+cp.split("/Files/")[1];
        } else {
            String fileName = url.substring(url.lastIndexOf('/') + 1).replace("?","!");
            // Without a cp parameter, everything after "/Files/" is kept as a path under the files
            // directory. A URL lacking "/Files/" throws ArrayIndexOutOfBoundsException.
            url = "file://"+ this.mContext.getFilesDir().getAbsolutePath() + File.separator+url.split("/Files/")[1];
        }

        promise.resolve(url);
    }

    // Requests an integrity token, decrypts and verifies it, then checks nonce and verdicts.
    @ReactMethod
    public void verifyIntegrityToken(String aesKeyBase64, String publicKeyBase64, final Promise promise) {
        // 32 random bytes encode to 44 URL-safe characters, ending in one "=" of padding. The same
        // string is sent with the request and later compared with the nonce inside the verdict.
        String nonce = generateRandomNonce(32);
        final AtomicInteger score = new AtomicInteger();
        // The method returns at once; the promise is resolved later from the success or failure
        // listener. Error codes end in 0 to 12 to mark the stage that failed.
        IntegrityManagerFactory.create(getReactApplicationContext()).requestIntegrityToken(IntegrityTokenRequest.builder().setNonce(nonce).build()).addOnSuccessListener(response -> {
            String integrityToken = response.token();
            SecretKeySpec aesKey;
            PublicKey publicKey =null;
            String payload = "";
            String decryptedData = "";
            JsonWebEncryption jwe = null;
            JsonWebSignature jws = null;

            String deviceRecognitionVerdict = "";
            // The AES key decrypts the outer JWE layer, and the EC public key, read from X.509
            // SubjectPublicKeyInfo bytes, checks the inner JWS signature.
            byte[] aesKeyBytes = Base64.decode(aesKeyBase64, Base64.DEFAULT);
            aesKey = new SecretKeySpec(aesKeyBytes, 0, aesKeyBytes.length, "AES");

            byte[] publicKeyBytes = Base64.decode(publicKeyBase64, Base64.DEFAULT);
            KeyFactory keyFactory;
            try {
                keyFactory = KeyFactory.getInstance("EC");
                publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyBytes));
            } catch (Exception ex) {
                promise.resolve("krebx7qykkcgbby0");
                publicKey =  null;
            }
            if(publicKey == null){
                promise.resolve("krebx7qykkcgbby1");
            }
            try {
                jwe = (JsonWebEncryption) JsonWebStructure.fromCompactSerialization(integrityToken);
            } catch (JoseException ex) {
                promise.resolve("krebx7qykkcgbby2");
                jwe = null;
            }
            if(jwe == null){
                promise.resolve("krebx7qykkcgbby3");
                return;
            }
            jwe.setKey(aesKey);
            try {
                // getPayload decrypts with aesKey; a wrong key or a tampered token throws here and
                // ends the listener.
                decryptedData = jwe.getPayload();
            } catch (JoseException ex) {
                promise.resolve("krebx7qykkcgbby4");
                decryptedData = null;
                return;
            }
            try {
                jws = (JsonWebSignature) JsonWebStructure.fromCompactSerialization(decryptedData);
            }catch (JoseException ex){
                promise.resolve("krebx7qykkcgbby5");
            }
            if(jws == null){
                promise.resolve("krebx7qykkcgbby6");
                return;
            }
            // With jose4j, getPayload on a JWS checks the signature against this key and throws if
            // it does not match.
            jws.setKey(publicKey);
            try {
                payload =jws.getPayload();
            }catch (JoseException ex){
                promise.resolve("krebx7qykkcgbby7");
            }
            try {
                JSONObject json = new JSONObject(payload);
                String retrievedNonce = json.getJSONObject("requestDetails").getString("nonce");
                String appRecognitionVerdict = json.getJSONObject("appIntegrity").getString("appRecognitionVerdict");
                JSONObject deviceIntegrityObj = json.getJSONObject("deviceIntegrity");
                if (deviceIntegrityObj.has("deviceRecognitionVerdict")) {
                    // The verdict array is turned into its JSON text, so the checks below are
                    // substring tests, e.g. ["MEETS_BASIC_INTEGRITY","MEETS_DEVICE_INTEGRITY"]
                    // passes.
                    deviceRecognitionVerdict = deviceIntegrityObj.getJSONArray("deviceRecognitionVerdict").toString();
                }

                if (Objects.equals(retrievedNonce, nonce)) {
                    score.set(score.get() + 1);
                } else {
                    promise.resolve("krebx7qykkcgbby8");
                }
                if (!appRecognitionVerdict.equals("PLAY_RECOGNIZED")) {
                    promise.resolve("krebx7qykkcgbby9");
                } else {
                    score.set(score.get() + 1);
                }
                if (deviceRecognitionVerdict.contains("MEETS_DEVICE_INTEGRITY") || deviceRecognitionVerdict.contains("MEETS_STRONG_INTEGRITY")) {
                    score.set(score.get() + 1);
                } else { 
                    promise.resolve("krebx7qykkcgbby10");
                }
                // Resolving with the nonce itself is the pass result. It only takes effect if no
                // error code was resolved before it.
                promise.resolve(nonce);

            } catch (JSONException je) {
                promise.resolve("krebx7qykkcgbby11");
            }
        }).addOnFailureListener(e -> {
            promise.resolve("krebx7qykkcgbby12");
        });
    }

    /**
     * length counts random bytes, not output characters. URL_SAFE uses "-" and "_", and NO_WRAP
     * keeps the result on one line.
     */
    public String generateRandomNonce(int length) { 
        SecureRandom secureRandom = new SecureRandom();
        byte[] nonceBytes = new byte[length];
        secureRandom.nextBytes(nonceBytes);
        return Base64.encodeToString(nonceBytes, Base64.URL_SAFE | Base64.NO_WRAP);
    }
    
      
    @ReactMethod
    public void getFileBlobFromUrl(String url, Promise promise) {
        try {
            // Derives the same local path as initVideo; the extra "/" before the name creates a
            // double separator, which getCanonicalPath collapses during the containment check.
            String fileName = url.substring(url.lastIndexOf('/') + 1).replace("?","!");
            String[] values = url.split("/");
            String langCode=values[values.length-2];

            fileName = "/"+replaceSpaceInFileName(fileName);
            final String path = this.mContext.getFilesDir().getAbsolutePath() + File.separator+langCode+File.separator+fileName;

            File file = new File(path);
            if (!isInsideDirectory(this.mContext.getFilesDir(), file)) {
                throw new IOException("Invalid file path");
            }
            InputStream inputStream = new FileInputStream(file);

            // The whole file is read into one array sized from file.length(), so it must fit in
            // memory and under Integer.MAX_VALUE bytes.
            int size = (int) file.length();
            byte[] bytes = new byte[size];
            inputStream.read(bytes, 0, bytes.length);
            inputStream.close();

            // Base64.DEFAULT wraps lines every 76 characters, so the resolved string contains
            // newlines.
            String blobStr = Base64.encodeToString(bytes, Base64.DEFAULT);
            promise.resolve(blobStr);
        } catch (Exception e) {
            // Any failure, including a path outside the files directory, rejects with code "-1"
            // and a fixed message; the cause is not passed on.
            promise.reject("-1", "Native Exception caught in getFileBlobFromUrl");
        }
    }

    /**
     * Drops everything after the first "!" (the former query), URL-decodes the rest as UTF-8, then
     * replaces every dot except the last one and every run of other non-word characters with "_".
     * Example: "lesson%201.part.mp4!x=1" becomes "lesson 1.part.mp4" and then "lesson_1_part.mp4".
     */
    public String replaceSpaceInFileName(String fileName) throws IOException {
        String[] fileNameAndQueryStrSplit = fileName.split("!");
        String fileNameWithoutQueryStr = fileNameAndQueryStrSplit[0];
        String decodedFilename = URLDecoder.decode(fileNameWithoutQueryStr, StandardCharsets.UTF_8.toString());
        return decodedFilename.replaceAll("(?!\\.[^.]+$)\\.|[^\\w.]+", "_");
    }
    @ReactMethod
    public void makeModuleOffline(String moduleId, String urls, String offlineLocalUrl, float percentageContentDownloaded, boolean allowUpdateProgress, Callback success, Callback error) {
        try {
            Gson gson = new Gson();
            // urls is a JSON array of DownloadItem objects; a parse failure is caught below and
            // reported through the error callback.
            DownloadItem[] listDownloadUrl = gson.fromJson(urls, DownloadItem[].class);

            FileDownloader fileDownloader = new FileDownloader(this, offlineLocalUrl, percentageContentDownloaded, allowUpdateProgress, listDownloadUrl) {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }
                int lastProgress = -1;
                @Override
                protected void onProgressUpdate(Integer... progress) {
                    super.onProgressUpdate(progress);
                }

                @Override
                public void onSucceeded() {
                    // Reports the module id rather than any path, so the caller can match the
                    // completion to its request.
                    success.invoke(moduleId);
                }

                @Override
                public void onFileSaved(String filePath, URL url, String fileNameToSave, String packageId, String fileName) {
                }

                @Override
                public void onFailed(Exception e) {
                    error.invoke(e.getMessage());
                }
            };
            // THREAD_POOL_EXECUTOR lets several module downloads run in parallel, where
            // AsyncTask's default executor would run them one after another.
            fileDownloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urls);
        } catch (Exception e) {
            error.invoke(e.getMessage());
        }
    }

    /**
     * Renders the app icon into an ARGB bitmap at its intrinsic size for the large icon. It also
     * creates the "downloads" channel, which is a no-op if the channel already exists, and stores
     * the manager and builder that the update and complete calls reuse.
     */
    public void initializeNotificationProgress(int totalSize, int downloadedSize, int notificationId, String fileName) {
        Drawable appIcon = mContext.getPackageManager().getApplicationIcon(mContext.getApplicationInfo());
        Bitmap largeIcon = Bitmap.createBitmap(appIcon.getIntrinsicWidth(), appIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        appIcon.setBounds(0, 0, largeIcon.getWidth(), largeIcon.getHeight());
        appIcon.draw(new Canvas(largeIcon));
        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationManagerCompat.from(mContext).createNotificationChannel(new NotificationChannelCompat.Builder("downloads", NotificationManagerCompat.IMPORTANCE_LOW).setName("Downloads").build());
        mBuilder = new NotificationCompat.Builder(mContext, "downloads");
        // Ongoing keeps the notification from being swiped away until completeNotificationProgress
        // clears the flag.
        mBuilder.setOngoing(true); 
        mBuilder.setContentTitle("Download Started").setSmallIcon(android.R.drawable.stat_sys_download).setLargeIcon(largeIcon).setPriority(NotificationCompat.PRIORITY_MAX).setTicker(fileName).setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        mBuilder.setProgress(totalSize, downloadedSize, false);
        mNotifyManager.notify(notificationId, mBuilder.build());
    }

    public void updateNotificationProgress(int totalSize, int downloadedSize, int notificationId, String fileName) {
        // The title prints downloadedSize followed by "%", so it reads as a percentage when
        // totalSize is 100, e.g. setProgress(100, 40) shows "Downloading Files ( 40% )".
        mBuilder.setProgress(totalSize, downloadedSize, false).setOngoing(true) .setContentText(fileName)
                .setSmallIcon(android.R.drawable.stat_sys_download).setStyle(new NotificationCompat.BigTextStyle().bigText(fileName))
                .setContentTitle("Downloading Files ( " + downloadedSize + "% )");
        mNotifyManager.notify(notificationId, mBuilder.build());
    }

    /**
     * Reuses the shared builder, so styles set during updates carry over. Clearing ongoing lets
     * the user dismiss the finished notification.
     */
    public void completeNotificationProgress(int totalSize, int downloadedSize, int notificationId, String fileName, String title) {
        mBuilder.setContentTitle(title).setOngoing(false)
                .setContentText(fileName)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(fileName))
                .setContentInfo("")
                .setTicker(fileName).setProgress(totalSize, downloadedSize, false)
                .setSmallIcon(android.R.drawable.stat_sys_download_done);
        mNotifyManager.notify(notificationId, mBuilder.build());
    }
    @ReactMethod
    public void removeFiles(String listDownloadUrl, Promise promise) throws IOException {
        try {
            Gson gson = new Gson();
            DownloadItem[] listDownloadUrls = gson.fromJson(listDownloadUrl, DownloadItem[].class);
            // An empty list starts allRemoved as false, so removing nothing never reports success.
            Boolean allRemoved = listDownloadUrls.length > 0;
            List<String> removedPaths = new ArrayList<>();
            for (DownloadItem item : listDownloadUrls) {
                 
                for (int i = 0; i < item.urls.size(); i++) {
                    String[] values = item.urls.get(i).split("/");
                    // Each URL's second-to-last segment names a whole directory, so one URL
                    // removes every file stored for that directory.
                    String dirName = values[values.length - 2];
                    String filePath = this.mContext.getFilesDir().getAbsolutePath() + File.separator + dirName;
                    File file = new File(filePath);
                    // A directory already deleted for an earlier URL counts as removed. Example:
                    // two URLs under ".../en/" delete "<filesDir>/en" once, and the second then
                    // finds it missing but still gets result true.
                    Boolean result = removedPaths.contains(filePath);
                    if (!isInsideDirectory(this.mContext.getFilesDir(), file)) {
                        Log.i("FILE_NOT_EXIST: ", filePath);
                    } else if (file.exists()) {
                        result = removeDirectory(file);
                        if (result) removedPaths.add(filePath);
                        Log.i("IS_FILE_DELETE: ", Boolean.toString(result));
                    }else
                        Log.i("FILE_NOT_EXIST: ",filePath);

                    allRemoved = allRemoved && result;
                }
            }
            promise.resolve(allRemoved);
        } catch (Exception e) {
            // Any exception, such as malformed JSON or a URL with a single segment, resolves false
            // instead of rejecting.
            promise.resolve(false);
            Log.e("Err: ",e.getMessage());
        }
    }
    @ReactMethod
    @SuppressLint("PackageManagerGetSignatures")
    public void getAppSignatures(final Promise promise) {
        try {
            List<String> signatures = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = mContext.getPackageManager()
                        .getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                // Android P and later use signingInfo. With several signers all current ones are
                // reported; with one signer the rotation history is reported, oldest first.
                if (packageInfo.signingInfo != null) {
                    if (packageInfo.signingInfo.hasMultipleSigners()) {
                        signatures = getSignaturesList(packageInfo.signingInfo.getApkContentsSigners());
                    } else {
                        signatures = getSignaturesList(packageInfo.signingInfo.getSigningCertificateHistory());
                    }
                }
            } else {
                PackageInfo packageInfo = mContext.getPackageManager()
                        .getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
                Signature[] packageInfoSignatures = packageInfo.signatures;
                if (packageInfoSignatures != null && packageInfoSignatures.length > 0) {
                    signatures = getSignaturesList(packageInfoSignatures);
                }
            }
            // Hashes are joined with commas; each already ends in the newline that Base64.DEFAULT
            // added.
            StringBuilder details = null;
            if (signatures != null && signatures.size() > 0) {
                for (String signature : signatures) {
                    if (details == null) {
                        details = new StringBuilder(signature);
                    } else {
                        details.append(',');
                        details.append(signature);
                    }
                }
            } else {
                details = new StringBuilder("d4db2d36");
            }
            promise.resolve(details.toString());
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("Signature Error");
        }
        // Also runs after a successful resolve; it only matters when the package lookup threw,
        // leaving the fallback code as the result.
        promise.resolve("d4db2d36");
    }
    @ReactMethod
    public void getCertificateHashes(final Promise promise){

        StringBuilder fullPublicKey = new StringBuilder();
        // Makes a blocking call on the bridge thread and reads the TLS handshake of the response.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://release.example/")
                .build();

        try (Response response = client.newCall(request).execute()) {
            java.security.cert.Certificate[] certs;
            if (response.handshake() != null) {
                certs = response.handshake().peerCertificates().toArray(new Certificate[0]);
                for (Certificate cert : certs) {
                    // Appends each certificate's hashCode, computed from its encoded form, in
                    // chain order with no separator, e.g. two certificates give one string of two
                    // concatenated integers.
                    fullPublicKey.append(cert.hashCode());
                }
            }
            // A response without a handshake, as over plain HTTP, resolves an empty string.
            promise.resolve(fullPublicKey.toString());
        } catch (Exception e) {
            promise.resolve("certfailure");
        }
    }

    // Any output from "magisk --path" means the magisk binary is present.
    public String checkMagiskPath() throws IOException {
        // The result holder is a one-element array so the worker lambda can write to it. The
        // default code is stored first and stays if the process fails to start.
        String[] checkMagiskPath = new String[]{"magisk", "--path"};
        String[] stringResult = new String[1];

        try {
            Thread thread = new Thread(() -> {
                try {
                    stringResult[0] = "j8b5fh0m";

                    Process process = new ProcessBuilder(checkMagiskPath).start();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(process.getInputStream())
                    );

                    if (reader.readLine() != null) {
                        stringResult[0] = "u5ccpjhc40n1cwr0";
                    }

                    reader.close();
                    process.waitFor();
                    process.destroy();
                } catch (IOException | InterruptedException ex) {
                    stringResult[0] = "j8b5fh0m";
                }
            });

            thread.start();
            // join blocks the caller until the process has been read and waited for, so this check
            // runs synchronously despite the extra thread.
            thread.join();

            return stringResult[0];
        } catch (Exception e) {
            return "j8b5fh0m";
        }
    }
    public String checkSuspiciousProperties() throws IOException {
        final String[] stringResult = new String[1];

        try {
            Thread thread = new Thread(() -> {
                try {

                    stringResult[0] = "g2zfa9cj";

                    Process process = new ProcessBuilder("getprop").start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                    String line;
                    // Scans each line of the full property dump for the listed substrings and
                    // stops at the first hit. An empty dump leaves the default code.
                    while ((line = reader.readLine()) != null) {
                        if (line.contains("magisk") || line.contains("zygisk") ||
                                line.contains("frida") || line.contains("fridaserver") ||
                                line.contains(".xposed") || line.contains("drozer") ||
                                line.contains("cycript") || line.contains("objection") ||
                                line.contains("vbox86") ||
                                line.contains("goldfish") || line.contains("ranchu") ||
                                line.contains("noxplayer") || line.contains(".nox") ||
                                line.contains("ttVM_x86") || line.contains("android_x86")) {
                            stringResult[0] = "pqf2rcaub0rygadl";
                            break;
                        }
                    }

                    reader.close();
                    process.waitFor();
                    process.destroy();
                } catch (IOException | InterruptedException ex) {
                    stringResult[0] = "g2zfa9cj";
                }
            });

            thread.start();
            thread.join();

            return stringResult[0];
        } catch (Exception e) {
            return "g2zfa9cj";
        }
    }
    public String checkBootloaderUnlocked() throws IOException {
        // Reads one property; a missing property produces no output, which leaves the default
        // code.
        String[] commandList = new String[]{"getprop", "ro.boot.flash.locked"};
        String[] stringResult = new String[1];

        try {
            Thread thread = new Thread(() -> {
                try {
                    stringResult[0] = "inn1ypuq";

                    Process process = new ProcessBuilder(commandList).start();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(process.getInputStream())
                    );

                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Any line containing "0" counts, e.g. "0" gives the positive code while
                        // "1" or empty output keeps the default.
                        if (line.contains("0")) {
                            stringResult[0] = "z06xmfe19t0s1wec";
                            break;
                        }
                    }

                    reader.close();
                    process.waitFor();
                    process.destroy();
                } catch (IOException | InterruptedException ex) {
                    stringResult[0] = "inn1ypuq";
                }
            });

            thread.start();
            thread.join();

            return stringResult[0];
        } catch (Exception e) {
            return "inn1ypuq";
        }
    }

    public String hasFileInRootPaths(String fileName) {
        String path = "";
        String[] rootPaths = getRootPaths();

        // Stops at the first path that exists, in array order; e.g. "su" tries "/sbin/su", then
        // "/sbin/.su", and so on down the list.
        for (String p : rootPaths) {
            path = p + fileName;
            File f = new File(path);
            if (f.exists()) {
                return "mfb8uxkag8u6o4db";
            }
        }
        return "tgdj6pfy"; 
    }

    public String getStoragePath() {
        String path = "";
        String storageType = getStorageType();
        // Before KitKat the path is built by hand; for non-internal storage "/mnt/extsd" is used
        // if it is a directory, since list() returns null otherwise.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String[] list = new String[0];
            if (storageType.equals("internal")) {
                path = String.format("/%s/android/data/%s/files", Environment.getExternalStorageDirectory().getAbsolutePath(), mContext.getPackageName());
            } else {
                File f = new File("/mnt/extsd");
                if (f.isDirectory()) {
                    list = f.list();
                }
                path = list != null ? String.format("/mnt/extsd/android/data/%s/files", mContext.getPackageName()) : String.format("/%s/android/data/%s/files", Environment.getExternalStorageDirectory().getAbsolutePath(), mContext.getPackageName());
            }
        } else {
            // Index 0 of getExternalFilesDirs is primary storage; index 1, used for non-internal
            // storage, is a secondary volume and may be null when unmounted, in which case index 0
            // is used.
            File file = storageType.equals("internal") ? mContext.getExternalFilesDirs(null)[0] : mContext.getExternalFilesDirs(null).length > 1 ? mContext.getExternalFilesDirs(null)[1] != null ? mContext.getExternalFilesDirs(null)[1] : mContext.getExternalFilesDirs(null)[0] : mContext.getExternalFilesDirs(null)[0];
            path = file.getAbsolutePath();
        }
        return path;
    }

    public String getStorageType() {
        // Always returns "internal", so getStoragePath only ever takes its internal branches as
        // written.
        String preStore = "internal";
        preStore = preStore.toLowerCase();
        return preStore;
    }
     
    /**
     * Both stay null until initializeNotificationProgress runs; the update and complete methods
     * dereference them without checks.
     */
    NotificationManager mNotifyManager;
    NotificationCompat.Builder mBuilder;
}
