/*
 * Handles a pick from a two-purpose dialog. Unlabeled, it stores the value as the vibrate setting
 * and shows "title:choice"; labeled, it stores it as the pop-up setting and shows the bare choice.
 * The setter is picked by the first non-null of the owner's contact, group and channel records;
 * with none, only the text changes.
 */
package app.chat;

import android.content.DialogInterface;
import android.widget.TextView;

class ValueSetListener implements DialogInterface.OnClickListener{
	final NotificationSettingsActivity owner;
	final CharSequence[] choices;
	final boolean labeled;
	final TextView targetView;
	final String title;
	
	ValueSetListener(NotificationSettingsActivity activityInstance,
					 CharSequence[] choices,boolean isLabeled,
					 TextView view,String title){
		this.owner = activityInstance;
		this.choices = choices;
		this.labeled = isLabeled;
		this.targetView = view;
		this.title = title;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String choiceSel = choices[which].toString();
		
		if(!labeled){
		
			if(targetView != null){
				// With title "Vibrate", choice "X" shows as "Vibrate:X", the same prefix bindViews
				// uses for stored values.
				targetView.setText(title+":"+choiceSel);
			}
			
			if(owner.singleChatSetting != null){
				owner.settingsStore.setContactVibrate(owner.singleChatSetting.getId(),
									    choiceSel);
			}else if(owner.groupChatSetting != null){
				owner.settingsStore.setGroupVibrate(owner.groupChatSetting.getId(),
									    choiceSel);
			}else if(owner.channelSetting != null){
				owner.settingsStore.setChannelVibrate(owner.channelSetting.getId(),
								    	  choiceSel);
			}
			
		}else{
			
			if(targetView != null){
				targetView.setText(choiceSel);
			}
			
			if(owner.singleChatSetting != null){
				owner.settingsStore.setContactPopup(owner.singleChatSetting.getId(),
									    choiceSel);
			}else if(owner.groupChatSetting != null){
				owner.settingsStore.setGroupPopup(owner.groupChatSetting.getId(),
									    choiceSel);
			}else if(owner.channelSetting != null){
				owner.settingsStore.setChannelPopup(owner.channelSetting.getId(),
									     choiceSel);
			}
			
		}
	}
}
