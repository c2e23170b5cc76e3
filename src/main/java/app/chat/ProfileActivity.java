package app.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The user's own profile as stored on this device: picture, name, number, status and e-mail. The
 * edit button opens ProfileEditActivity, whose back button returns here.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener {

    private ImageView avatarImage;
    private TextView nameText;
    private TextView numberText;
    private TextView statusText;
    private TextView emailText;

    @Override
    protected int getLayoutId() {
        return R.layout.profile_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetTitle(true);
        avatarImage = (ImageView) findViewById(R.id.profile_image);
        nameText = (TextView) findViewById(R.id.profile_name);
        numberText = (TextView) findViewById(R.id.profile_number);
        statusText = (TextView) findViewById(R.id.profile_status);
        emailText = (TextView) findViewById(R.id.profile_email);
        findViewById(R.id.profile_edit).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so changes made in the editor show at once.
        nameText.setText(ChatHelper.getMyName(this));
        numberText.setText(ChatHelper.getMasterContact(this));
        statusText.setText(ChatHelper.getStatusMessage(this));
        emailText.setText(ChatHelper.getMyEmail(this));
        Bitmap picture = ChatHelper.getProfilePicBitmap(this);
        if (picture != null) {
            avatarImage.setImageBitmap(BitmapUtils.getRoundedBitmap(picture, 10));
        }
    }

    @Override
    public void onClick(View v) {
        // The editor's back button starts this screen again, so this one closes.
        startActivity(new Intent(this, ProfileEditActivity.class));
        finish();
    }
}
