/*
 * Posts the delivery and read flags for the admin messages listed in messageIds to the
 * UpdateAdminMessageStatus service when run, then parses the STATUS field of any non-empty reply.
 * Every Exception, whether from building the JSON, posting or parsing, is caught and printed, so
 * nothing from the post or the parse reaches the thread that runs it.
 */
package app.chat;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class keeps the reference to admin message details and updates the status of admin message.
 *
 */
final class AdminStatusUpdater implements Runnable {
    final String messageIds;
    final String isDelivered;
    final String isRead;

    AdminStatusUpdater(String messageIds, String isDelivered,
                              String isRead) {
        this.messageIds = messageIds;
        this.isDelivered = isDelivered;
        this.isRead = isRead;
    }

    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject();
            // Concatenating with "" means a null messageIds is sent as the text "null", not as a
            // JSON null.
            json.put("MessageIds", "" + messageIds);
            json.put("IsDelivered", isDelivered);
            json.put("IsRead", isRead);
            String status = ChatHelper.postJsonToService(json, "UpdateAdminMessageStatus");
            if (status != null && !TextUtils.isEmpty(status)) {
                JSONObject temp1 = new JSONObject(status);
                if (temp1 != null && temp1.length() > 0) {
                    if (temp1.has("STATUS")) {
                        status = temp1.getString("STATUS");
                        if (status != null && status.equalsIgnoreCase("success")) {

                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }
}
