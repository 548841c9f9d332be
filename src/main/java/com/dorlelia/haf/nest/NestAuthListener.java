package com.dorlelia.haf.nest;

import com.firebase.client.Firebase.AuthListener;
import com.firebase.client.FirebaseError;

/**
 * Keeps NestService.authorized in step with the Firebase auth state. authenticate() reads it to
 * decide whether to unauth first.
 */
final class NestAuthListener implements AuthListener {
  final NestService service;

  NestAuthListener(final NestService nestService) {
    service = nestService;
  }

  @Override
  public void onAuthSuccess(Object authData) {
    // Authentication completed successfully
    service.authorized = true;
  }

  @Override
  public void onAuthRevoked(FirebaseError error) {
    // Authentication was successful before, but has since been revoked
    service.authorized = false;
  }

  @Override
  public void onAuthError(FirebaseError error) {
    // Authentication has failed
    service.authorized = false;
  }
}
