package com.selverix.watchvideoearncash;

import android.app.Application;

import com.onesignal.OneSignal;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * The application. Does the work Hilt's generated base class would: builds the component tree of
 * App_HiltComponents and injects itself once. Also the process-wide instance UserViewModel reads.
 */
public class App extends Application implements GeneratedComponentManagerHolder {
    /** OneSignal app id; the OneSignal stand-in in stubs/ ignores it. */
    private static final String ONESIGNAL_APP_ID = "onesignal-app-id";

    private static App instance;

    private boolean injected = false;

    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(
            () -> DaggerApp_HiltComponents_SingletonC.builder()
                    .applicationContextModule(new ApplicationContextModule(this))
                    .build());

    public static App getInstance() {
        return instance;
    }

    @Override
    public final ApplicationComponentManager componentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager.generatedComponent();
    }

    @Override
    public void onCreate() {
        instance = this;
        if (!injected) {
            injected = true;
            ((App_GeneratedInjector) generatedComponent()).injectApp(this);
        }
        super.onCreate();
        OneSignal.initWithContext(this, ONESIGNAL_APP_ID);
    }
}
