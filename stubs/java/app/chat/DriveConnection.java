// Stand-in for the Microsoft Live SDK's session (LiveConnectSession), which no served library
// holds. The stand-in client never signs in, so no session is ever made; the type is only held.
package app.chat;

public class DriveConnection {
}
