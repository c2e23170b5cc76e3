/*
 * Click handler shared by many EventDetailFragment views. It dispatches on the clicked view's ID
 * and reads and writes only the owning fragment's state. The invitation buttons send the chosen
 * action, save the event ID through ChatHelper and update eventStore. Edit starts
 * EventEditActivity, and delete opens a confirm dialog wired to EventDialogDismissListener and
 * DeleteEventListener. The participant rows open DeclineListActivity or show a toast, and the
 * reminder views open the reminder dialog and pick its option.
 */
package app.chat;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

class EventActionListener implements View.OnClickListener {
    final EventDetailFragment owner;

    EventActionListener(EventDetailFragment eventDetailFragment) {
        owner = eventDetailFragment;
    }

    @Override
    public void onClick(View v) {
        // IDs with no case below are ignored.
        switch (v.getId()) {
            case R.id.accept_button:
                owner.handleInvitationAction("ACCEPT");
                // eventInfo and its brand must be non-null here. The brand is passed with spaces
                // turned into '+'.
                ChatHelper.noOp(owner.context, owner.eventInfo.imageUrl, owner.eventInfo.brand.replace(" ", "+"), owner.eventId);
                ChatHelper.saveEventId(owner.context, owner.eventId);
                // A failed status update is only logged. The action above has already been sent by
                // then.
                try {
                    owner.eventStore.updateInvitationStatus(owner.eventId, "ACCEPT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.maybe_button:
                owner.handleInvitationAction("MAYBE");
                ChatHelper.noOp(owner.context, owner.eventInfo.imageUrl, owner.eventInfo.brand.replace(" ", "+"), owner.eventId);
                ChatHelper.saveEventId(owner.context, owner.eventId);
                try {
                    owner.eventStore.updateInvitationStatus(owner.eventId, "MAYBE");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.deny_button:
                Intent alarmIntent = new Intent(owner.context, InviteReceiver.class);
                // eventId must parse as an int, since it is the request code; otherwise
                // NumberFormatException stops the decline. FLAG_UPDATE_CURRENT returns the
                // PendingIntent for InviteReceiver with that code, creating one if needed, and
                // cancel() then voids it.
                PendingIntent.getBroadcast(owner.context, Integer.parseInt(owner.eventId), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT).cancel();
                owner.handleInvitationAction("DECLINE");
                try {
                    owner.eventStore.updateInvitationStatus(owner.eventId, "DECLINE");
                    // This call sits in the same try block as the update, so if
                    // updateInvitationStatus throws, the ID is not saved as deleted.
                    ChatHelper.saveDeletedEventId(owner.context, owner.eventId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.edit_event:
                // Offline, the edit screen never opens and the message dialog below is shown
                // instead.
                if (AppUtils.isNetworkConnected(owner.context)) {
                    Intent intent = new Intent(owner.context, EventEditActivity.class);
                    intent.putExtra("event_type", "update");
                    intent.putExtra("EventID", owner.eventId);
                    // A self reminder takes its fields from the fragment's arguments. Any missing
                    // key leaves that extra as an empty string.
                    if (owner.selfReminder != null && owner.selfReminder.equals("true")) {
                        owner.inviteeActionsLayout.setVisibility(View.GONE);
                        owner.creatorActionsLayout.setVisibility(View.VISIBLE);
                        String sdate = "", edate = "", desc = "", title = "";

                        if (owner.arguments.containsKey("EventName")) {
                            owner.titleText.setText(owner.arguments.getString("EventName"));
                            title = owner.arguments.getString("EventName");
                        }
                        if (owner.arguments.containsKey("EventSDate")) {
                            sdate = owner.arguments.getString("EventSDate");
                        }
                        if (owner.arguments.containsKey("EventEDate")) {
                            edate = owner.arguments.getString("EventEDate");
                        }
                        if (owner.arguments.containsKey("EventDesc")) {
                            desc = owner.arguments.getString("EventDesc");
                        }
                        if (owner.arguments.containsKey("EventPic")) {
                            // When EventPic is absent, picturePath keeps whatever value it already
                            // had, and that value is sent.
                            owner.picturePath = owner.arguments.getString("EventPic");
                        }
                        intent.putExtra("event_title", title);
                        intent.putExtra("event_sdate", sdate);
                        intent.putExtra("event_edate", edate);
                        intent.putExtra("event_pic", owner.picturePath);
                        intent.putExtra("event_desc", desc);
                        intent.putExtra("event_location", "");
                        intent.putExtra("event_contacts", "");
                        intent.putExtra("eventremainder", owner.reminderTimeRaw);
                        intent.putExtra("selfremainder", "selfremainder");
                    } else {

                        // Invited events map eventInfo fields to extras as written: imageUrl to
                        // title, brand to start date, title to end date, linkUrl to picture,
                        // description to reminder, price to description, and code to location.
                        intent.putExtra("event_title", owner.eventInfo.imageUrl);
                        intent.putExtra("event_sdate", owner.eventInfo.brand);
                        intent.putExtra("event_edate", owner.eventInfo.title);
                        intent.putExtra("event_pic", owner.eventInfo.linkUrl);
                        intent.putExtra("eventremainder", owner.eventInfo.description);
                        intent.putExtra("event_desc", owner.eventInfo.price);

                        // Comma-separated numbers of all invited contacts except the current user
                        String contacts = "";
                        for (int i = 0; i < owner.eventInfo.items.size(); i++) {
                            if (!(owner.eventInfo.items.get(i).unit).equalsIgnoreCase(ChatHelper.getMasterContact(owner.context))) {
                                // The first kept number starts the string, and each later one is
                                // added after a comma. For example, units 111, 222 and 333 with
                                // master contact 222 give "111,333". The match is
                                // case-insensitive.
                                if (contacts != null && contacts.length() != 0) {
                                    contacts = contacts + "," + owner.eventInfo.items.get(i).unit;
                                } else {
                                    contacts = owner.eventInfo.items.get(i).unit;
                                }
                            }
                        }
                        intent.putExtra("event_contacts", contacts);
                        intent.putExtra("event_location", owner.eventInfo.code);
                    }
                    // Request code 12345 identifies this edit when the fragment receives the
                    // result.
                    owner.startActivityForResult(intent, 12345);
                } else {
                    owner.messageDialog.show(AppUtils.getStringResource(owner.context, R.string.dialog_event_network_issue));
                }
                break;

            case R.id.delete_layout:
                // The alarm is cancelled only when selfReminder is non-null and not "true". This
                // happens before the dialog is shown, so it stays cancelled even if the user then
                // taps cancel.
                if (owner.selfReminder != null && !owner.selfReminder.equals("true")) {
                    Intent alarmIntent1 = new Intent(owner.context, InviteReceiver.class);
                    PendingIntent.getBroadcast(owner.context, Integer.parseInt(owner.eventId), alarmIntent1, PendingIntent.FLAG_UPDATE_CURRENT).cancel();
                }
                final Dialog cancelDialog = new Dialog(owner.context);
                cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                cancelDialog.setContentView(R.layout.dialog_delete);
                // The dialog is only as wide as its content when locationEnabled is true, and full
                // width otherwise.
                if (owner.locationEnabled) {
                    cancelDialog.getWindow().getAttributes().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    cancelDialog.getWindow().getAttributes().width = LinearLayout.LayoutParams.MATCH_PARENT;
                }
                // With outside touches disabled, the dialog closes only through one of its two
                // buttons (or the back key).
                cancelDialog.setCanceledOnTouchOutside(false);
                cancelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView Delete_layout = (TextView) cancelDialog.findViewById(R.id.delete_layout);
                TextView cancel_layout = (TextView) cancelDialog.findViewById(R.id.cancel_layout);
                TextView textView = (TextView) cancelDialog.findViewById(R.id.delete_text);
                textView.setText(AppUtils.getStringResource(owner.context, R.string.dialog_event_delete_action));
                // Cancel only dismisses the dialog. Delete hands this listener to
                // DeleteEventListener, which reaches the fragment through its owner field.
                cancel_layout.setOnClickListener(new EventDialogDismissListener(this, cancelDialog));
                Delete_layout.setOnClickListener(new DeleteEventListener(this, cancelDialog));
                cancelDialog.show();
                break;

            case R.id.going_layout:
                // A visible empty-state text means the list has no entries, so a toast replaces
                // navigation. The "header" extra tells DeclineListActivity which list it is
                // showing.
                if (owner.acceptedEmptyText.getVisibility() == View.VISIBLE) {
                    AppUtils.showToast(owner.context, AppUtils.getStringResource(owner.context, R.string.chat_there_are_no_participants));
                } else {
                    owner.startActivity(new Intent(owner.context, DeclineListActivity.class).putExtra("header", "Going Participants"));
                }
                break;

            case R.id.maybe_layout:
                if (owner.maybeEmptyText.getVisibility() == View.VISIBLE) {
                    AppUtils.showToast(owner.context, AppUtils.getStringResource(owner.context, R.string.dialog_event_no_maybe));
                } else {
                    owner.startActivity(new Intent(owner.context, DeclineListActivity.class).putExtra("header", "Maybe Participants"));
                }
                break;

            case R.id.decline_layout:
                if (owner.declinedEmptyText.getVisibility() == View.VISIBLE) {
                    AppUtils.showToast(owner.context, AppUtils.getStringResource(owner.context, R.string.dialog_event_no_decline));
                } else {
                    owner.startActivity(new Intent(owner.context, DeclineListActivity.class).putExtra("header", "Decline Participants"));
                }
                break;
            case R.id.selected_notgoing_layout:
                // This row checks goingEmptyText but opens the "Invited Contacts" list.
                if (owner.goingEmptyText.getVisibility() == View.VISIBLE) {
                    AppUtils.showToast(owner.context, AppUtils.getStringResource(owner.context, R.string.dialog_no_participants));
                } else {
                    owner.startActivity(new Intent(owner.context, DeclineListActivity.class).putExtra("header", "Invited Contacts"));
                }
                break;

            case R.id.reminder_text:
                // Self reminders open the dialog even offline. Other events need a network
                // connection first.
                if (owner.selfReminder != null && owner.selfReminder.equals("true")) {
                    owner.showReminderDialog();
                } else {
                    if (AppUtils.isNetworkConnected(owner.getContext())) {
                        owner.showReminderDialog();
                    } else {
                        Toast.makeText(owner.context, AppUtils.getStringResource(owner.context, R.string.event_network_issue), Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case R.id.on_time_option:
                // Option codes go to selectReminderOption as written: minutes "0", "15" and "30",
                // then the word codes "onhour", "twohours", "threehours" and "oneday".
                owner.selectReminderOption("0");
                break;

            case R.id.fifteen_mins_option:
                owner.selectReminderOption("15");
                break;

            case R.id.thirty_mins_option:
                owner.selectReminderOption("30");
                break;

            case R.id.one_hour_option:
                owner.selectReminderOption("onhour");
                break;

            case R.id.two_hours_option:
                owner.selectReminderOption("twohours");
                break;

            case R.id.three_hours_option:
                owner.selectReminderOption("threehours");
                break;

            case R.id.one_day_option:
                owner.selectReminderOption("oneday");
                break;

        }
    }
}
