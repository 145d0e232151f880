/*
 * Creates UserViewModel instances for Dagger from two providers, one for UserRepository and one
 * for WithdrawRepository. get() resolves both providers each time it runs, so each view model gets
 * whatever instances those providers supply at that moment.
 */
package com.selverix.watchvideoearncash.viewmodel;

import com.selverix.watchvideoearncash.data.repository.UserRepository;
import com.selverix.watchvideoearncash.data.repository.WithdrawRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserViewModel_Factory implements Factory<UserViewModel> {
  private final Provider<UserRepository> repositoryProvider;

  private final Provider<WithdrawRepository> withdrawRepositoryProvider;

  public UserViewModel_Factory(Provider<UserRepository> repositoryProvider,
      Provider<WithdrawRepository> withdrawRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.withdrawRepositoryProvider = withdrawRepositoryProvider;
  }

  @Override
  public UserViewModel get() {
    // Providers are resolved in constructor argument order: user repository first, then withdraw
    // repository.
    return newInstance(repositoryProvider.get(), withdrawRepositoryProvider.get());
  }

  public static UserViewModel_Factory create(Provider<UserRepository> repositoryProvider,
      Provider<WithdrawRepository> withdrawRepositoryProvider) {
    return new UserViewModel_Factory(repositoryProvider, withdrawRepositoryProvider);
  }

  /**
   * Static path that builds the view model without a factory object when both repositories are
   * already at hand.
   */
  public static UserViewModel newInstance(UserRepository repository,
      WithdrawRepository withdrawRepository) {
    return new UserViewModel(repository, withdrawRepository);
  }
}
