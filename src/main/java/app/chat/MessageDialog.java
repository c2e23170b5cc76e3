/*
 * Shows a message in a dialog with an OK button, or as a toast, for a given context. Each
 * showMessage call builds and shows a new Dialog, so repeated calls open separate dialogs.
 */
package app.chat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

public class MessageDialog {

    private Typeface typeface;
    Context context;
    TextView messageView;

    public MessageDialog(Context context) {
        super();
        this.context = context;
    }

    public void showMessage(String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_generic_ok_choice);

        if (AppUtils.isDeviceFlagSet(context)) {
            dialog.getWindow().getAttributes().width = LayoutParams.WRAP_CONTENT;
        } else {
            dialog.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        typeface = AppUtils.getAvenirMediumTypeface(context);
        final TextView okButton = (TextView) dialog.findViewById(R.id.ok_button);
        okButton.setTypeface(typeface);
        final TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        dialogTitle.setTypeface(typeface);
        dialogTitle.setTextColor(context.getResources().getColor(R.color.red));
        messageView = (TextView) dialog.findViewById(R.id.message_view);
        messageView.setTypeface(typeface);
        // The message goes into the title view, drawn in red; messageView gets the typeface but
        // keeps the text from its layout.
        dialogTitle.setText(message);
        // OK dismisses only the dialog built by this call.
        okButton.setOnClickListener(new DismissClickListener2(this, dialog));

    }


    public void show(String message) {
        showMessage(message);
    }

    public void showToast(String message) {
        // Shows the text as a toast through AppUtils instead of a dialog.
        AppUtils.showToast(context, message);
    }
}
