package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.galsano.gwc.ForwardTabPager;

import java.io.File;

/**
 * The camera button of the chat list: takes a photo with the camera app into
 * <uandmedirectorypath>/Media/Images/Sent/ and hands it to ForwardTabPager, where the user picks
 * the chats to send it to. Cancelling the camera just closes this screen.
 */
public class CaptureActivity extends Activity {

    private static final int REQUEST_CAPTURE = 586;

    File outputFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.isConnected = true;
        if (savedInstanceState != null && savedInstanceState.containsKey("outputFile")) {
            outputFile = new File(savedInstanceState.getString("outputFile"));
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String name = AppUtils.buildPrefixedName("IMG.jpg", this);
        String userdirpath = AppUtils.getStringPreference("uandmedirectorypath", this);
        outputFile = new File(userdirpath + "/Media/Images/Sent/" + name);
        outputFile.getParentFile().mkdirs();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".files", outputFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outputFile != null) outState.putString("outputFile", outputFile.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.isConnected = true;
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && outputFile.exists()) {
            Intent share = new Intent(this, ForwardTabPager.class);
            share.setAction(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outputFile));
            startActivity(share);
        }
        finish();
    }
}
