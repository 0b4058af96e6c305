// Stand-in for React Native's DeviceEventManagerModule: its RCTDeviceEventEmitter sends events to JavaScript
// (ReactContext.getJSModule hands them to the JavaScript side's listeners).
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
  public interface RCTDeviceEventEmitter {
    void emit(String eventName, Object data);
  }
}
