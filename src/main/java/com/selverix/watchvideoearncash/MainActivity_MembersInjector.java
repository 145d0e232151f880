/*
 * Fills MainActivity's repository field from a Provider. injectMembers calls get() once per
 * injection and assigns the result through the public static injectRepository, which can also be
 * called directly.
 */
package com.selverix.watchvideoearncash;

import com.selverix.watchvideoearncash.data.repository.UserRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
    private final Provider<UserRepository> repositoryProvider;

    public MainActivity_MembersInjector(Provider<UserRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static MembersInjector<MainActivity> create(
            Provider<UserRepository> repositoryProvider) {
        return new MainActivity_MembersInjector(repositoryProvider);
    }

    @Override
    public void injectMembers(MainActivity instance) {
        // Each call asks the provider again; whether instances are shared depends on how
        // UserRepository is scoped.
        injectRepository(instance, repositoryProvider.get());
    }

    public static void injectRepository(MainActivity instance, UserRepository repository) {
        // Runs after construction, so the field is still unset inside MainActivity's constructor.
        instance.repository = repository;
    }
}
