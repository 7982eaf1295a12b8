/*
 * Hooks into Robolectric's test-environment lifecycle so that SoLoader is switched to test mode
 * each time application state is set up, before any code can ask it to load a native library.
 */
package com.galsavan.android.fusion.platform;

import com.facebook.soloader.SoLoader;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/** Before each test's Application starts: SoLoader's test mode (Robolectric has no native library folder). */
public class SoLoaderTestMode implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        SoLoader.setInTestMode();
    }
}
