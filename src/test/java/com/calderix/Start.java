/*
 * Runs the launch path once, with the link from the link system property when one is set. It
 * prints the main component name and launch options that the root view received, and it asserts
 * nothing.
 */
package com.calderix;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: Android creates MainApplication, then launches MainActivity with the link given as
 * -Dlink=...; prints what reached the React side.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
  @Test
  public void start() {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // Without the property, the intent is ACTION_VIEW with no data.
    if (System.getProperty("link") != null) {
      intent.setData(Uri.parse(System.getProperty("link")));
    }
    ReactRootView rootView = App.rootView(App.launch(intent).get());
    System.out.println("main component: " + rootView.getJSModuleName());
    System.out.println("launch options: " + rootView.getAppProperties());
  }
}
