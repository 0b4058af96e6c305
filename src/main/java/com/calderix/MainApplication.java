/*
 * Builds the React Native host for the app, combining autolinked packages with manually added ones
 * and loading the JavaScript bundle from the location CodePush reports. onCreate sets up native
 * library loading, Firebase Analytics and WebView debugging before the React instance manager is
 * handed on. registerReceiver adds the not-exported flag where newer Android requires an explicit
 * one.
 */
package com.calderix;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.webkit.WebView;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class MainApplication extends a1.b_2 implements ReactApplication {

  private final ReactNativeHost reactNativeHost =
      new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
          // Developer support, such as loading from the dev server, is enabled only in debug
          // builds.
          return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
          @SuppressWarnings("UnnecessaryLocalVariable")
          List<ReactPackage> packages = new PackageList(this).getPackages();
          // Packages that cannot be autolinked yet can be added manually here, for example:
          packages.add(new AppReactPackage());
          packages.add(new io.invertase.firebase.notifications.RNFirebaseNotificationsPackage());
          packages.add(new io.invertase.firebase.messaging.RNFirebaseMessagingPackage());
          packages.add(new com.RNFetchBlob.RNFetchBlobPackage());
          packages.add(new io.invertase.firebase.RNFirebasePackage());
          packages.add(new zh.a_2());
          packages.add(new com.showlocationservicesdialogbox.LocationServicesDialogBoxPackage());
          packages.add(new jh.a_2());
          return packages;
        }

        @Override
        protected String getJSMainModuleName() {
          // Entry module name used when the bundle is served by the dev server.
          return "index";
        }

        @Override
        protected String getJSBundleFile() {
              // CodePush returns the path of an installed update if there is one, otherwise the
              // default bundle location.
              return com.microsoft.codepush.react.CodePush.getJSBundleFile();

        }
      };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  private FirebaseAnalytics mFirebaseAnalytics;

  @Override
  public void onCreate() {
    super.onCreate();

    // Native library loading is set up before the React host is used below.
    SoLoader.init(this, false);

    initializeAppModules(this);

    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    // WebView contents can be inspected from desktop debugging tools only in debug builds.
    WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
    initializeLibraries(this, getReactNativeHost().getReactInstanceManager());

  }

  @Override
  public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    // From Android 14, apps targeting it must say whether a runtime receiver is exported, or
    // registration throws. Every two-argument registration through the application therefore gets
    // RECEIVER_NOT_EXPORTED, so those receivers hear only this app's and the system's broadcasts.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      return super.registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
    } else {
      return super.registerReceiver(receiver, filter);
    }
  }

  private static void initializeAppModules(Application context) {
  }

  private static void initializeLibraries(Context context, ReactInstanceManager reactInstanceManager) {
  }
}
