/*
 * On click with network, stores the invite's footer on the fragment as the email to verify, then
 * opens its info dialog; offline it shows a toast instead, and a null invite does nothing.
 */
package app.chat;

import android.view.View;

class VerifyInviteClickListener
    implements View.OnClickListener
{

    final PendingInvite item;
    final ChatListFragment fragment;

    VerifyInviteClickListener(ChatListFragment chatListFragment, PendingInvite invite)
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
                fragment.emailToVerify = item.getFooter();
                fragment.showInfoDialog();
            }
        } else
        {
            AppUtils.showToast(ChatListFragment.context, AppUtils.getStringResource(ChatListFragment.context, 0x7f070441));
        }
    }
}
