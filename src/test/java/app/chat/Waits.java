package app.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.Callable;

/** Job tests wait for the app's background work (AsyncTasks run their background part on real threads). */
final class Waits {

    private Waits() {
    }

    /**
     * Polls until the value is there (not null, not false) and returns it, idling the main looper in
     * between; fails after 20 seconds.
     */
    static <T> T waitFor(Callable<T> what) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = what.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }

    /**
     * The next activity the screen started of this class, or with no class given, the next one handed to another app
     * (start-up may have started others before); fails if none.
     */
    static Intent started(Activity from, Class<?> screen) {
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (screen == null ? i.getComponent() == null
                    : i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError("no " + (screen == null ? "other app's screen" : screen.getSimpleName()) + " started");
    }
}
