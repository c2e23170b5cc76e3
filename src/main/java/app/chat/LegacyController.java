/*
 * A deprecated public facade that forwards start, stop, the two status queries and getState to a
 * ControllerCore. Builder collects the context and the two listener callbacks and creates a
 * PlusSessionBuilder from the context. build passes all of them, with that builder's result, into
 * a new ControllerCore.
 */
package app.chat;

import android.content.Context;

@Deprecated
public class LegacyController implements ApiCallbacks {

    @Deprecated
    public static class Builder {
        private final ApiCallbacks.ConnectionFailedListener callbacks;
        private final Context context;
        private final PlusSessionBuilder config;
        private final ApiCallbacks.ConnectionCallbacks options;

        public Builder(Context context, ApiCallbacks.ConnectionCallbacks options, ApiCallbacks.ConnectionFailedListener callbacks) {
            this.context = context;
            this.options = options;
            this.callbacks = callbacks;
            // The session config is derived from the same context that is handed to the core.
            this.config = new PlusSessionBuilder(context);
        }

        public LegacyController build() {
            return new LegacyController(new ControllerCore(this.context, this.options, this.callbacks, this.config.build()));
        }
    }

    /**
     * Every public method delegates to this core; the facade keeps no other state.
     */
    final ControllerCore core;

    LegacyController(ControllerCore legacyCore) {
        this.core = legacyCore;
    }

    @Deprecated
    public void start() {
        this.core.start();
    }

    @Deprecated
    public void stop() {
        this.core.stop();
    }

    @Deprecated
    public boolean isReady() {
        return this.core.isReady();
    }

    @Deprecated
    public boolean isRunning() {
        return this.core.isRunning();
    }

    @Deprecated
    public com.google.android.gms.plus.model.people.Person getState() {
        // Returns the core's Person model from the Google Play services Plus API.
        return this.core.getState();
    }
}
