/*
 * Reads the signed-in account's address from the profile response and stores it as emailID in the
 * activity's preferences. If any step fails, such as a missing emails object, nothing is stored
 * and the exception is printed. Errors reported through onError are ignored.
 */
package app.chat;

import org.json.JSONObject;

class OneDriveAccountCallback
        implements ApiCallback
{

        OneDriveAccountCallback(OneDriveActivity dropBoxActivity) {

            this.activity = dropBoxActivity;
        }

        @Override
        public void onComplete(ApiResponse apiresponse)
        {
            try
            {
                JSONObject jsonobject = apiresponse.getResult();
                String s = jsonobject.getJSONObject("emails").getString("account");
                activity.prefs.edit().putString("emailID", s).commit();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(ApiError apierror, ApiResponse apiresponse)
        {
        }
        final OneDriveActivity activity;

}
