// Stand-in for CodePush: no update is ever downloaded here, so the JavaScript bundle is the one in the app's assets.
package com.microsoft.codepush.react;

public class CodePush {
  public static String getJSBundleFile() {
    return "assets://index.android.bundle";
  }
}
