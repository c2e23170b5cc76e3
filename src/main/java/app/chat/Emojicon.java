package app.chat;

/**
 * One emoji of the emoji keyboard: the text that it puts in a message.
 */
public class Emojicon {

    private final String text;

    public Emojicon(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
