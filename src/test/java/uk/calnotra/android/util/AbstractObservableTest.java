/*
 * Checks that an observable refuses duplicate observers, removes them on request, notifies each
 * registered observer once per round, and copes with observers a callback adds or removes during a
 * round.
 */
package uk.calnotra.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AbstractObservableTest {

    @Test
    public void notifiesEachObserverOnceAndNotThoseAddedDuringTheRound() {
        final List<String> notified = new ArrayList<String>();
        AbstractObservable<String> observable = new AbstractObservable.CheapNotificationObservable<String>() {
            @Override
            protected void onNotifyObserver(String observer) {
                notified.add(observer);
                addObserver("late");
            }
        };
        assertTrue(observable.addObserver("a"));
        assertFalse(observable.addObserver("a"));
        observable.addObserver("b");
        assertTrue(observable.removeObserver("b"));

        // Every callback adds late, but only a is notified in this round; late waits for the next.
        observable.doNotify();
        assertEquals(java.util.Arrays.asList("a"), notified);
        // The second round reaches a and late; adding late again is refused as a duplicate, so it
        // appears once.
        observable.doNotify();
        assertEquals(java.util.Arrays.asList("a", "a", "late"), notified);
    }

    @Test
    public void anObserverMayRemoveItselfDuringTheRound() {
        final List<String> notified = new ArrayList<String>();
        AbstractObservable<String> observable = new AbstractObservable.CheapNotificationObservable<String>() {
            @Override
            protected void onNotifyObserver(String observer) {
                notified.add(observer);
                removeObserver(observer);
            }
        };
        observable.addObserver("a");
        observable.addObserver("b");
        observable.doNotify();
        // Removing a during its own callback does not make the round skip b.
        assertEquals(java.util.Arrays.asList("a", "b"), notified);
    }
}
