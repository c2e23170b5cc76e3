/*
 * Leaves or joins a chat group by posting UpdateGroupJoinStatus with the master contact, the group
 * id and a JoinStatus of UNJOINED or JOINED. GroupLeaveTask runs removeGroup in the background and
 * toasts on the main thread when it returns false. GroupJoinTask runs the static joinGroup.
 * Certain server statuses delete the group and its chats locally, unsubscribe from its Group/<id>
 * MQTT topic and broadcast a DELETE for it.
 */
package app.chat;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class GroupLeaveTask extends AsyncTask<Boolean, Void, Boolean> {

	private String groupId;

	private GroupData group;

	public GroupLeaveTask(String groupId, GroupData groupData) {
		this.groupId = groupId;
		this.group = groupData;
	}

	@Override
	protected Boolean doInBackground(Boolean... params) {
		return leaveGroup(params);
	}

	/**
	 * The varargs are ignored, so the result depends only on the group passed to the constructor.
	 */
	protected Boolean leaveGroup(Boolean... params) {
		return removeGroup(groupId, group);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showFailure(result);
	}

	/**
	 * Runs on the main thread after doInBackground, and shows the group_joining_failed string on
	 * failure. The result is never null because removeGroup returns a primitive boolean.
	 */
	protected void showFailure(Boolean result) {
		super.onPostExecute(result);
		if(!result.booleanValue()) {
			Toast.makeText(MainApplication.application, AppUtils.getStringResource(MainApplication.application, R.string.group_joining_failed), Toast.LENGTH_SHORT).show();
		}
	}

	private boolean removeGroup(final String groupId, final GroupData group) {
		// A null group fails without any network call.
		if (group == null)
			return false;
		boolean isSuccess = false;
		String id = group.getGroupId();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ContactNumber", ChatHelper.getMasterContact(MainApplication.application));
			jsonObject.put("GroupId", group.getGroupId());
			jsonObject.put("JoinStatus", "UNJOINED");

			String response = ChatHelper.postJsonLegacy(jsonObject, "UpdateGroupJoinStatus");

			// A missing or empty response leaves isSuccess false.
			if (response != null && !TextUtils.isEmpty(response)) {
				JSONObject objResult = new JSONObject(response);
				if (objResult != null && objResult.length() > 0) {
					if (objResult.has("status")) {
						String status = objResult.getString("status");
						// Three statuses count as left, compared ignoring case: success, group
						// deleted and Invalid ContactNumber.
						if (status != null && (status.equalsIgnoreCase("success") || status.equalsIgnoreCase("group deleted") || status.equalsIgnoreCase("Invalid ContactNumber"))) {
							// This is set before the local cleanup. If a cleanup step throws, the
							// exception is caught below and true is still returned.
							isSuccess = true;
							ChatListAdapter.database.deleteGroup(id);
							ChatListAdapter.database.deleteGroupChats(id);
			                MqttServiceController.unsubscribe(MainApplication.application, "Group/" + id);
			                // Long.valueOf needs a numeric group id. Otherwise
			                // NumberFormatException is caught by the generic handler.
			                AppUtils.broadcastChatMessage((Context) MainApplication.application, "", Long.valueOf(id), null, MessageAction.DELETE);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Returns true only for a success status. An Invalid group status removes the group locally
	 * but still returns false. A null group makes getGroupId throw inside the try, so it also
	 * yields false.
	 */
	public static boolean joinGroup(GroupData group) {
		boolean isSuccess = false;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ContactNumber", ChatHelper.getMasterContact(MainApplication.application));
			jsonObject.put("GroupId", group.getGroupId());
			jsonObject.put("JoinStatus", "JOINED");

			String response = ChatHelper.postJsonLegacy(jsonObject, "UpdateGroupJoinStatus");

			if (response != null && !TextUtils.isEmpty(response)) {
				JSONObject objResult = new JSONObject(response);
				if (objResult != null && objResult.length() > 0) {
					if (objResult.has("status")) {
						String status = objResult.getString("status");
						if (status != null) {
							if (status.equalsIgnoreCase("success")) {
								isSuccess = true;
							} else if (status.equalsIgnoreCase("Invalid group")) {
								String id = group.getGroupId();
								ChatListAdapter.database.deleteGroup(id);
								ChatListAdapter.database.deleteGroupChats(id);
				                MqttServiceController.unsubscribe(MainApplication.application, "Group/" + id);
				                AppUtils.broadcastChatMessage((Context) MainApplication.application, "", Long.valueOf(id), null, MessageAction.DELETE);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Overrides no onPostExecute, so a failed join shows no toast.
	 */
	public static class GroupJoinTask extends AsyncTask<Boolean, Void, Boolean> {

		GroupData group;

		public GroupJoinTask(GroupData groupData) {
			this.group = groupData;
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return joinGroupInBackground(params);
		}

		protected Boolean joinGroupInBackground(Boolean... params) {
			return joinGroup(group);
		}
	}
}
