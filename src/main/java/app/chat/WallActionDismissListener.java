/*
 * ActionMenu dismiss callback that keeps a WallActivity reference and has an empty onDismiss.
 */
package app.chat;

class WallActionDismissListener implements ActionMenu.DismissListener
{

    final WallActivity host;
    

        WallActionDismissListener(final WallActivity host)
        {
            this.host=host;
        }

    @Override
    public void onDismiss() {
    }
    
}
