/*
 * Holds the text, icon, id and selection flag for one list entry; the values are set only through
 * the constructors.
 */
package app.chat;

import android.graphics.drawable.Drawable;

public class ListItem {

    private String text;

    private Drawable icon;

    /**
     * -1 marks an item with no id; the no-argument constructor keeps that value.
     */
    private int id = -1;

    private boolean selected;

    public ListItem(int id, String text, Drawable icon) {
        super();
        this.text = text;
        this.icon = icon;
        this.id = id;
    }

    public ListItem() {
        this(-1, null, null);
    }

    public ListItem(int id, Drawable icon) {
        this(id, null, icon);
    }

    public String getText() {
        return text;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

}
