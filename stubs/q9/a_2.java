// Stand-in for the outside library that MainActivity calls as q9.a_2.d().a(activity, flag); nothing tells which
// library it is or what it does, so here it does nothing.
package q9;

import android.app.Activity;

public class a_2 {
  private static final a_2 instance = new a_2();

  public static a_2 d() {
    return instance;
  }

  public void a(Activity activity, boolean flag) {
  }
}
