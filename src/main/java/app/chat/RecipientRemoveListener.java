package app.chat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class RecipientRemoveListener implements View.OnClickListener{
    final int position;
    final Dialog dialog;
    final BroadcastInfoActivity activity;
    RecipientRemoveListener(BroadcastInfoActivity activity,int position,Dialog dialog){
        this.activity=activity;
        this.position=position;
        this.dialog=dialog;
    }
    @Override
    public void onClick(View v){
        List<String> recipientId = new ArrayList<>();
        recipientId=(Arrays.asList(activity.recipientIds.split(",")));
        // Id, number and name are read before the removal, because afterwards the position points
        // at another contact or past the end.
        String broadcastuandmeId = activity.recipients.get(position).getUandmeId();
        String broadcastnumber = activity.recipients.get(position).getNumber();
        String name =activity.recipients.get(position).getName()+" removed from the list";
        for (int i = 0; i < recipientId.size(); i++) {

            // The contact is removed only when its id is among the stored ids, compared without
            // regard to case.
            if (recipientId.get(i).equalsIgnoreCase(broadcastuandmeId)) {
                activity.recipients.remove(position);
                activity.recipientIds = activity.recipientIds.replace(broadcastuandmeId, "");
                activity.contactNumber = activity.contactNumber.replace(broadcastnumber, "");
            }
        }

        // Both strings are rebuilt from the remaining recipients, so gaps left by the replace
        // calls, e.g. "a,,c", do not survive.
        List<String> recipientIds = new ArrayList<>();
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < activity.recipients.size(); i++) {
            recipientIds.add(activity.recipients.get(i).getUandmeId());
            numbers.add(activity.recipients.get(i).getNumber());
        }
        activity.recipientIds = AppUtils.joinWithComma(recipientIds);
        activity.contactNumber = AppUtils.joinWithComma(numbers);

        // Only a title in the auto form is renumbered, e.g. "Recipients 4" becomes "Recipients 3";
        // a custom name stays as it is.
        if (activity.titleText.getText().toString().contains("Recipients")) {
            activity.titleText.setText("Recipients " + activity.recipients.size());
            activity.nameInput.setText("" + activity.titleText.getText().toString());
        }
        activity.countText.setText(activity.recipients.size() + " Recipients");
        // The name and the id list are both saved under broadcastId before the status message is
        // written.
        activity.chatDb.updateBroadcastNames(activity.broadcastId, ChatHelper.capitalize(activity.titleText.getText().toString()));
        activity.chatDb.updateBroadcastUids(activity.broadcastId, activity.recipientIds);


        List<String> recipientIdsList = new ArrayList<>();
        List<String> recipientNamesList = new ArrayList<>();
        List<String> splitrecipientIds = new ArrayList<>();
        splitrecipientIds = (Arrays.asList(activity.recipientIds.split(",")));
        name = ChatHelper.capitalize(name);


        String contactName = "";
        // The same rule applies to the chat title: an auto-named list gets the new count, e.g. ids
        // "a,b" give "Recipients 2".
        if (activity.contactName.contains("Recipients")) {
            recipientIdsList = new ArrayList<String>();
            recipientIdsList = Arrays.asList(activity.recipientIds.split(","));
            contactName = "Recipients " + recipientIdsList.size();
        } else {
            contactName = activity.contactName;
        }

        activity.recipientAdapter.notifyDataSetChanged();
        dialog.dismiss();
        activity.contactDialog.dismiss();

        // Status message sent from the list's own id, carrying the capitalised removal text and
        // the updated recipient ids.
        ChatData chatData= new ChatData(DateUtils.currentMillis(),activity.broadcastId,name,
                DateUtils.currentIsoMinute(),
                ChatType.CHAT_BROADCAST.toString(), MessageType.GROUP_USERS.toString(),
                1, 1, 0, 0, 0, MessageStatus.SENT.toString(),contactName,
                activity.recipientIds,"",0);
        // The row id returned by the insert goes with every broadcast below, so receivers refer to
        // the stored message.
        long messageId=activity.chatDb.insertMessage(chatData);
        ChatOverview overview = ChatHelper.buildChatListItem(chatData, activity.chatDb);
        //Update current chatscreen
        AppUtils.broadcastChatOverview(activity, activity.contactNumber, messageId, overview, MessageAction.ADD_TEXT_MSG_CHATLIST);
        // The chat screen gets the message added first and then a refresh of its adapter.
        AppUtils.broadcastChatMessage(activity,activity.contactNumber,messageId,chatData, MessageAction.ADD_TEXT_MSG);
        AppUtils.broadcastChatMessage(activity,activity.contactNumber,messageId,chatData, MessageAction.REFRESH_ADAPTER);




        // Tells the chat screen, through its action name, the list's new recipient ids, numbers
        // and title.
        Intent intent=new Intent(activity.chatScreenClassName);
        Bundle b=new Bundle();
        intent.putExtra("contactName",contactName);
        intent.putExtra("contactNumber",activity.contactNumber);
        intent.putExtra("toUandMeId",activity.broadcastId);
        intent.putExtra("bcUandMeId",activity.recipientIds);
        intent.putExtra("chatType", ChatType.CHAT_BROADCAST.toString());
        intent.putExtras(b);
        activity.sendBroadcast(intent);
        // Cleared last, after both dialogs are closed.
        activity.dialogShowing = false;
    }
};
