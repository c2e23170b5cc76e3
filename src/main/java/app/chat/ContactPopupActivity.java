/*
 * Shows a full-screen popup on a transparent background whose message is the launching intent's
 * "names" extra followed by a fixed string. The go button opens MainActivity and closes the popup;
 * the later button just closes it.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ContactPopupActivity extends BaseActivity2 implements View.OnClickListener{
    private TextView messageView;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so the window is
        // configured first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        setContentView(R.layout.activity_contact_popup);
        this.context = this;
        this.messageView = (TextView) findViewById(R.id.message_text);
        Button later = (Button) findViewById(R.id.later_button);
        later.setOnClickListener(this);
        ImageView gotoButton = (ImageView) findViewById(R.id.move_btn);
        gotoButton.setOnClickListener(this);

        Bundle data = getIntent().getExtras();
        // Without a "names" extra the message keeps the text from the layout.
        if(data != null && data.containsKey("names")) {
            messageView.setText(data.getString("names") + " " + AppUtils.getStringResource(context, R.string.added_mulus_text));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.move_btn:
                Intent intent = new Intent(this, MainActivity.class);
                // Passes isFromNotif=true as an extra; the finish() after startActivity removes
                // the popup so back does not return to it.
                intent.putExtra("isFromNotif", true);
                startActivity(intent);
                finish();
                break;
            case R.id.later_button:
                finish();
                break;
            default:break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the view reference when the activity is destroyed.
        messageView = null;
    }
}
