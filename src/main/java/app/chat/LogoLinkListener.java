/*
 * Logo handler on the home screen. It opens a fixed web address with a generic VIEW intent and
 * lets the system choose the app that shows it.
 */
package app.chat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class LogoLinkListener implements android.view.View.OnClickListener {

    final HomeActivity3 outerActivity;

    LogoLinkListener(HomeActivity3 ref) {
        outerActivity = ref;
    }

    public void onClick(View view) {
        Uri uri = Uri.parse("http://www.chat-app.example/app");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        outerActivity.startActivity(intent);
    }
}
