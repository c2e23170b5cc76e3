/*
 * Contract for objects that expose a text label through getLabel.
 */
package app.chat;

public interface Labeled {

  String getLabel();
}
