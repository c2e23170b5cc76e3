/*
 * A stateless Gson JsonElement used as a shared marker: deepCopy returns INSTANCE, and every
 * EmptyMarker equals every other and shares one class-based hash code.
 */
package app.chat;

import com.google.gson.JsonElement;

public final class EmptyMarker extends JsonElement {
    public static final EmptyMarker INSTANCE;

    static {
        INSTANCE = new EmptyMarker();
    }

    @Deprecated
    public EmptyMarker() {
        super();
    }

    @Override
    public EmptyMarker deepCopy() {
        return INSTANCE;
    }

    @Override
    public int hashCode() {
        return EmptyMarker.class.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        return (this == other) || ((other instanceof EmptyMarker));
    }
}
