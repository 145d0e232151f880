/*
 * Declares the single method through which SingletonC injects an App instance.
 */
package com.selverix.watchvideoearncash;

public interface App_GeneratedInjector {
    void injectApp(App App);
}
