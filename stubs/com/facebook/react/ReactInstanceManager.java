// Stand-in for React Native's ReactInstanceManager: creates the React context with the native modules of every
// package, recreates it on request, and knows the resumed activity. No JavaScript runs on this host.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

public class ReactInstanceManager {
  private final Application mApplication;
  private final List<ReactPackage> mPackages;
  private ReactApplicationContext mCurrentReactContext;
  private Activity mCurrentActivity;

  ReactInstanceManager(Application application, List<ReactPackage> packages) {
    mApplication = application;
    mPackages = packages;
    recreateReactContextInBackground();
  }

  public ReactContext getCurrentReactContext() {
    return mCurrentReactContext;
  }

  /**
   * Builds the new context at once on the calling thread; React Native builds it on a background
   * thread and loads the JavaScript bundle.
   */
  public void recreateReactContextInBackground() {
    ReactApplicationContext reactContext = new ReactApplicationContext(mApplication);
    for (ReactPackage reactPackage : mPackages) {
      for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
        reactContext.addNativeModule(module);
      }
    }
    reactContext.onHostResume(mCurrentActivity);
    mCurrentReactContext = reactContext;
  }

  public void onHostResume(Activity activity) {
    mCurrentActivity = activity;
    mCurrentReactContext.onHostResume(activity);
  }

  public void onHostDestroy(Activity activity) {
    if (mCurrentActivity == activity) {
      mCurrentActivity = null;
      mCurrentReactContext.onHostDestroy();
    }
  }
}
