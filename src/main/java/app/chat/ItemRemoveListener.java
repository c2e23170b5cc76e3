/*
 * Animator callback for removing one row from ItemAdapter. At start it marks the row as not
 * animating. At end it detaches the row's animator and restores the item view's alpha and
 * translation so the view looks normal if reused. It then disables the row, removes it from
 * owner.items and notifies the adapter.
 */
package app.chat;

import android.support.v4.view.ViewCompat;

import android.view.View;

class ItemRemoveListener extends ItemAdapter.AnimatorListenerAdapter {
    final View itemView;
    final RowView row;
    final ItemAdapter.ItemHolder holder;
    final ItemAdapter owner;

    ItemRemoveListener(ItemAdapter owner, ItemAdapter.ItemHolder holder, RowView row, View itemView) {
        this.owner = owner;
        this.holder = holder;
        this.row = row;
        this.itemView = itemView;
    }

    @Override
    public void onRemoveStart(View view) {
        owner.setRowAnimating(holder.row, false);
    }

    @Override
    public void onRemoveEnd(View view) {
        row.setAnimator(null);
        ViewCompat.setAlpha(itemView, 1);
        ViewCompat.setTranslationX(itemView, 0);
        ViewCompat.setTranslationY(itemView, 0);
        owner.setRowEnabled(holder.row, false);
        owner.items.remove(holder.row);
        owner.notifyDataChanged();
    }
}
