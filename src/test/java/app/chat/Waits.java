package app.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Job tests wait for the app's background work (AsyncTasks run their background part on real threads). */
final class Waits {

    /** The MqttService deliverServiceIntents runs, made for the first intent for it; stopService ends it. */
    private static ServiceController<MqttService> mqtt;
    private static int startId;

    private Waits() {
    }

    /**
     * Runs the main looper while the clock moves on by ms in steps of 50, each waited in real time too (posted and
     * delayed work, and the background threads').
     */
    static void idle(long ms) throws InterruptedException {
        for (long done = 0; done < ms; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - done)));
            Thread.sleep(50);
        }
    }

    /**
     * Android's part: hands each startService intent for MqttService to one running service; returns the intents
     * started since the last call (start-up code starts other services too).
     */
    static List<Intent> deliverServiceIntents() {
        List<Intent> started = new ArrayList<>();
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); i != null;
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            started.add(i);
            if (i.getComponent() != null && MqttService.class.getName().equals(i.getComponent().getClassName())) {
                if (mqtt == null) mqtt = Robolectric.buildService(MqttService.class, i).create();
                mqtt.get().onStartCommand(i, 0, ++startId);
            }
        }
        return started;
    }

    /** Waits until the service deliverServiceIntents runs is connected and follows its topics; returns it. */
    static MqttService subscribed() throws Exception {
        subscribed(mqtt.get());
        return mqtt.get();
    }

    /**
     * Waits until the service is connected and follows its topics: it connects and subscribes within one handleIntent,
     * which holds the service until it is done.
     */
    static void subscribed(MqttService service) throws Exception {
        waitFor(() -> MqttService.isConnected() ? true : null);
        synchronized (service) { }
    }

    /** Ends the service deliverServiceIntents runs, if any (its connection to the broker goes with it). */
    static void stopService() {
        if (mqtt != null) mqtt.destroy();
        mqtt = null;
        startId = 0;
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
