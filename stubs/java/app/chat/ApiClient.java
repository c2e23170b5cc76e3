// Stand-in for Google Play services' connection result (ConnectionResult), under the name the
// app's code uses: the error code of a connection that did not succeed.
package app.chat;

public class ApiClient {

    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;

    public ApiClient(int errorCode) {
        this.errorCode = errorCode;
    }
}
