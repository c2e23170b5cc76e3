package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ListReloadReceiver extends BroadcastReceiver{

    final WallSearchFragment owner;

    ListReloadReceiver(WallSearchFragment owner){
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            owner.lastBroadcastNames = null;
            owner.lastDate = null;
            owner.messages = owner.store.loadMessages();
            if(owner.messages!=null && owner.messages.size()>0){
                for(ChatData d: owner.messages){
                    String date = d.getDate();
                    String broadcastIds = d.getBroadcastNames();
                    if(owner.lastDate==null){
                        d.setIsHidden(true);
                    }
                    if(owner.lastDate!=null){
                        if(!DateUtils.isSameDay(date,owner.lastDate)){
                            d.setIsHidden(true);
                            owner.lastBroadcastNames=null;
                        }
                    }
                    if(owner.lastBroadcastNames!=null){
                        if(owner.lastBroadcastNames.equals(broadcastIds)){
                            d.setIsMuted(true);
                        }
                    }
                    owner.lastBroadcastNames=broadcastIds;
                    owner.lastDate = date;
                }
                WallSearchFragment.WallSearchAdapter adapter = owner.new WallSearchAdapter(owner,0,owner.messages,null);
                owner.listView.setAdapter(adapter);
            }
        }
        catch(Exception ex){}
    }
}
