/*
 * Stores the notification value picked in the dialog for the owner's contact, group or channel,
 * shows it, and switches which settings panel is visible.
 */
package app.chat;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

class ValueChoiceListener implements DialogInterface.OnClickListener{
	final NotificationSettingsActivity owner;
	final String[] options;
	final TextView targetView;
	
	ValueChoiceListener(NotificationSettingsActivity activityInstance,
						String[] choices, TextView view){
		this.owner = activityInstance;
		this.options = choices;
		this.targetView = view;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String selCh = options[which].toString();
		if(owner.singleChatSetting != null){
			String chId = owner.singleChatSetting.getId();
			owner.settingsStore.setContactNotification(chId, selCh);
		}else if(owner.groupChatSetting != null){
			String chId = owner.groupChatSetting.getId();
			owner.settingsStore.setGroupNotification(chId, selCh);
		}else if(owner.channelSetting != null){
			String chId = owner.channelSetting.getId();
			owner.settingsStore.setChannelNotification(chId, selCh);
		}
		// targetView is used without a null check, so callers must pass a view.
		targetView.setText(selCh);
		// Compared case-insensitively with the owner's "Default" and "Disabled": either one shows
		// optionsPanel and hides altPanel, and any other value does the reverse.
		if(selCh.equalsIgnoreCase(owner.defaultValue) ||
		selCh.equalsIgnoreCase(owner.disabledValue)){
			owner.optionsPanel.setVisibility(View.VISIBLE);
			owner.altPanel.setVisibility(View.GONE);
		}else{
			owner.optionsPanel.setVisibility(View.GONE);
			owner.altPanel.setVisibility(View.VISIBLE);
		}
	}
}
