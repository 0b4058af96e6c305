// Stand-in for react-native-gesture-handler's RNGestureHandlerEnabledRootView: a ReactRootView whose touches the
// gesture handler sees first. No gestures are recognized on this host.
package com.swmansion.gesturehandler.react;

import android.content.Context;

import com.facebook.react.ReactRootView;

public class RNGestureHandlerEnabledRootView extends ReactRootView {
  public RNGestureHandlerEnabledRootView(Context context) {
    super(context);
  }
}
