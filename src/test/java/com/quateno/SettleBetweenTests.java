/*
 * Hooks into Robolectric's test lifecycle so TestApp.settle runs ahead of every test's application
 * setup.
 */
package com.quateno;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/** Before each test's setup (META-INF/services): the last test's requests finish first (TestApp.settle). */
public class SettleBetweenTests implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        TestApp.settle();
    }
}
