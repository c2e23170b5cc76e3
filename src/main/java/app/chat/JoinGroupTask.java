/*
 * Tells the UpdateGroupJoinStatus service that this user joined a group, and drops the group
 * locally when the server reports it invalid. The request is a JSON object holding the user's own
 * mobile number, the group id and the status JOINED. Only the status field of the reply is read.
 */
package app.chat;

import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class JoinGroupTask extends AsyncTask<Void, Void, Void> {
    final GroupData group;

    JoinGroupTask(GroupData groupData) {
        this.group = groupData;
    }

    protected Void doInBackground(Void... params) {
        try {
            String groupId = this.group.getGroupId();
            JSONObject obj = new JSONObject();
            obj.put("ContactNumber", AppUtils.getMobileNumber(MainApplication.application));
            obj.put("GroupId", groupId);
            obj.put("JoinStatus", "JOINED");
            String response = AppUtils.callJsonWebService(obj, "UpdateGroupJoinStatus");
            if (!(response == null || TextUtils.isEmpty(response))) {
                JSONObject joinResponse = new JSONObject(response);
                if (!(joinResponse == null || joinResponse.length() <= 0 || !joinResponse.has("status"))) {
                    String status = joinResponse.getString("status");
                    // Taken together, this holds only when status equals "Invalid group" ignoring
                    // case, and "success" or any other text leaves local data alone. Example:
                    // {"status":"INVALID GROUP"} removes the group row and its messages, then the
                    // MQTT subscription to topic Group/ plus the id.
                    if (!(status == null || status.equalsIgnoreCase("success") || !status.equalsIgnoreCase("Invalid group"))) {
                        MainApplication.getDatabase(MainApplication.application).removeGroup(groupId);
                        MainApplication.getDatabase(MainApplication.application).removeGroupMessages(groupId);
                        String topic = "Group/";
                        MqttServiceController.unsubscribe(MainApplication.application, topic + groupId);
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e12) {
            e12.printStackTrace();
        }
        return null;
    }
}
