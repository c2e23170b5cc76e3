/*
 * Shows a confirmation dialog with a title, an optional body and an optional positive button, and
 * reports the user's choice through a ResultCallback. The constructor inflates the layout, gives
 * the title, message and both buttons one typeface, and sets visibility from which texts are null
 * or empty. It then wires the click listeners. The positive button calls onSuccess and the
 * negative button calls onFailure, and each then dismisses; the close icon only dismisses, so no
 * callback fires.
 */
package app.chat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ConfirmationDialog extends Dialog {

    Context context;

    TextView messageView;

    TextView titleView;

    ImageView iconView;

    Button positiveButton;

    Button negativeButton;

    View messageRow;

    View positiveSeparator;

    View negativeSeparator;

    private Typeface typeface;

    /**
     * Gets one onSuccess or onFailure per button press; closing through the icon reports nothing.
     */
    final ResultCallback callback;

    public ConfirmationDialog(Context context, String title, String body, String positiveText,
            String negativeText, ResultCallback callback) {
        super(context);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.dialog_generic__choice);

        // When the AppUtils device flag is set the window wraps its content; otherwise it fills
        // the screen width.
        if (AppUtils.isDeviceFlagSet(context)) {
            super.getWindow().getAttributes().width = LayoutParams.WRAP_CONTENT;
        } else {
            super.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
        }
        super.setCanceledOnTouchOutside(false);
        super.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        typeface = AppUtils.getAvenirMediumTypeface(context);

        this.callback = callback;
        this.context = context;

        titleView = (TextView) findViewById(R.id.confirm_title);
        titleView.setTypeface(typeface);
        messageView = (TextView) findViewById(R.id.confirm_message);
        messageView.setTypeface(typeface);
        iconView = (ImageView) findViewById(R.id.image_close);
        positiveButton = (Button) findViewById(R.id.positive_button);
        positiveButton.setTypeface(typeface);
        negativeButton = (Button) findViewById(R.id.negative_button);
        negativeButton.setTypeface(typeface);
        messageRow = findViewById(R.id.message_row);
        positiveSeparator = findViewById(R.id.positive_button_separator);
        negativeSeparator = findViewById(R.id.negative_button_separator);

        titleView.setText(title);
        // All button parts start visible so that the checks below only have to hide things; these
        // defaults must come first.
        positiveButton.setVisibility(View.VISIBLE);
        positiveSeparator.setVisibility(View.VISIBLE);
        negativeSeparator.setVisibility(View.VISIBLE);

        // With a body the close icon is INVISIBLE and keeps its space; with no body the message
        // row and icon are GONE and take no space. For example, a null body leaves only the title
        // and the buttons.
        if (body != null) {
            messageView.setVisibility(View.VISIBLE);
            messageRow.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.INVISIBLE);
            messageView.setText(body);
        } else {
            messageView.setVisibility(View.GONE);
            messageRow.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
        }

        // A null or empty positive text hides the positive button and both separators but keeps
        // their layout space, so only the negative button can be tapped.
        if (positiveText == null || TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.INVISIBLE);
            positiveSeparator.setVisibility(View.INVISIBLE);
            negativeSeparator.setVisibility(View.INVISIBLE);
        } else {
            positiveButton.setText(positiveText);
        }
        // The negative text is applied with no check, unlike the positive text.
        negativeButton.setText(negativeText);

        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onSuccess();
                dismiss();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onFailure();
                dismiss();
            }
        });

    }
}
