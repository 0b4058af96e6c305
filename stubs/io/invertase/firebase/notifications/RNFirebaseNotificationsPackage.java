// Stand-in for react-native-firebase's notifications package, registered in MainApplication.getPackages(): a package with no modules of its own here.
package io.invertase.firebase.notifications;

import com.facebook.react.ReactPackage;

public class RNFirebaseNotificationsPackage implements ReactPackage {
}
