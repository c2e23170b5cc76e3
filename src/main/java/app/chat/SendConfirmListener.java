/*
 * Yes handler of the send confirmation: it saves the picked recipients, either as additions to an
 * existing broadcast list or as a new list. Both paths join BroadcastData's static id sets into
 * comma strings and compose a status text. They store that text as a broadcast message with its
 * chat overview through the host's contactStore, and notify receivers through AppUtils and an
 * intent on the host's broadcastAction. They then record the current minute in a preference keyed
 * by the recipient id string and finish the screen. The edit path also grows the host's
 * recipientIds and finishes every activity in activityGroup.
 */
package app.chat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class SendConfirmListener implements DialogInterface.OnClickListener{
    final BroadcastData host;
    SendConfirmListener(BroadcastData host){
        this.host=host;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // The edit path needs the list's existing ids; without them the selection is treated as a
        // new list.
        if (BroadcastData.isEditMode && host.recipientIds != null) {
            List<String> frdsUIds = new ArrayList<String>(BroadcastData.friendIds);
            List<String> crdsUIds = new ArrayList<String>(BroadcastData.coworkerIds);
            List<String> selctdUidsarr = new ArrayList<String>(BroadcastData.selectedIds);


            String coworkerids = AppUtils.joinWithComma(crdsUIds);

            String friendids = AppUtils.joinWithComma(frdsUIds);

            String selecteduids = AppUtils.joinWithComma(selctdUidsarr);

            List<String> names = new ArrayList<>();
            List<String> prevReceipientIds = Arrays.asList(host.recipientIds.split(","));

            String message = "";

            // e.g. previous ids "a,b,c,d" with one coworker id give the names of a and b, then 4 +
            // 1 - 2 = 3 others; an id with no stored contact adds no name.
            if (prevReceipientIds != null && prevReceipientIds.size() > 2) {
                //More than two previous recipients: name the first two
                for (int i = 0; i < 2; i++) {
                    ContactData cd = host.contactStore.getContactByUandMeId(prevReceipientIds.get(i));
                    if (cd != null)
                        names.add(cd.getName());
                }
                message = AppUtils.joinWithComma(names) + " and " + (prevReceipientIds.size() + crdsUIds.size() - 2) + " others";
            } else {
                //Two or fewer previous recipients: name them all
                for (int i = 0; i < prevReceipientIds.size(); i++) {
                    ContactData cd = host.contactStore.getContactByUandMeId(prevReceipientIds.get(i));
                    if (cd != null)
                        names.add(cd.getName());
                }
                message = AppUtils.joinWithComma(names);
            }

            // Any coworker ids replace that text with an "Added" line built from the ids
            // themselves, e.g. three ids give "Added <first> and 2 to the list"; the name-based
            // text stays only when there are no coworker ids.
            if (crdsUIds != null && crdsUIds.size() == 1)
                message = "Added " + crdsUIds.get(0) + " to the list";
            if (crdsUIds != null && crdsUIds.size() == 2)
                message = "Added " + crdsUIds.get(0) + " and " + crdsUIds.get(1) + " to the list";
            if (crdsUIds != null && crdsUIds.size() > 2)
                message = "Added " + crdsUIds.get(0) + " and " + (crdsUIds.size() - 1) + " to the list";

            // joinedUids appends the friend ids to the list's numbers, and bcuids appends the
            // selected ids to its ids, e.g. "a,b" plus "c" gives "a,b,c"; the host keeps the grown
            // id string.
            String joinedUids = host.contactNumber + "," + friendids;
            String bcuids = host.recipientIds + "," + selecteduids;
            host.recipientIds = bcuids;


            String contactName = "";
            // An auto-named list is renamed by its new id count, e.g. "Recipients 3". A custom
            // name is kept, and on that path the list intent also goes out here, so it is sent
            // twice.
            if (host.contactName.contains("Recipients")) {
                List<String> frdsUIds1 = new ArrayList<>();
                frdsUIds1 = Arrays.asList(host.recipientIds.split(","));

                contactName = "Recipients " + frdsUIds1.size();
            } else {
                contactName = host.contactName;
                Intent intent = new Intent(host.broadcastAction);
                Bundle bundle = new Bundle();
                intent.putExtra("contactName", contactName);
                intent.putExtra("contactNumber", joinedUids);
                intent.putExtra("toUandMeId", host.senderId);
                intent.putExtra("bcUandMeId", host.recipientIds);
                intent.putExtra("chatType", ChatType.CHAT_BROADCAST.toString());
                intent.putExtras(bundle);
                host.sendBroadcast(intent);
            }

            // Status message sent from the list's own id (senderId), carrying the grown id list.
            ChatData data = new ChatData(DateUtils.currentMillis(), host.senderId,
                    message, DateUtils.currentIsoMinute(),
                    ChatType.CHAT_BROADCAST.toString(), MessageType.GROUP_USERS.toString(),
                    1, 1, 0, 0, 0,MessageStatus.SENT.toString(), ChatHelper.capitalize(contactName),
                    host.recipientIds,"",0);

            long messageId = host.contactStore.insertMessage(data);
            ChatOverview overview = ChatHelper.buildChatListItem(data, host.contactStore);
            // The overview insert's result is only logged; the flow continues either way.
            boolean inserted = host.contactStore.insertChatOverview(overview);
            ChatHelper.noOpLog("ChatOverVIew Inserted", "ChatOverview done======" + inserted);
            // Receivers are addressed by joinedUids, the list's numbers plus the friend ids.
            AppUtils.broadcastChatOverview(BroadcastData.instance, joinedUids, messageId, overview, MessageAction.ADD_TEXT_MSG);
            AppUtils.broadcastChatMessage(BroadcastData.instance, joinedUids, messageId, data, MessageAction.REFRESH_ADAPTER);


            Intent intent = new Intent(host.broadcastAction);
            Bundle bundle = new Bundle();
            intent.putExtra("contactName", contactName);
            intent.putExtra("contactNumber", joinedUids);
            intent.putExtra("toUandMeId", host.senderId);
            intent.putExtra("bcUandMeId", host.recipientIds);
            intent.putExtra("chatType", ChatType.CHAT_BROADCAST.toString());
            intent.putExtras(bundle);
            host.sendBroadcast(intent);

            // Keyed by the full id string, so the stored minute belongs to this exact set of
            // recipients.
            AppUtils.saveStringPrefSafe(host, bcuids, DateUtils.currentIsoMinute());


            // Every grouped activity is closed along with this screen.
            for (Activity activity : AppUtils.activityGroup) {
                activity.finish();

            }
            host.finish();


        } else {
            // New list: the selected ids alone make up the list and also serve as its id.
            List<String> frdsUIds = new ArrayList<String>(BroadcastData.friendIds);
            List<String> crdsUIds = new ArrayList<String>(BroadcastData.coworkerIds);
            List<String> selctdUidsarr = new ArrayList<String>(BroadcastData.selectedIds);

            String selecteduids = AppUtils.joinWithComma(selctdUidsarr);

            List<String> names = new ArrayList<>();
            List<String> reclist = Arrays.asList(selecteduids.split(","));
            String message = "";

            // e.g. ids "a,b,c" give only a's name, then 3 - 1 = 2 others; with two or fewer ids,
            // every name found is joined.
            if (reclist != null && reclist.size() > 2) {
                for (int i = 0; i < 1; i++) {
                    ContactData cd = host.contactStore.getContactByUandMeId(reclist.get(i));
                    if (cd != null)
                        names.add(cd.getName());
                }
                message = AppUtils.joinWithComma(names) + " and " + (reclist.size() - 1) + " others";
            } else {
                for (int i = 0; i < reclist.size(); i++) {
                    ContactData cd = host.contactStore.getContactByUandMeId(reclist.get(i));
                    if (cd != null)
                        names.add(cd.getName());
                }
                message = AppUtils.joinWithComma(names);
            }


            // Auto title from the id count, e.g. "Recipients 3"; the message then becomes
            // "Broadcast List with …".
            String contactName = "Recipients " + reclist.size();

            String friendids = AppUtils.joinWithComma(frdsUIds);


            message = "Broadcast List with " + message;
            Intent intent = new Intent(host.broadcastAction);
            Bundle bundle = new Bundle();
            intent.putExtra("contactName", contactName);
            intent.putExtra("contactNumber", friendids);
            // toUandMeId and bcUandMeId both carry selecteduids, which is also the sender id of
            // the stored message below.
            intent.putExtra("toUandMeId", selecteduids);
            intent.putExtra("bcUandMeId", selecteduids);
            intent.putExtra("chatType", ChatType.CHAT_BROADCAST.toString());
            intent.putExtras(bundle);
            ChatData data = new ChatData(DateUtils.currentMillis(), selecteduids,
                    message, DateUtils.currentIsoMinute(),
                    ChatType.CHAT_BROADCAST.toString(), MessageType.GROUP_USERS.toString(),
                    1, 1, 0, 0, 0,MessageStatus.SENT.toString(), ChatHelper.capitalize(contactName),
                    selecteduids,"",0);
            long messageId = host.contactStore.insertMessage(data);
            ChatOverview overview = ChatHelper.buildChatListItem(data, host.contactStore);
            boolean inserted = host.contactStore.insertChatOverview(overview);
            ChatHelper.noOpLog("ChatOverVIew Inserted", "ChatOverview done======" + inserted);
            AppUtils.broadcastChatOverview(BroadcastData.instance, friendids, messageId, overview, MessageAction.ADD_TEXT_MSG);
            AppUtils.broadcastChatMessage(BroadcastData.instance, friendids, messageId, data, MessageAction.ADD_TEXT_MSG);

            // The intent is sent only after the message and overview are stored and announced; on
            // this path only the host finishes, not the activity group.
            host.sendBroadcast(intent);
            AppUtils.saveStringPrefSafe(host, selecteduids, DateUtils.currentIsoMinute());

            host.finish();
        }
    }
}
