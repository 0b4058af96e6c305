// Stand-in for React Native's Arguments: makes the maps that native code hands to JavaScript.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

public class Arguments {
  public static WritableMap createMap() {
    // A plain map of strings here; React Native returns a natively backed WritableNativeMap.
    return new WritableMap() {
      private final Map<String, String> mValues = new HashMap<>();

      @Override
      public void putString(String key, String value) {
        mValues.put(key, value);
      }

      @Override
      public String getString(String name) {
        return mValues.get(name);
      }
    };
  }
}
