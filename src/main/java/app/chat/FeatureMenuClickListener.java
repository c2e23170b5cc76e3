/*
 * Maps the tapped menu label, matched ignoring case, to an activity opened through the fragment,
 * then sends the same local broadcast as the clear-history click on the fragment's context.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.content.Intent;
import android.view.View;

import com.galsano.gwc.StatusActivity;

class FeatureMenuClickListener
    implements View.OnClickListener
{

    final String label;
    final ChatListFragment fragment;

    FeatureMenuClickListener(ChatListFragment chatListFragment, String s)
    {
        fragment = chatListFragment;
        label = s;
    }

    @Override
    public void onClick(View view)
    {
        // Labels are tested in order; "Single Chat" and "Events" both open MainActivity, while
        // "Mywall" or an unknown label opens nothing.
        if(label.equalsIgnoreCase("Broadcast"))
            fragment.openActivity(BroadcastData.class);
        else
        if(label.equalsIgnoreCase("Free SMS"))
            fragment.openActivity(FreeSmsActivity.class);
        else
        if(label.equalsIgnoreCase("Group Chat"))
            fragment.openActivity(GroupChatActivity.class);
        else
        if(label.equalsIgnoreCase("Invitation"))
            fragment.openActivity(InvitationActivity.class);
        else
        if(label.equalsIgnoreCase("Profile pic"))
            fragment.openActivity(ProfileEditActivity.class);
        else
        if(label.equalsIgnoreCase("Single Chat"))
            fragment.openActivity(MainActivity.class);
        else
        if(label.equalsIgnoreCase("Status Update"))
            fragment.openActivity(StatusActivity.class);
        else
        if(label.equalsIgnoreCase("Stickers"))
            fragment.openActivity(StickerActivity.class);
        else
        if(label.equalsIgnoreCase("Events"))
            fragment.openActivity(MainActivity.class);
        else
            label.equalsIgnoreCase("Mywall");
        // Sent after every click, whichever label matched, including labels that opened nothing.
        LocalBroadcastManager.getInstance(fragment.fragmentContext).sendBroadcast(new Intent("com.galsano.gwc.fragment.chatListexpandablelist"));
    }
}
