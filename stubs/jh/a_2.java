// Stand-in for the outside React Native package jh.a_2, registered in MainApplication.getPackages(): a package with no modules of its own here.
package jh;

import com.facebook.react.ReactPackage;

public class a_2 implements ReactPackage {
}
