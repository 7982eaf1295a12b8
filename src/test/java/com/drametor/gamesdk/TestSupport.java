package com.drametor.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.server.ChannelServer;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Shared by the tests: the server stand-in at the manifest's address, and waiting for answers. */
public class TestSupport {
    public static final int PORT = 18765;

    /** Starts the server stand-in and gives the caches their context, as the SDK's start does. */
    public static ChannelServer startServer() throws Exception {
        SharePreferencesCache.setContext(RuntimeEnvironment.getApplication());
        return ChannelServer.start(PORT);
    }

    /** Runs the main looper until the condition holds; requests answer on it from other threads. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in 5 s");
    }
}
