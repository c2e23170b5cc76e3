/*
 * Toggles one blocklist row's selected flag when its checkbox is clicked and keeps the activity's
 * selectedCount in step. A selected entry decrements the count, floored at 0, and an unselected
 * one increments it. The checkbox is then set from the entry, so the view matches the flag.
 */
package app.chat;

import android.view.View;

class CheckChangeListener
        implements View.OnClickListener {

    final BlocklistActivity.BlocklistAdapter adapter;
    final ContactData entry;
    final BlocklistActivity.ViewHolder holder;

    CheckChangeListener(BlocklistActivity.BlocklistAdapter adapter, ContactData contact, BlocklistActivity.ViewHolder holder) {
        this.adapter = adapter;
        this.entry = contact;
        this.holder = holder;
    }

    public void onClick(View v) {
        if (this.entry.isSelected()) {
            this.adapter.getBlocklistActivity().selectedCount -= 1;
            if (this.adapter.getBlocklistActivity().selectedCount < 1) {
                this.adapter.getBlocklistActivity().selectedCount = 0;
            }
            this.entry.setSelected(false);
        } else {
            this.adapter.getBlocklistActivity().selectedCount += 1;
            this.entry.setSelected(true);
        }
        this.holder.checkBox.setChecked(this.entry.isSelected());
    }
}
