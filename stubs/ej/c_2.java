// Stand-in for the splash-screen library that MainActivity calls as ej.c_2.g(activity, themeResId, fullScreen):
// shows a dialog in that theme over the activity until the app hides it.
package ej;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;

public class c_2 {
  public static void g(Activity activity, int themeResId, boolean fullScreen) {
    Dialog splash = new Dialog(activity, themeResId);
    splash.setCancelable(false);
    if (fullScreen) {
      splash.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    splash.show();
  }
}
