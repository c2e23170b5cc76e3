// Stand-in for the Microsoft Live SDK's request listener (LiveOperationListener), which no served
// library holds.
package app.chat;

public interface ApiCallback {

    void onComplete(ApiResponse response);

    void onError(ApiError error, ApiResponse response);
}
