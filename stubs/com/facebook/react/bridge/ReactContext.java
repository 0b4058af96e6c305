// Stand-in for React Native's ReactContext: holds the native modules by name, the current activity, and the
// JavaScript side's event listeners, to which getJSModule(RCTDeviceEventEmitter.class).emit hands events.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReactContext extends ContextWrapper {
  private final Map<String, NativeModule> mNativeModules = new HashMap<>();
  private final Map<String, List<Callback>> mJSEventListeners = new HashMap<>();
  private Activity mCurrentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  public void addNativeModule(NativeModule module) {
    mNativeModules.put(module.getName(), module);
  }

  public NativeModule getNativeModule(String moduleName) {
    return mNativeModules.get(moduleName);
  }

  public Activity getCurrentActivity() {
    return mCurrentActivity;
  }

  /**
   * Only stores the activity; React Native's onHostResume also notifies the registered lifecycle
   * listeners.
   */
  public void onHostResume(Activity activity) {
    mCurrentActivity = activity;
  }

  public void onHostDestroy() {
    mCurrentActivity = null;
  }

  // What JavaScript's DeviceEventEmitter.addListener(eventName, listener) does.
  public void addJSEventListener(String eventName, Callback listener) {
    mJSEventListeners.computeIfAbsent(eventName, name -> new ArrayList<>()).add(listener);
  }

  public <T> T getJSModule(Class<T> jsInterface) {
    DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (eventName, data) -> {
      for (Callback listener : mJSEventListeners.getOrDefault(eventName, new ArrayList<>())) {
        listener.invoke(data);
      }
    };
    // Only RCTDeviceEventEmitter passes this cast; other interfaces throw ClassCastException,
    // unlike React Native.
    return jsInterface.cast(emitter);
  }
}
