/*
 * Wraps a PopupWindow with a set-up sequence. A caller first sets a content view; show() then runs
 * the onPrepare hook, applies the background, size and touch settings and attaches the view. The
 * code here never calls a display method of PopupWindow, so the window still has to be shown at
 * some anchor after show().
 */
package app.chat;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupBase {

    protected PopupWindow popupWindow;

    protected Context context;

    protected WindowManager windowManager;

    protected View contentView;

    /**
     * When this is null, show() installs an empty BitmapDrawable instead.
     */
    protected Drawable background = null;

    public PopupBase(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        popupWindow.setTouchInterceptor(new OutsideTouchListener(this));
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    protected void onPrepare() {
    }

    /**
     * Empty hook that nothing in this class calls.
     */
    protected void onDismiss() {
    }

    protected void show() {

        // setContentView must be called before show().
        if (contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        onPrepare();

        if (background == null) {
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.setBackgroundDrawable(background);
        }

        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // Outside touches reach the interceptor as ACTION_OUTSIDE, which OutsideTouchListener uses
        // to dismiss the popup.
        popupWindow.setOutsideTouchable(true);

        popupWindow.setContentView(contentView);
    }

    public void setContentView(View root) {
        this.contentView = root;
        popupWindow.setContentView(root);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popupWindow.setOnDismissListener(onDismissListener);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
