/*
 * Checks HomeKeyWatcher's receiver and the CollectionToArray helpers. The watcher test registers
 * the receiver by hand and sends close-system-dialogs broadcasts with different reason extras. The
 * array tests use a collection whose size() disagrees with its iterator, to show that the iterator
 * decides the result's length.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import app.util.arrays.CollectionToArrayKtKt;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    @Test
    public void homeKeyWatcherReportsHomeAndRecentApps() {
        Context context = RuntimeEnvironment.getApplication();
        HomeKeyWatcher watcher = new HomeKeyWatcher(context);
        List<String> heard = new ArrayList<>();
        watcher.listener = new HomeKeyWatcher.Listener() {
            @Override public void onHome() {
                heard.add("home");
            }

            @Override public void onRecentApps() {
                heard.add("recent");
            }
        };
        // Registers the watcher's own receiver with its own filter directly, so only the handling
        // of the reason extra is under test.
        watcher.context.registerReceiver(watcher.receiver, watcher.filter);
        // Only "homekey" and "recentapps" reach the listener; "lock" and a null reason are
        // dropped, which leaves exactly ["home", "recent"].
        for (String reason : new String[] {"homekey", "recentapps", "lock", null}) {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        }
        // Broadcasts are delivered on the main looper, so the looper must be idled before heard is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("home", "recent"), heard);
    }

    @Test
    public void collectionToArray() {
        // An empty collection returns the shared EMPTY_ARRAY instance, not a new zero-length
        // array.
        assertSame(CollectionToArrayKtKt.EMPTY_ARRAY, CollectionToArrayKtKt.toArray(List.of()));
        assertArrayEquals(new Object[] {"a", "b"}, CollectionToArrayKtKt.toArray(List.of("a", "b")));
        // an iterator that yields more or fewer items than size() decides the length
        assertArrayEquals(new Object[] {1, 2, 3, 4, 5}, CollectionToArrayKtKt.toArray(sized(2, 5)));
        assertArrayEquals(new Object[] {1}, CollectionToArrayKtKt.toArray(sized(3, 1)));

        // A target larger than the collection is filled from index 0, and the slot just after the
        // last element is set to null; later slots keep their values, giving {"a", "b", null,
        // "w"}. An empty list nulls only index 0.
        Object[] caller = {"x", "y", "z", "w"};
        assertSame(caller, CollectionToArrayKtKt.copyToArray(List.of("a", "b"), caller));
        assertArrayEquals(new Object[] {"a", "b", null, "w"}, caller);
        assertSame(caller, CollectionToArrayKtKt.copyToArray(List.of(), caller));
        assertNull(caller[0]);

        // A target that is too small is replaced by a new array sized from the iterator (4 here,
        // though size() says 2). A String[] target keeps String[] as the result's type.
        assertArrayEquals(new Object[] {1, 2, 3, 4}, CollectionToArrayKtKt.copyToArray(sized(2, 4), new Object[1]));
        assertEquals(String[].class, CollectionToArrayKtKt.copyToArray(List.of("a", "b"), new String[1]).getClass());
    }

    /**
     * size() reports size while the iterator yields 1 to count; for example, sized(2, 5) claims 2
     * elements but yields 1, 2, 3, 4, 5.
     */
    private static AbstractCollection<Object> sized(int size, int count) {
        return new AbstractCollection<Object>() {
            @Override public Iterator<Object> iterator() {
                return new Iterator<Object>() {
                    int next;

                    @Override public boolean hasNext() {
                        return next < count;
                    }

                    @Override public Object next() {
                        return ++next;
                    }
                };
            }

            @Override public int size() {
                return size;
            }
        };
    }
}
