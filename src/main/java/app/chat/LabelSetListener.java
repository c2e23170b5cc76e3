/*
 * Handles a pick in the light dialog. When not labeled, it shows the pick as "title:choice" and
 * stores it as the light setting of whichever contact, group or channel record the owner holds;
 * when labeled, it only updates the text.
 */
package app.chat;

import android.content.DialogInterface;
import android.widget.TextView;

class LabelSetListener implements DialogInterface.OnClickListener{
	final NotificationSettingsActivity owner;
	final CharSequence[] choices;
	final boolean labeled;
	final TextView targetView;
	final String title;
	
	LabelSetListener(NotificationSettingsActivity activityInstance,
					 CharSequence[] choices, boolean isLabeled,
					 TextView deviceTextView, String title){
		this.owner = activityInstance;
		this.choices = choices;
		this.labeled = isLabeled;
		this.targetView = deviceTextView;
		this.title = title;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes the same array the dialog was built from, so it names the tapped row.
		String choice = choices[which].toString();
		
		if(!labeled){
		
			if(targetView != null){
				targetView.setText(title+":"+choice);
			}
			
			if(owner.singleChatSetting != null){
				owner.settingsStore.setContactLight(owner.singleChatSetting.getId(),
									    choice);
			}else if(owner.groupChatSetting != null){
				owner.settingsStore.setGroupLight(owner.groupChatSetting.getId(),
									    choice);
			}else if(owner.channelSetting != null){
				owner.settingsStore.setChannelLight(owner.channelSetting.getId(),
								         choice);
			}
			
		}else{
			if(targetView != null){
				targetView.setText(choices[which].toString());
			}
		}
	}
}
