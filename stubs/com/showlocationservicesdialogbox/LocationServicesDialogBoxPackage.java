// Stand-in for react-native-android-location-services-dialog-box's package, registered in MainApplication.getPackages(): a package with no modules of its own here.
package com.showlocationservicesdialogbox;

import com.facebook.react.ReactPackage;

public class LocationServicesDialogBoxPackage implements ReactPackage {
}
