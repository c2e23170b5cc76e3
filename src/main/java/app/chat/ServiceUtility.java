package app.chat;

import android.content.Context;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.util.List;

/**
 * The registration screens' access to the stored number and to the web service.
 */
class ServiceUtility {

    /** The SMS code was accepted: the number counts as verified from now on. */
    static void onVerificationSuccess(Context context) {
        ChatHelper.setMobileNumberVerified(context);
    }

    static String getCountryCode(Context context) {
        return ChatHelper.getCountryCode(context);
    }

    static String getCountryShortName(Context context) {
        return ChatHelper.getCountryShortName(context);
    }

    /** The number PhoneVerifyActivity stored as "MasterContact". */
    static String getMobileNumber(Context context) {
        return ChatHelper.getMasterContact(context);
    }

    /** JSON POST to a service method; the reply text or null. */
    static String postJson(JSONObject json, String method) {
        return ChatHelper.postJsonToService(json, method);
    }

    /** Form POST to a service method; the reply text or null. */
    static String postForm(List<? extends NameValuePair> params, String method) {
        return ChatHelper.postFormToService(params, method);
    }
}
