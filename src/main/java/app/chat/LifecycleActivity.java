/*
 * An Activity that forwards its create, start, stop and destroy callbacks to registered listeners,
 * each call running after the platform's own handling via super. Listeners are kept in
 * registration order in a list, and LifecycleAdapter supplies empty bodies so a listener can
 * override only the callbacks it needs.
 */
package app.chat;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

public class LifecycleActivity extends Activity {
    private final ArrayList<LifecycleListener> listeners = new ArrayList<LifecycleListener>();

    public interface LifecycleListener {
        public void onCreate2(LifecycleActivity activity);

        public void onStart2(LifecycleActivity activity);

        public void onStop2(LifecycleActivity activity);

        public void onDestroy2(LifecycleActivity activity);
    }

    public static class LifecycleAdapter implements LifecycleListener {
        @Override
        public void onCreate2(LifecycleActivity activity) {
        }

        @Override
        public void onStart2(LifecycleActivity activity) {
        }

        @Override
        public void onStop2(LifecycleActivity activity) {
        }

        @Override
        public void onDestroy2(LifecycleActivity activity) {
        }
    }

    public void addListener(LifecycleListener listener) {
        // Duplicates are detected with equals, so adding the same listener twice leaves a single
        // entry and one callback per event.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only listeners added before this point receive onCreate2; a callback must not add or
        // remove listeners, since the for-each iterator over the ArrayList would throw
        // ConcurrentModificationException.
        for (LifecycleListener listener : listeners) {
            listener.onCreate2(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LifecycleListener listener : listeners) {
            listener.onDestroy2(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener listener : listeners) {
            listener.onStart2(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleListener listener : listeners) {
            listener.onStop2(this);
        }
    }
}
