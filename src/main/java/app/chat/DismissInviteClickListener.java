/*
 * Dismisses a pending invite on click: with network it clears the pending invite for the
 * fragment's email address and removes the invite keyed by its footer; offline it only shows a
 * toast, and a null invite does nothing.
 */
package app.chat;

import android.view.View;

class DismissInviteClickListener
    implements View.OnClickListener
{

    final PendingInvite item;
    final ChatListFragment fragment;

    DismissInviteClickListener(ChatListFragment chatListFragment, PendingInvite invite)
    {
        fragment = chatListFragment;
        item = invite;
    }

    @Override
    public void onClick(View view)
    {
        if(AppUtils.isNetworkConnected(ChatListFragment.context))
        {
            if(item != null)
            {
                ChatListFragment.chatDatabase.clearPendingInvite(fragment.emailAddress);
                ChatListFragment.chatDatabase.removePendingInvite(item.getFooter());
            }
        } else
        {
            AppUtils.showToast(ChatListFragment.context, AppUtils.getStringResource(ChatListFragment.context, 0x7f070441));
        }
    }
}
