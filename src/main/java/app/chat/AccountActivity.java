/*
 * Account screen that builds its view from getLayoutId, shows a logo and wires two clicks: the
 * menu area goes back to HomeActivity and the logout button hands off to LogoutClickListener.
 */
package app.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class AccountActivity extends BaseActivity {

    ImageView logoImage;

    SharedPreferences prefs;

    private LinearLayout homeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept as a field because DropboxLogoutTask reads the access token from this store through
        // the activity, so it must be set before any logout click.
        prefs = getSharedPreferences("AppPref", Context.MODE_PRIVATE);

        homeLayout = (LinearLayout) findViewById(R.id.menu_layout);
        logoImage = (ImageView) findViewById(R.id.logoImage);
        logoImage.setImageResource(2130838071);
        Button logout = (Button) findViewById(R.id.logout);
        homeLayout.setOnClickListener(new HomeClickListener(this));

        logout.setOnClickListener(new LogoutClickListener(this));

    }

    @Override
    protected int getLayoutId() {
        return 2130903091;
    }

}
