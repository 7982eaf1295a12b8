/*
 * Checks EventCollection's adding rules and its JSON output.
 */
package com.drametor.gamesdk.common.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventCollectionTest {

    @Test
    public void addsOneListAndCollectionsIncludingItself() {
        EventCollection<String> events = new EventCollection<>();
        assertTrue(events.isEmpty());
        events.add("a");
        // A list adds its items one by one and an empty list adds nothing, so a, b and c make
        // three.
        events.add(Arrays.asList("b", "c"));
        events.add(Collections.<String>emptyList());
        assertEquals(3, events.size());

        EventCollection<String> other = new EventCollection<>();
        other.add("d");
        // Another collection's items are appended in order, and an empty one adds nothing, giving
        // a, b, c, d.
        events.add(other);
        events.add(new EventCollection<String>());
        assertEquals(Arrays.asList("a", "b", "c", "d"), events.getList());

        // Adding the collection to itself doubles it from four items to eight rather than looping.
        events.add(events);
        assertEquals(8, events.size());
        assertFalse(events.isEmpty());
    }

    @Test
    public void toJsonArrayWritesEventsInOrder() {
        EventCollection<String> events = new EventCollection<>();
        events.add("a");
        events.add("b");
        // Events come out in insertion order as a JSON array of strings.
        assertEquals("[\"a\",\"b\"]", events.toJsonArray().toString());
    }
}
