package com.calderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.icici.learning.R;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
  private static Intent view(String link) {
    return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
  }

  @Test
  public void startShowsTheSplashSecuresTheWindowAndStartsCalderixWithNativeAdapter() {
    MainActivity activity = App.launch(new Intent(Intent.ACTION_MAIN)).get();

    Dialog splash = ShadowDialog.getLatestDialog();
    assertTrue(splash.isShowing());
    assertEquals(R.style.SplashScreenTheme, ((ContextThemeWrapper) splash.getContext()).getThemeResId());
    WindowManager.LayoutParams window = activity.getWindow().getAttributes();
    assertTrue((window.flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    assertTrue((window.privateFlags & WindowManager.LayoutParams.SYSTEM_FLAG_HIDE_NON_SYSTEM_OVERLAY_WINDOWS) != 0);
    ReactRootView rootView = App.rootView(activity);
    assertTrue(rootView instanceof RNGestureHandlerEnabledRootView);
    assertTrue(rootView.getFilterTouchesWhenObscured());
    assertEquals("Calderix", rootView.getJSModuleName());
    assertSame(activity, App.nativeAdapter().mContext.getCurrentActivity());
  }
}
