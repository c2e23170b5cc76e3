/*
 * Implements PanelCallback while keeping the ContactPanel it was built with.
 */
package app.chat;

class PanelHolder
    implements PanelCallback
{

    final ContactPanel parent;

    PanelHolder(ContactPanel contactpanel)
    {
        parent = contactpanel;
    }
}
