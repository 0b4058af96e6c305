// Stand-in for React Native's PromiseImpl: settles the JavaScript promise once; the first resolve or reject wins
// and later calls are ignored.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
  private Callback mResolve;
  private Callback mReject;

  public PromiseImpl(Callback resolve, Callback reject) {
    mResolve = resolve;
    mReject = reject;
  }

  @Override
  public void resolve(Object value) {
    if (mResolve != null) {
      mResolve.invoke(value);
    }
    mResolve = null;
    mReject = null;
  }

  @Override
  public void reject(String code, String message) {
    if (mReject != null) {
      // Two arguments here; React Native's PromiseImpl passes one error map instead.
      mReject.invoke(code, message);
    }
    mResolve = null;
    mReject = null;
  }
}
