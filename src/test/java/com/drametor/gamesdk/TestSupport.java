/*
 * Helpers shared by the SDK tests. One starts the local channel server that the tests' requests
 * reach, one polls the Robolectric main looper until an asynchronous result appears, and one taps
 * a named row in the user-center dialog's list. startServer must run before code that reads cached
 * preferences, since it gives the caches the test application as their context.
 */
package com.drametor.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.server.ChannelServer;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Shared by the tests: the server stand-in at the manifest's address, waiting for answers, the user center's rows. */
public class TestSupport {
    /**
     * The same port appears in the URL that SignInTest expects, so changing one means changing the
     * other.
     */
    public static final int PORT = 18765;

    /** Starts the server stand-in and gives the caches their context, as the SDK's start does. */
    public static ChannelServer startServer() throws Exception {
        // Set before the server starts, as the SDK's start does, so cache reads in the tests have
        // a context.
        SharePreferencesCache.setContext(RuntimeEnvironment.getApplication());
        return ChannelServer.start(PORT);
    }

    /** Runs the main looper until the condition holds; requests answer on it from other threads. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idle-then-check with 10 ms sleeps, about 5 s in all. Idling first
        // runs callbacks that network threads posted before the condition is read.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in 5 s");
    }

    /** Taps the user center's row with this name. */
    public static void tapRow(Dialog center, String name) {
        Context context = center.getContext();
        RecyclerView list = center.findViewById(MappingDerUtil.getResource(context, "id", "rv_float_window_detailed"));
        // Only rows currently laid out as children are searched, and every row whose title matches
        // is clicked, since the loop does not stop at the first.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(MappingDerUtil.getResource(context, "id", "tv_floating_window_detailed_item_user_name1"));
            if (name.equals(title.getText().toString())) {
                row.findViewById(MappingDerUtil.getResource(context, "id", "rl_floating_window_detailed_item")).performClick();
            }
        }
    }
}
