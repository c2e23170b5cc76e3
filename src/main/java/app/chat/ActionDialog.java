/*
 * Builds a dialog with no title and a transparent background from the activity_editdp layout, and
 * exposes its cancel button and profile image so callers can attach listeners and content. The
 * layout lives in a second Dialog held in a field. show and dismiss are redirected to that inner
 * dialog, so the window of this object itself is never displayed.
 */
package app.chat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ActionDialog extends Dialog{

	 Context context;
	 /**
	  * Inner dialog that holds the layout; the view lookups in this class all go through it.
	  */
	 Dialog dialog;
	 Button button;
	 private boolean tablet;
	 ImageView imageView;
	public ActionDialog(Context context) {
		super(context);
		this.context=context;
		dialog = new Dialog(context);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.activity_editdp);
		// When the AppUtils device flag is set the dialog wraps its content; otherwise it spans
		// the full screen width.
		tablet=AppUtils.isDeviceFlagSet(context);
        if (tablet) {
        	dialog.getWindow().getAttributes().width = LayoutParams.WRAP_CONTENT;
        } else {
        	dialog.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
          button = (Button) dialog.findViewById(R.id.cancel_button);
        imageView=(ImageView) dialog.findViewById(R.id.profilePic);
	}

	public Button getButton() {
		return button;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setButtonText(String text) {
		button.setText(text);
	}

	public void setMessage(String message) {
		TextView dialogMessage= (TextView) dialog.findViewById(R.id.editpic_title);
		// A null or empty message leaves the layout's own title text in place.
		if (message != null && !message.equals("")) {
			dialogMessage.setText(message);
		}
	}

	@Override
	public void show() {
		dialog.show();
	}

	@Override
	public void dismiss() {
		dialog.dismiss();

	}

}
