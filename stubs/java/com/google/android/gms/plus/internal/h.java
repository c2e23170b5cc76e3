/*
 * Stand-in for Google+ (Play services Plus), which no served library holds: the settings of a Plus
 * session (account, scopes, actions, calling app), under the name the app's code uses, with only
 * the members that the app calls.
 */
package com.google.android.gms.plus.internal;

public class h {

    private final int versionCode;
    private final String accountName;
    private final String[] requestedActions;
    private final String[] scopes;
    private final String[] visibleActions;
    private final String apiKey;
    private final String callingPackage;
    private final String packageName;
    private final String originHost;
    private final PlusCommonExtras extras;

    public h(int versionCode, String accountName, String[] requestedActions, String[] scopes,
            String[] visibleActions, String apiKey, String callingPackage, String packageName,
            String originHost, PlusCommonExtras extras) {
        this.versionCode = versionCode;
        this.accountName = accountName;
        this.requestedActions = requestedActions;
        this.scopes = scopes;
        this.visibleActions = visibleActions;
        this.apiKey = apiKey;
        this.callingPackage = callingPackage;
        this.packageName = packageName;
        this.originHost = originHost;
        this.extras = extras;
    }

    public h(String accountName, String[] scopes, String[] visibleActions, String[] requestedActions,
            String callingPackage, String packageName, String apiKey, PlusCommonExtras extras) {
        this(1, accountName, requestedActions, scopes, visibleActions, apiKey, callingPackage,
                packageName, null, extras);
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getAccountName() {
        return accountName;
    }

    public String[] getRequestedActions() {
        return requestedActions;
    }

    public String[] getScopes() {
        return scopes;
    }

    public String[] getVisibleActions() {
        return visibleActions;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getCallingPackage() {
        return callingPackage;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getOriginHost() {
        return originHost;
    }

    public PlusCommonExtras getExtras() {
        return extras;
    }
}
