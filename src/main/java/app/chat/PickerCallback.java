/*
 * Callback for a picker: one method signals a selection and the other passes the chosen path.
 */
package app.chat;

public interface PickerCallback {
    void onSelect();

    void onSelectPath(String path);
}
