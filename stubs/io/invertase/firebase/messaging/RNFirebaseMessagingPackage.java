// Stand-in for react-native-firebase's messaging package, registered in MainApplication.getPackages(): a package with no modules of its own here.
package io.invertase.firebase.messaging;

import com.facebook.react.ReactPackage;

public class RNFirebaseMessagingPackage implements ReactPackage {
}
