/*
 * ActionMenu dismiss handler; closing the menu triggers no work, and only the host reference is
 * kept.
 */
package app.chat;

class WallTaskDismissListener implements ActionMenu.DismissListener
{

    final WallActivity host;

        WallTaskDismissListener(final WallActivity host)
        {
            this.host=host;
        }

    @Override
    public void onDismiss() {
    }
    
}
