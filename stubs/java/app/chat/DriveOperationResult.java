// Stand-in for the Microsoft Live SDK's sign-in failure (LiveAuthException), which no served
// library holds: the reason a sign-in did not complete.
package app.chat;

public class DriveOperationResult extends Exception {

    public DriveOperationResult(String message) {
        super(message);
    }
}
