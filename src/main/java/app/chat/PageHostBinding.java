/*
 * Keeps a reference to its ContactPanel and declares no methods of its own.
 */
package app.chat;

class PageHostBinding implements PageCallback {
    final ContactPanel owner;

    PageHostBinding(ContactPanel panel) {
        owner = panel;
    }
}
