/*
 * Hosts the React Native UI and carries deep-link URLs into JavaScript. A URL that launches the
 * activity becomes the initialUrl launch prop, while one that arrives later through onNewIntent
 * and onResume is emitted as an applinkUrl event. Each path clears the intent data after reading
 * it, so the same link is not delivered twice. The activity also rebuilds the React context when
 * the locale changes and, in release builds, blocks screenshots and hides overlay windows.
 */
package com.calderix;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.soloader.SoLoader;
import com.icici.learning.R;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

public class MainActivity extends ReactActivity {
  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "Calderix";
  }

  /**
   * Returns the instance of the {@link ReactActivityDelegate}, which encapsulates the logic for
   * setting up the React environment and executing JS code.
   */
  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegate(this, getMainComponentName()) {
      @Override
      protected Bundle getLaunchOptions() {
        // Extras are rewritten in place as strings, so JavaScript receives every value as text; an
        // int 5 arrives as "5".
        Bundle bundle = null;
        Bundle initialProps = getIntent().getExtras();
        if (initialProps != null) {
          for (String key : initialProps.keySet()) {
            Object value = initialProps.get(key);
            if (value != null) {
              initialProps.putString(key, value.toString());
            }
          }
          // Clearing the data here keeps onResume from also emitting the launch URL as an event.
          if (getIntent().getData() != null) {
            initialProps.putString("initialUrl", getIntent().getData().toString());
            getIntent().setData(null);
          }
          bundle = initialProps;
        } else if (getIntent().getData() != null) {
          String dataString = getIntent().getData().toString();
          getIntent().setData(null);
          if (isAuthUrl(dataString)) {
            bundle = new Bundle();
            bundle.putString("initialUrl", dataString);
          }
        }
        return bundle;
      }

      @Override
      protected ReactRootView createRootView() {
        RNGestureHandlerEnabledRootView rootView = new RNGestureHandlerEnabledRootView(MainActivity.this);
        // Touches are dropped while another visible window covers this view.
        rootView.setFilterTouchesWhenObscured(true);
        return rootView;
      }
    };
  }

  // Check if the URL is an authentication URL or not
  public boolean isAuthUrl(String url) {
    return !url.contains("http") && url.contains("://auth/");
  }

  public void sendAppLink(String applinkUrl) {
    System.out.println("SEND EVENT CALLED " + applinkUrl);
     WritableMap params = Arguments.createMap();
    params.putString("applink", applinkUrl);
    try {
      // If no React context exists yet, the resulting exception is caught and logged, and the link
      // is dropped.
      ReactContext reactContext = getReactInstanceManager().getCurrentReactContext();
      reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
          .emit("applinkUrl", params);
    } catch (Exception ex) {
      Log.e("ReactNative", "Caught Exception: " + ex.getMessage());
    }
  }

  /**
   * Set in onCreate; onConfigurationChanged compares the new locale against it, so onCreate must
   * run first.
   */
  static String lastLocale;

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    String currentLocale = newConfig.locale.toString();
    // A locale change rebuilds the React context so JavaScript reloads; the broadcast with the new
    // configuration is sent either way.
    if (!lastLocale.equals(currentLocale)) {
      lastLocale = currentLocale;
      getReactInstanceManager().recreateReactContextInBackground();
    }
    Intent intent = new Intent("onConfigurationChanged");
    intent.putExtra("newConfig", newConfig);
    this.sendBroadcast(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ej.c_2.g(this, R.style.SplashScreenTheme, true);

    super.onCreate(savedInstanceState);

    // Sets up native library loading before any React code needs it.
    SoLoader.init(this, false);

    q9.a_2.d().a(this, true);

    lastLocale = getResources().getConfiguration().locale.toString();

    // Release builds only: FLAG_SECURE blocks screenshots and screen recording, and from Android
    // 12 other apps' overlay windows are hidden.
    if (!BuildConfig.DEBUG) {
      // disable screenshots and recordings
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        getWindow().setHideOverlayWindows(true);
      }
    }

  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replacing the stored intent lets onResume read the new link's data.
    setIntent(intent);
  }

  @Override
  protected void onResume() {
    super.onResume();
    System.out.println("ON RESUME CALLED");
    System.out.println(getIntent().getData());
    Uri data = getIntent().getData();
    // The data is cleared before sending, so later resumes do not send the same link again.
    getIntent().setData(null);
    if (data != null) {
      sendAppLink(data.toString());
    }

  }

  @Override
  protected void onStart() {
    super.onStart();
  }

}
