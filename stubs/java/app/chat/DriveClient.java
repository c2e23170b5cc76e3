// Stand-in for the Microsoft Live SDK's sign-in client (LiveAuthClient), which no served library
// holds. There is no Microsoft account sign-in here: login answers that it failed (not signed in),
// and signOut completes at once, since no session is ever held.
package app.chat;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public class DriveClient {

    private final Context context;
    private final String clientId;

    public DriveClient(Context context, String clientId) {
        this.context = context;
        this.clientId = clientId;
    }

    public void login(Activity activity, List<String> scopes, ConnectionListener listener) {
        listener.onAuthError(new DriveOperationResult("OneDrive sign-in is not available"), null);
    }

    public void signOut(ConnectionListener listener) {
        listener.onAuthComplete(null, null, null);
    }
}
