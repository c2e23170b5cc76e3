// Stand-in for the Microsoft Live SDK's operation failure (LiveOperationException), which no
// served library holds: the reason a OneDrive request did not complete.
package app.chat;

public class ApiError extends Exception {

    public ApiError(String message) {
        super(message);
    }
}
