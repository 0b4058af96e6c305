// Stand-in for the outside Application base class that MainApplication extends as a1.b_2.
package a1;

import android.app.Application;

public class b_2 extends Application {
}
