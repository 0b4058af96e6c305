// Stand-in for react-native-fetch-blob's package, registered in MainApplication.getPackages(): a package with no modules of its own here.
package com.RNFetchBlob;

import com.facebook.react.ReactPackage;

public class RNFetchBlobPackage implements ReactPackage {
}
