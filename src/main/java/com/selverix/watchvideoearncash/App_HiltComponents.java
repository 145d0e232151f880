/*
 * Defines the app's dependency-injection component tree as Dagger components and subcomponents.
 * SingletonC is the root and reaches ActivityRetainedC and ServiceC through builder modules.
 * ActivityRetainedC reaches ActivityC and ViewModelC, ActivityC reaches FragmentC and ViewC, and
 * FragmentC reaches ViewWithFragmentC. Each nested Builder is bound by a small @Binds module to
 * the matching library builder interface, which is how the library's component managers create
 * child components at runtime. A binding listed in a component's modules is visible to that
 * component and to every descendant, so where a module is installed decides who can inject it.
 */
package com.selverix.watchvideoearncash;

import com.selverix.watchvideoearncash.di.AppModule;
import com.selverix.watchvideoearncash.viewmodel.UserViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

        /**
         * Serves only as a namespace for the nested component types; the private constructor keeps
         * it from ever being instantiated.
         */
        public final class App_HiltComponents {
            private App_HiltComponents() {
            }

            @Subcomponent
            @ViewScoped
            public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
                    GeneratedComponent {
                /**
                 * Dagger supplies the implementation of this builder;
                 * ViewWithFragmentCBuilderModule exposes it to library code as a
                 * ViewWithFragmentComponentBuilder.
                 */
                @Subcomponent.Builder
                interface Builder extends ViewWithFragmentComponentBuilder {
                }
            }

            @Subcomponent(
                    modules = ViewWithFragmentCBuilderModule.class
            )
            @FragmentScoped
            public abstract static class FragmentC implements FragmentComponent,
                    DefaultViewModelFactories.FragmentEntryPoint,
                    ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
                    GeneratedComponent {
                @Subcomponent.Builder
                interface Builder extends FragmentComponentBuilder {
                }
            }

            /**
             * Child of ActivityC for views attached directly to an activity rather than to a
             * fragment. With no modules of its own, it sees only bindings inherited from ActivityC
             * and the components above it.
             */
            @Subcomponent
            @ViewScoped
            public abstract static class ViewC implements ViewComponent, GeneratedComponent {
                @Subcomponent.Builder
                interface Builder extends ViewComponentBuilder {
                }
            }

            /**
             * Child of ActivityRetainedC, built per ViewModel. HiltViewModelFactory reaches this
             * component's view model bindings through ViewModelFactoriesEntryPoint.
             * UserViewModel_HiltModules.BindsModule contributes UserViewModel here, so the factory
             * can construct UserViewModel only through this component.
             */
            @Subcomponent(
                    modules = {
                            HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
                            UserViewModel_HiltModules.BindsModule.class
                    }
            )
            @ViewModelScoped
            public abstract static class ViewModelC implements ViewModelComponent,
                    HiltViewModelFactory.ViewModelFactoriesEntryPoint,
                    GeneratedComponent {
                @Subcomponent.Builder
                interface Builder extends ViewModelComponentBuilder {
                }
            }

            /**
             * Child of ActivityRetainedC, created per activity instance. Implementing
             * MainActivity_GeneratedInjector gives it the injectMainActivity method that fills
             * MainActivity's fields. Its two builder modules make FragmentC and ViewC its
             * children, and the activity entry points expose default view model factories to the
             * activity.
             */
            @Subcomponent(
                    modules = {
                            FragmentCBuilderModule.class,
                            ViewCBuilderModule.class,
                            HiltWrapper_ActivityModule.class,
                            HiltWrapper_DefaultViewModelFactories_ActivityModule.class
                    }
            )
            @ActivityScoped
            public abstract static class ActivityC implements MainActivity_GeneratedInjector,
                    ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint,
                    HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
                    FragmentComponentManager.FragmentComponentBuilderEntryPoint,
                    ViewComponentManager.ViewComponentBuilderEntryPoint,
                    GeneratedComponent {
                @Subcomponent.Builder
                interface Builder extends ActivityComponentBuilder {
                }
            }

            @Subcomponent(
                    modules = {
                            ActivityCBuilderModule.class,
                            ViewModelCBuilderModule.class,
                            HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
                            HiltWrapper_SavedStateHandleModule.class,
                            UserViewModel_HiltModules.KeyModule.class
                    }
            )
            @ActivityRetainedScoped
            public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
                    ActivityComponentManager.ActivityComponentBuilderEntryPoint,
                    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
                    GeneratedComponent {
                @Subcomponent.Builder
                interface Builder extends ActivityRetainedComponentBuilder {
                }
            }

            @Subcomponent
            @ServiceScoped
            public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
                @Subcomponent.Builder
                interface Builder extends ServiceComponentBuilder {
                }
            }

            /**
             * Root component, one per application. AppModule and ApplicationContextModule supply
             * app-wide bindings to every descendant. Implementing App_GeneratedInjector gives it
             * the injectApp method that injects the application class. Its entry points let
             * library managers obtain the activity-retained and service builders.
             */
            @Component(
                    modules = {
                            AppModule.class,
                            ActivityRetainedCBuilderModule.class,
                            ServiceCBuilderModule.class,
                            ApplicationContextModule.class,
                            HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class
                    }
            )
            @Singleton
            public abstract static class SingletonC implements App_GeneratedInjector,
                    FragmentGetContextFix.FragmentGetContextFixEntryPoint,
                    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
                    ServiceComponentManager.ServiceComponentBuilderEntryPoint,
                    SingletonComponent,
                    GeneratedComponent {
            }

            /**
             * Each builder module declares its subcomponent as a child of whichever component
             * installs it. It also binds that child's concrete Builder to the library's builder
             * interface, so library managers can request the interface without knowing these
             * types.
             */
            @Module(
                    subcomponents = ViewWithFragmentC.class
            )
            abstract interface ViewWithFragmentCBuilderModule {
                @Binds
                ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
            }

            @Module(
                    subcomponents = FragmentC.class
            )
            abstract interface FragmentCBuilderModule {
                @Binds
                FragmentComponentBuilder bind(FragmentC.Builder builder);
            }

            @Module(
                    subcomponents = ViewC.class
            )
            abstract interface ViewCBuilderModule {
                @Binds
                ViewComponentBuilder bind(ViewC.Builder builder);
            }

            @Module(
                    subcomponents = ViewModelC.class
            )
            abstract interface ViewModelCBuilderModule {
                @Binds
                ViewModelComponentBuilder bind(ViewModelC.Builder builder);
            }

            /**
             * Installed in ActivityRetainedC, which makes ActivityC a child of the retained
             * component rather than of the root.
             */
            @Module(
                    subcomponents = ActivityC.class
            )
            abstract interface ActivityCBuilderModule {
                @Binds
                ActivityComponentBuilder bind(ActivityC.Builder builder);
            }

            @Module(
                    subcomponents = ActivityRetainedC.class
            )
            abstract interface ActivityRetainedCBuilderModule {
                @Binds
                ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
            }

            /**
             * Installed in SingletonC, which makes ServiceC a direct child of the root.
             */
            @Module(
                    subcomponents = ServiceC.class
            )
            abstract interface ServiceCBuilderModule {
                @Binds
                ServiceComponentBuilder bind(ServiceC.Builder builder);
            }
        }
