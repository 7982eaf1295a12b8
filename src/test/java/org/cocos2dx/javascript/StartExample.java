/*
 * Runs a scripted session by hand instead of asserting anything. It starts ChannelServer through
 * TestSupport, launches the activity named in the package's launch intent, and then passes each
 * non-blank line of the script to step. step either acts on the newest dialog or calls a public
 * SDKBridge method by reflection, then runs the main looper in short slices and prints any new
 * toast. The server is stopped in finally even when a step throws.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drametor.gamesdk.TestSupport;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.server.ChannelServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): the server stand-in, then the app as Android starts it (BridgeApplication, then
 * the manifest's launcher), then the Cocos JS layer's part from a script, one step a line:
 * {@code method}, {@code method argument} (a bridge call), {@code type <id name> <text>} or
 * {@code tap <id name>} (the player, on the dialog shown). Prints what reaches JS and each toast.
 * The script is start.txt beside this file unless -Dscript names another.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * How many toasts have already been printed, so each round prints only toasts shown since
     * then.
     */
    private int toasts;

    @Test
    public void run() throws Exception {
        ChannelServer server = TestSupport.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The activity class comes from the launch intent's component, so the script starts
            // whichever activity the manifest marks as launcher.
            Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
            String script = System.getProperty("script", "src/test/java/org/cocos2dx/javascript/start.txt");
            for (String line : Files.readAllLines(Paths.get(script))) {
                if (!line.trim().isEmpty()) {
                    System.out.println("> " + line);
                    // The limit of 3 keeps spaces inside the last part: "type edit_login_account a
                    // b" types the text "a b".
                    step(line.trim().split(" ", 3));
                }
            }
        } finally {
            server.stop();
        }
    }

    private void step(String[] words) throws Exception {
        if (words[0].equals("type") || words[0].equals("tap")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The id name is resolved in the dialog's own context, and a type or tap line fails if
            // no dialog has been shown yet.
            View view = dialog.findViewById(MappingDerUtil.getResource(dialog.getContext(), "id", words[1]));
            if (words[0].equals("type")) {
                ((TextView) view).setText(words.length > 2 ? words[2] : "");
            } else {
                view.performClick();
            }
        } else if (words.length == 1) {
            // A single word calls the public no-argument method of that name; getMethod throws if
            // there is none.
            SDKBridge.class.getMethod(words[0]).invoke(SDKBridge.getInstance());
        } else {
            // Everything after the method name is joined back with one space, so "pay {...} x"
            // passes "{...} x" to the String overload.
            String argument = words.length > 2 ? words[1] + " " + words[2] : words[1];
            SDKBridge.class.getMethod(words[0], String.class).invoke(SDKBridge.getInstance(), argument);
        }
        // the main looper and its clock, while the server and the GL thread answer
        for (int i = 0; i < 15; i++) {
            // Fifteen rounds of 100 ms on the looper clock, each followed by 20 ms of real sleep:
            // idleFor only moves the fake clock, while the sleep gives real time to the threads
            // that are answering.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // A count above the last one seen means new toasts; only the latest text is printed,
            // so two toasts that appear in one round show up as a single line.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
