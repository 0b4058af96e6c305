/*
 * Checks what MainActivity and the application do around the React side: the splash dialog and
 * window protections on start, the launch options built from the intent, app links passed on at
 * resume, context recreation on a locale change, and the flags used when receivers are registered.
 * Each test starts its own activity with App.launch. Results are read from the root view's stored
 * properties, from events sent to JavaScript listeners, or from Robolectric shadows.
 */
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
import android.webkit.WebView;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
  private static Intent view(String link) {
    return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
  }

  /** Robolectric's WebView keeps no record of the remote debugging switch; this one does. */
  @Implements(WebView.class)
  public static class ShadowDebuggingWebView extends ShadowWebView {
    /**
     * A Boolean rather than a boolean, so a call with false can be told apart from no call at all,
     * which leaves it null.
     */
    static Boolean contentsDebuggingEnabled;

    /**
     * While this shadow is active it replaces WebView's static setter, so the app's call only
     * records the value.
     */
    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
      contentsDebuggingEnabled = enabled;
    }
  }

  /**
   * The recording shadow is needed only for the last assertion.
   */
  @Test
  @Config(shadows = ShadowDebuggingWebView.class)
  public void startShowsTheSplashSecuresTheWindowAndStartsCalderixWithNativeAdapter() {
    MainActivity activity = App.launch(new Intent(Intent.ACTION_MAIN)).get();

    // The splash is the newest dialog after setup, and its context must carry the splash theme.
    Dialog splash = ShadowDialog.getLatestDialog();
    assertTrue(splash.isShowing());
    assertEquals(R.style.SplashScreenTheme, ((ContextThemeWrapper) splash.getContext()).getThemeResId());
    WindowManager.LayoutParams window = activity.getWindow().getAttributes();
    // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
    assertTrue((window.flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    // This private flag hides other apps' overlay windows. Android allows it only with the
    // permission that App.launch grants.
    assertTrue((window.privateFlags & WindowManager.LayoutParams.SYSTEM_FLAG_HIDE_NON_SYSTEM_OVERLAY_WINDOWS) != 0);
    ReactRootView rootView = App.rootView(activity);
    assertTrue(rootView instanceof RNGestureHandlerEnabledRootView);
    // With this set, touches are dropped while another window covers the view.
    assertTrue(rootView.getFilterTouchesWhenObscured());
    assertEquals("Calderix", rootView.getJSModuleName());
    // The adapter's context reports this activity only after onResume has reached the instance
    // manager.
    assertSame(activity, App.nativeAdapter().mContext.getCurrentActivity());
    // The value must be false, not null: the app must have called the setter and switched remote
    // debugging off.
    assertEquals(false, ShadowDebuggingWebView.contentsDebuggingEnabled);
  }

  @Test
  public void launchOptionsHoldEveryExtraAsAStringAndTheLink() {
    // id is an int extra, so the "7" asserted below shows that every extra is stored in its string
    // form.
    Intent intent = view("sampleacademy://course/7").putExtra("screen", "course").putExtra("id", 7);
    MainActivity activity = App.launch(intent).get();

    Bundle options = App.rootView(activity).getAppProperties();
    assertEquals("course", options.getString("screen"));
    assertEquals("7", options.getString("id"));
    assertEquals("sampleacademy://course/7", options.getString("initialUrl"));
    // After launch the intent no longer carries the link; only the launch options hold it.
    assertNull(activity.getIntent().getData());
  }

  @Test
  public void withoutExtrasOnlyAnAuthLinkBecomesTheInitialUrl() {
    // A custom-scheme auth callback with no extras is still passed on as initialUrl.
    MainActivity auth = App.launch(view("sampleacademy://auth/callback?code=1")).get();
    assertEquals("sampleacademy://auth/callback?code=1", App.rootView(auth).getAppProperties().getString("initialUrl"));
    assertNull(auth.getIntent().getData());

    // An https link with no extras gives no launch options at all, not an empty bundle, yet its
    // data is still cleared.
    MainActivity web = App.launch(view("https://learning.customer.example/auth/callback")).get();
    assertNull(App.rootView(web).getAppProperties());
    assertNull(web.getIntent().getData());
  }

  @Test
  public void anAppLinkWhileRunningIsEmittedToJavaScriptOnResume() {
    ActivityController<MainActivity> controller = App.launch(new Intent(Intent.ACTION_MAIN));
    List<String> applinks = new ArrayList<>();
    // Each applinkUrl event carries the link under the key applink.
    App.reactInstanceManager().getCurrentReactContext()
        .addJSEventListener("applinkUrl", args -> applinks.add(((WritableMap) args[0]).getString("applink")));

    // A plain pause and resume with no new intent must emit nothing.
    controller.pause().resume();
    assertTrue(applinks.isEmpty());

    // The link arrives through newIntent while the activity is paused, and it is emitted once the
    // activity resumes.
    controller.pause().newIntent(view("sampleacademy://course/9")).resume();
    assertEquals(List.of("sampleacademy://course/9"), applinks);
  }

  @Test
  public void aNewLocaleRecreatesTheReactContextAndEveryChangeIsBroadcast() {
    ActivityController<MainActivity> controller = App.launch(new Intent(Intent.ACTION_MAIN));
    List<Configuration> broadcast = new ArrayList<>();
    // The application broadcasts each configuration change as an onConfigurationChanged intent,
    // with the new Configuration under newConfig.
    RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        broadcast.add(intent.getParcelableExtra("newConfig", Configuration.class));
      }
    }, new IntentFilter("onConfigurationChanged"));
    ReactContext before = App.reactInstanceManager().getCurrentReactContext();

    Configuration same = new Configuration(controller.get().getResources().getConfiguration());
    // Only the orientation changes and the locale stays the same, so the same React context must
    // remain afterwards.
    same.orientation = Configuration.ORIENTATION_LANDSCAPE;
    controller.configurationChange(same);
    // Drains the main looper so that anything the change posted has run before the check.
    App.idleMainLooper();
    assertSame(before, App.reactInstanceManager().getCurrentReactContext());

    // Copied from same, so the locale is the only difference from the previous configuration.
    Configuration french = new Configuration(same);
    french.setLocale(Locale.FRANCE);
    controller.configurationChange(french);
    App.idleMainLooper();
    ReactContext after = App.reactInstanceManager().getCurrentReactContext();
    assertNotSame(before, after);
    // A new context means new native modules, so NativeAdapter must be registered again in it.
    assertTrue(after.getNativeModule("NativeAdapter") instanceof NativeAdapter);
    // Both changes are broadcast, first the orientation and then the locale, so the second entry
    // carries France.
    assertEquals(2, broadcast.size());
    assertEquals(Locale.FRANCE, broadcast.get(1).getLocales().get(0));
  }

  @Test
  public void receiversAreRegisteredNotExportedWhenTheTargetIs34() {
    Context app = RuntimeEnvironment.getApplication();
    List<String> received = new ArrayList<>();
    BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        received.add(intent.getAction());
      }
    };
    // No flags are passed here, so a RECEIVER_NOT_EXPORTED flag on this record must come from the
    // application's own registerReceiver at its default target SDK.
    app.registerReceiver(receiver, new IntentFilter("course.updated"));
    // Lowering the target to 33 must leave the next registration's flags at 0.
    app.getApplicationInfo().targetSdkVersion = 33;
    app.registerReceiver(receiver, new IntentFilter("course.removed"));

    List<ShadowApplication.Wrapper> registered = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers();
    assertEquals(Context.RECEIVER_NOT_EXPORTED, registered.get(0).flags);
    assertEquals(0, registered.get(1).flags);
    // A broadcast sent from inside the app still reaches a receiver that is not exported.
    app.sendBroadcast(new Intent("course.updated"));
    App.idleMainLooper();
    // Only course.updated is sent, so the receiver for the second action never fires.
    assertEquals(List.of("course.updated"), received);
  }
}
