/*
 * Shows a dialog that the user cannot cancel, with an optional message and an image that spins
 * while the dialog is visible. The constructor sets up the window and the text, and show() starts
 * the rotation each time the dialog appears.
 */
package app.chat;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadingDialog extends Dialog {

    private ImageView spinner;
    private TextView messageView;
    private boolean tablet;

    public LoadingDialog(Context context, String message) {
        super(context, R.style.loading_dialog_style);

        // lParams is the window's own attributes object, so the width set below is already in it
        // when setAttributes applies it back.
        LayoutParams lParams = getWindow().getAttributes();
        tablet=AppUtils.isDeviceFlagSet(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loader);
        if (tablet) {
            getWindow().getAttributes().width = LayoutParams.WRAP_CONTENT;
        } else {
            getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
        }
        getWindow().setAttributes(lParams);
        setTitle(null);
        // Back presses cannot close it, so the caller has to dismiss it.
        setCancelable(false);
        setOnCancelListener(null);
        messageView= (TextView) findViewById(R.id.loader_message);
        spinner = (ImageView) findViewById(R.id.loader_image_view);
        if (message != null && !message.equals("")) {
            messageView.setText(message);
        }
    }

    @Override
    public void show() {
        super.show();
        // One full turn around the image centre every 3000 ms, repeating without end at constant
        // speed.
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(3000);
        spinner.setAnimation(rotate);
        spinner.startAnimation(rotate);
    }


}
