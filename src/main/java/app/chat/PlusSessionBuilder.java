/*
 * Gathers the arguments for an h instance and passes them to its constructor in build. The
 * constructor sets both package fields from the context's package name, creates a new
 * PlusCommonExtras and adds the plus.login scope URL as the only scope.
 */
package app.chat;

import android.content.Context;

import com.google.android.gms.plus.internal.PlusCommonExtras;

import java.util.ArrayList;

public class PlusSessionBuilder {
    private String accountName;
    private final ArrayList<String> scopes = new ArrayList<>();
    private String[] visibleActions;
    private String[] requestedActions;
    private String callingPackage;
    private String packageName;
    private String apiKey;
    private PlusCommonExtras extras;

    public PlusSessionBuilder(Context context) {
        this.packageName = context.getPackageName();
        this.callingPackage = context.getPackageName();
        this.extras = new PlusCommonExtras();
        this.scopes.add("https://www.googleapis.com/auth/plus.login");
    }

    public com.google.android.gms.plus.internal.h build() {
        // A null account name becomes the literal "<<default account>>", and the field keeps that
        // value for any later build.
        if (this.accountName == null) {
            this.accountName = "<<default account>>";
        }

        // The scope list is copied into an array of its exact size before it is handed over.
        String[] scopes = this.scopes.toArray(new String[this.scopes.size()]);
        return new com.google.android.gms.plus.internal.h(this.accountName, scopes, this.visibleActions, this.requestedActions, this.callingPackage, this.packageName, this.apiKey, this.extras);
    }
}
