/*
 * Builds WithdrawRepository instances for Dagger: get() takes a FirebaseAuth from the injected
 * provider and passes it to newInstance. Each get() call constructs a new repository, even if the
 * provider returns the same FirebaseAuth.
 */
package com.selverix.watchvideoearncash.data.repository;

import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WithdrawRepository_Factory implements Factory<WithdrawRepository> {
  private final Provider<FirebaseAuth> authProvider;

  public WithdrawRepository_Factory(Provider<FirebaseAuth> authProvider) {
    this.authProvider = authProvider;
  }

  @Override
  public WithdrawRepository get() {
    return newInstance(authProvider.get());
  }

  public static WithdrawRepository_Factory create(Provider<FirebaseAuth> authProvider) {
    return new WithdrawRepository_Factory(authProvider);
  }

  /**
   * Static path that skips the provider when the caller already holds a FirebaseAuth.
   */
  public static WithdrawRepository newInstance(FirebaseAuth auth) {
    return new WithdrawRepository(auth);
  }
}
