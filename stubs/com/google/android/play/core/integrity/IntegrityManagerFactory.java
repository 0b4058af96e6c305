// Stand-in for Play Integrity's IntegrityManagerFactory. The real client needs Google Play on a device; this one
// answers as a device without Google Play does (the request fails), unless a test hands it a token issuer.
package com.google.android.play.core.integrity;

import android.content.Context;

import com.google.android.gms.tasks.Tasks;

import java.util.function.Function;

public final class IntegrityManagerFactory {
  private static Function<String, String> tokenIssuer;

  // For tests only: gives the token that a request with a nonce gets; null for none.
  public static void setTokenIssuer(Function<String, String> issuer) {
    tokenIssuer = issuer;
  }

  public static IntegrityManager create(Context context) {
    // Play Integrity fails with IntegrityServiceException and an error code; this stub fails with
    // IllegalStateException.
    return request -> tokenIssuer == null
        ? Tasks.forException(new IllegalStateException("Google Play is not available"))
        : Tasks.forResult(new IntegrityTokenResponse(tokenIssuer.apply(request.nonce())));
  }
}
