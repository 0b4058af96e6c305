// Stand-in for the outside React Native package zh.a_2, registered in MainApplication.getPackages(): a package with no modules of its own here.
package zh;

import com.facebook.react.ReactPackage;

public class a_2 implements ReactPackage {
}
