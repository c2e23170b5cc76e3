/*
 * Rebuilds the mentions list on the owning screen when a broadcast arrives. It reloads the
 * mentions for the contact id in the launching intent and walks them in order. It calls
 * setIsHidden on the first item and on each item whose day differs from the previous one, and
 * setIsMuted on items whose broadcast names repeat the previous item's. The grouping state lives
 * in the owner's previousName and previousKey fields. It then installs a fresh adapter.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ListReloadReceiver extends BroadcastReceiver{

    final MentionsActivity owner;

    ListReloadReceiver(MentionsActivity owner){
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            // Cleared first, since stale values from an earlier pass would change how the first
            // item is marked.
            owner.previousName = null;
            owner.previousKey = null;
            owner.mentions = owner.repository.getMentionsForContact(owner.getIntent().getExtras().getString("mentionId"));
            if(owner.mentions!=null && owner.mentions.size()>0){
                for(ChatData d: owner.mentions){
                    String date = d.getDate();
                    String broadcastIds = d.getBroadcastNames();
                    if(owner.previousKey==null){
                        d.setIsHidden(true);
                    }
                    if(owner.previousKey!=null){
                        // Example: dates day 1, day 1, day 2 hide items one and three; a day
                        // change also resets previousName so names never match across days.
                        if(!DateUtils.isSameDay(date,owner.previousKey)){
                            d.setIsHidden(true);
                            owner.previousName=null;
                        }
                    }
                    if(owner.previousName!=null){
                        if(owner.previousName.equals(broadcastIds)){
                            d.setIsMuted(true);
                        }
                    }
                    owner.previousName=broadcastIds;
                    owner.previousKey = date;
                }
                MentionsActivity.MentionAdapter adapter = owner.new MentionAdapter(owner,0,owner.mentions,null);
                owner.listView.setAdapter(adapter);
            }
        }
        catch(Exception ex){
            // Any failure, including missing intent extras, leaves the current list untouched.
            Log.e("ListReloadReceiver", "Failed to reload mentions list", ex);
        }
    }
}
