// Stand-in for SoLoader: the real init needs the app's native library folder, which this host has not; no native
// library is loaded here.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
  public static void init(Context context, boolean nativeExopackage) {
  }
}
