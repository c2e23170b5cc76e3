/*
 * Dismiss handler that stores the host and runs nothing when the menu closes.
 */
package app.chat;

class WallStateDismissListener implements ActionMenu.DismissListener
{

    final WallActivity host;

        WallStateDismissListener(final WallActivity host)
        {
            this.host=host;
            
        }

    @Override
    public void onDismiss() {
    }
    
}
