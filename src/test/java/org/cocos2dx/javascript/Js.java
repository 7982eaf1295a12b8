/*
 * Reads back the scripts collected in Cocos2dxJavascriptJavaBridge.EVALUATED. Each script is an
 * emit call whose argument is a JSON string literal, which events() unquotes and parses into
 * "action data" lines. await polls those lines while advancing the main-looper clock. reset copies
 * fresh field values into a singleton between tests.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drametor.gamesdk.TestSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.json.JSONTokener;

/** What reached JS through the Cocos stand-in, decoded back; and singletons made fresh. */
public class Js {
    /**
     * events() assumes every evaluated script starts with this prefix and ends with one ")".
     */
    private static final String PREFIX = "cc.director.emit(\"RECEIVE_SDK_JSON\", ";

    /** Every event so far, as "action data-json". */
    public static List<String> events() throws Exception {
        List<String> events = new ArrayList<>();
        for (String js : Cocos2dxJavascriptJavaBridge.EVALUATED) {
            // The argument is a quoted JSON string. JSONTokener.nextValue unquotes it to the inner
            // JSON text, which is then parsed a second time.
            String literal = js.substring(PREFIX.length(), js.length() - 1);
            JSONObject event = new JSONObject((String) new JSONTokener(literal).nextValue());
            events.add(event.getString("action") + " " + event.getString("data"));
        }
        return events;
    }

    /** Runs the main looper and its clock until an event with this action arrives; returns its data. */
    public static JSONObject await(final String action) throws Exception {
        TestSupport.waitUntil(() -> {
            // Each poll moves the looper clock forward 100 ms, so delayed main-thread work comes
            // due while waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return find(action) != null;
        });
        // The first event with the action wins; its data text is parsed as a JSON object.
        return new JSONObject(find(action));
    }

    private static String find(String action) {
        try {
            for (String event : events()) {
                // The trailing space keeps "login" from matching a "loginFail" event.
                if (event.startsWith(action + " ")) {
                    return event.substring(action.length() + 1);
                }
            }
            return null;
        } catch (Exception e) {
            // Wrapped because the waitUntil lambda cannot throw the checked exception that
            // events() declares.
            throw new AssertionError(e);
        }
    }

    /**
     * Gives a singleton the state of a new instance (Robolectric keeps statics from test to test); its
     * anonymous callbacks stay, as they belong to their own instance.
     */
    public static void reset(Object single) throws Exception {
        // Needs a no-argument constructor; a private one is fine because access is forced.
        Constructor<?> constructor = single.getClass().getDeclaredConstructor();
        constructor.setAccessible(true);
        Object fresh = constructor.newInstance();
        for (Field field : single.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            Object value = field.get(fresh);
            // Static fields are skipped because they belong to the class, not to the instance. A
            // null in the fresh instance still overwrites the old value.
            if (!Modifier.isStatic(field.getModifiers()) && (value == null || !value.getClass().isAnonymousClass())) {
                field.set(single, value);
            }
        }
    }
}
