/*
 * Final class wrapping one private String that can only be read through getValue.
 */
package app.chat;

public final class ValueHolder {
    private String value;

    public String getValue() {
        return value;
    }
}
