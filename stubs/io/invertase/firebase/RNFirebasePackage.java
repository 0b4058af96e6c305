// Stand-in for react-native-firebase's core package, registered in MainApplication.getPackages(): a package with no modules of its own here.
package io.invertase.firebase;

import com.facebook.react.ReactPackage;

public class RNFirebasePackage implements ReactPackage {
}
