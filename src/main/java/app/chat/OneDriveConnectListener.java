/*
 * Handles the result of the drive login started in OneDriveActivity.onCreate. On success it
 * records the connected state, stores the connection on the application and starts the account and
 * file fetches. On any other state or an auth error it finishes the activity.
 */
package app.chat;

class OneDriveConnectListener
        implements ConnectionListener
{

        OneDriveConnectListener(OneDriveActivity dropBoxActivity) {
            this.activity = dropBoxActivity;
        }

        @Override
        public void onAuthComplete(ConnectionState connectionstate, DriveConnection driveconnection, Object obj)
        {
            if(connectionstate == ConnectionState.CONNECTED) {
                activity.prefs.edit().putString("oneDrive", "Connected").commit();
                // Both handlers must be set before loadRoot and loadFolder run, because both
                // methods read getChatHandler from the application.
                activity.app.setSyncHandler( driveconnection);
                activity.app.setChatHandler(new ChatEventHandler(driveconnection));
                this.activity.loadRoot();
                this.activity.loadFolder(this.activity.rootPath);
            } else{
                // A login that ends in any state other than CONNECTED stores Connect and closes
                // the activity.
                activity.prefs.edit().putString("oneDrive", "Connect").commit();
                activity.finish();
            }
        }

        @Override
        public void onAuthError(DriveOperationResult driveoperationresult, Object obj)
        {
            activity.finish();
        }

        final OneDriveActivity activity;

}
