/*
 * Walks the "Members" array of a JSON response and links each member's mobile number to the given
 * userId through updateChannelIds. For a number the store does not hold yet, it first inserts a
 * new ContactData. Members with an empty number and empty JSON objects are skipped, and so is
 * everything when userId or the response is null. Any exception, such as a missing key making
 * getString throw, stops the whole walk and is only printed; members handled before it stay
 * updated.
 */
package app.chat;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class ContactSyncRunnable implements Runnable
{
	final ChannelsFragment owner;

	final String userId;
	final JSONObject response;

	ContactSyncRunnable(final ChannelsFragment fragment,
			final String userIdValue, final JSONObject responseValue)
	{
		owner = fragment;
		userId = userIdValue;
		response = responseValue;
	}

	@Override
	public void run()
	{
		try
		{
			if (userId != null && response != null) {
				if (response.length() > 0 && response.has("Members")) {
					JSONArray tempArray = response.getJSONArray("Members");

					if (tempArray != null && tempArray.length() > 0) {

						for (int index = 0; index < tempArray.length(); index++)
						{
							final JSONObject tempJson = tempArray
									.getJSONObject(index);

							if (tempJson != null && tempJson.length() > 0) {
								final String countryCode = tempJson
										.getString("CountryCode");
								final String imeiNo = tempJson
										.getString("ImeiNo");
								final String mobileNo = tempJson
										.getString("MobileNo");
								// New contacts start with empty status, last-seen and registration
								// id, a null version, and the RECOMMENDED presence value.
								final String status = "";
								final String profilePic = tempJson
										.getString("ProfilePic");
								final String userName = tempJson
										.getString("UserName");
								final String lastSeen = "";
								final String privacyLastseen = tempJson
										.getString("PrivacyLastseen");
								final String privacyProfilePic = tempJson
										.getString("PrivacyProfilePic");
								final String privacyStatus = tempJson
										.getString("PrivacyStatus");
								final String versionNo = null;
								final String presenceSub = ContactStatus.RECOMMENDED
										.toString();
								// contactNum repeats mobileNo because the ContactData constructor
								// takes the number in two places.
								final String contactNum = mobileNo;
								final String registrationId = "";

								if (mobileNo != null
										&& !TextUtils.isEmpty(mobileNo)) {

									ContactData contact = owner.channelStore
											.getContactByNumber(mobileNo);

									// An existing contact is left as stored; only its channel ids
									// are updated.
									if (contact != null) {
										owner.channelStore.updateChannelIds(
												mobileNo, userId, false);
									} else {
										// The stored id joins imeiNo and mobileNo with "/", giving
										// the "imei/number" form used for chat ids.
										ContactData contactData = new ContactData(
												0L, userName, mobileNo, "",
												countryCode, status,
												"", (imeiNo + "/" + mobileNo),
												0, profilePic, lastSeen, presenceSub, registrationId, versionNo, contactNum,
												"on", "off",
												privacyLastseen,
												privacyProfilePic, "Android",
												0, privacyStatus);
										owner.channelStore
												.insertContact(contactData);
										owner.channelStore.updateChannelIds(
												mobileNo, userId, false);
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
