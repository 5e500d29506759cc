/*
 * Checks that MutableSingleEventLiveData hands a value only to the observer whose owner is still
 * alive. Screen is a minimal LifecycleOwner: the test moves its state by hand, and it records each
 * value it receives in seen.
 */
package app.livedata;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SingleEventLiveDataTest {

    private static final class Screen implements LifecycleOwner {
        /**
         * A new LifecycleRegistry starts at INITIALIZED, so each test moves it to RESUMED before
         * observing, which makes the observer active.
         */
        final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
        final List<String> seen = new ArrayList<>();

        @Override
        public Lifecycle getLifecycle() {
            return lifecycle;
        }
    }

    /** As when the launcher is recreated: the destroyed screen hears no later event. */
    @Test
    public void anEventReachesOnlyTheLiveScreen() {
        MutableSingleEventLiveData<String> event = new MutableSingleEventLiveData<>();
        Screen destroyed = new Screen();
        destroyed.lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        event.observe(destroyed, destroyed.seen::add);
        // The first owner is destroyed before any value is set. The check below expects it to have
        // heard nothing, not even the value set afterwards.
        destroyed.lifecycle.setCurrentState(Lifecycle.State.DESTROYED);

        Screen live = new Screen();
        live.lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        event.observe(live, live.seen::add);
        // Set once both observers are registered, when only the second owner is alive.
        event.setValue("done");

        assertEquals(List.of(), destroyed.seen);
        assertEquals(List.of("done"), live.seen);
    }
}
