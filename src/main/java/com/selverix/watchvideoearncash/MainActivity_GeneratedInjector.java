/*
 * Declares the method through which ActivityC injects a MainActivity instance's members.
 */
package com.selverix.watchvideoearncash;

public interface MainActivity_GeneratedInjector {
    void injectMainActivity(MainActivity MainActivity);
}
