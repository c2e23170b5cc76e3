/*
 * Dismiss listener whose onDismiss is empty; it only stores the host activity.
 */
package app.chat;

class WallForwardDismissListener implements ActionMenu.DismissListener
{

    final WallActivity host;
    

        WallForwardDismissListener(final WallActivity host)
        {
            this.host=host;
        }

    @Override
    public void onDismiss() {
    }
    
}
