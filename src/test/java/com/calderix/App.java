/*
 * Test helpers that launch MainActivity under Robolectric and reach into the running React host:
 * the root view the activity shows, the application's ReactInstanceManager, and the NativeAdapter
 * registered in its current context. Tests call launch before anything tied to an activity.
 * nativeAdapter looks in whichever context is current, so after a recreate it returns the new
 * adapter.
 */
package com.calderix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app as Android and the JavaScript side do. */
final class App {
  /** Launches MainActivity as Android does, with the normal permissions that installing the app grants. */
  static ActivityController<MainActivity> launch(Intent intent) {
    // Granted before setup, because setup runs the whole create, start and resume sequence in one
    // call.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.HIDE_OVERLAY_WINDOWS);
    return Robolectric.buildActivity(MainActivity.class, intent).setup();
  }

  static ReactRootView rootView(MainActivity activity) {
    // The content frame holds the React root view as its first child, where the activity's
    // setContentView places it.
    return (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  static ReactInstanceManager reactInstanceManager() {
    return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
  }

  /** The NativeAdapter that JavaScript's NativeModules.NativeAdapter is. */
  static NativeAdapter nativeAdapter() {
    return (NativeAdapter) reactInstanceManager().getCurrentReactContext().getNativeModule("NativeAdapter");
  }

  static void idleMainLooper() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
