/*
 * Shares one piece of chat content to one of four social services on a background worker and
 * reports the outcome through a ResultReceiver passed in the intent. onHandleIntent reads the
 * target service and content type from the extras and sends status 0. It then enters the branch
 * for that service and type, which reads the text, media path, wall parcelable and list position,
 * uploads through that service's helper class and inspects the reply. On success the wall is
 * marked as shared in the app database and status 1 carries the wall, position, service and type
 * back; recognised failures send status 2 with the service name and a message. Per-request values
 * live in instance fields that each branch sets before filling the reply bundle, and the helper
 * methods at the end fetch remote media and pull messages out of XML error replies.
 */
package app.chat;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import com.galsano.gwc.model.MyWall;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * IntentService subclass: the platform queues start intents and calls onHandleIntent for them one
 * after another on a single worker thread, so the instance fields below are never used by two
 * requests at the same moment but do keep their values from one request into the next.
 */
public class ShareIntentService extends IntentService {

    /**
     * Target service from the cloudname extra. It is compared case-insensitively, so "twitter" and
     * "TWITTER" select the same block.
     */
    private String cloudName = null;
    /**
     * Media path or URL for the video branches. After a remote video has been downloaded it is
     * replaced by the temp file path, so the upload and the delete step both use the local copy.
     */
    private String imagePath;
    /**
     * All extras of the current intent. Each branch reads its inputs from this bundle rather than
     * from the intent.
     */
    private Bundle extras = null;
    /**
     * Content type from the filetype extra. It selects the branch within a service and is copied
     * back into every success bundle.
     */
    private String fileType = null;
    /**
     * Wall item being shared, read from the wallid extra. Its getWallId keys the database update,
     * and the object itself goes back in the success bundle under the same key.
     */
    private MyWall wall = null;
    /**
     * List position of the wall item, returned unchanged in success bundles. It is -1 until a
     * branch reads the position extra.
     */
    private int position = -1;
    /**
     * Target of a temporary download: the external storage root with a file name made of the
     * current time in milliseconds and a fixed suffix.
     */
    private Uri tempUri;
    /**
     * External storage root, used as the parent folder for temporary downloads.
     */
    private File mediaDir;
    /**
     * Reply bundle. Branches add keys to it and hand it to the receiver together with a status
     * code.
     */
    Bundle result = null;
    /**
     * Image decoded by fetchBitmap for remote Facebook photo uploads.
     */
    private Bitmap bitmap = null;

    /**
     * The class name is passed to IntentService, which uses it to name its worker thread.
     */
    public ShareIntentService() {
        super(ShareIntentService.class.getName());
    }

    /**
     * Handles one start request on the worker thread. After status 0, a chain of independent if
     * blocks compares cloudName with four distinct literals, so at most one service block runs.
     * Inside it, fileType picks the type branches. Each type branch has its own try block, so an
     * exception thrown in one branch is caught by that branch's handler and the method goes on to
     * the remaining checks.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        // The caller supplies its ResultReceiver under the receiver extra. Every status of this
        // request is sent through it.
        ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra("receiver");
        // A new bundle for each intent keeps keys from an earlier request out of this reply.
        result = new Bundle();
        // When the intent has no extras, the whole body is skipped and no status is sent, not even
        // 0.
        extras = intent.getExtras();
        if (extras != null) {

            // Both values are read before any branch because every service block below tests them.
            cloudName = extras.getString("cloudname");
            fileType = extras.getString("filetype");

            // Result codes: 0 = request sent, 1 = shared, 2 = failed
            receiver.send(0, Bundle.EMPTY);
            //Sharing to Facebook
            if (cloudName.equalsIgnoreCase("Facebook")) {

                // Facebook link share. The imgpath extra holds the video link, which is posted
                // through getAuthorizedUrl, the same helper the text branch uses for a status
                // update.
                if (fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {

                    try {

                        String authUrl = null;
                        String imgpath = null;
                        String err_code = null;
                        JSONObject jsonErrorResponse;

                        imgpath = extras.getString("imgpath");

                        // The helper returns the raw JSON reply as a string. It is only parsed
                        // when it is non-null.
                        authUrl = FacebookUploader.getAuthorizedUrl(getApplicationContext(), imgpath);

                        if (null != authUrl) {


                            JSONObject obj = new JSONObject(authUrl);
                            // An id field in the reply marks a successful post. The database flag
                            // is set before the receiver is told, so the stored state already
                            // reflects the share when status 1 arrives.
                            if (obj.has("id")) {

                                AppState.getDatabase(ShareIntentService.this).markFacebookShared(wall.getWallId());
                                // Send result
                                result.putParcelable("wallid", wall);
                                result.putInt("position", position);
                                result.putString("cloudname", cloudName);
                                result.putString("filetype", fileType);
                                receiver.send(1, result);

                            } else if (obj.has("error")) {

                                // Error replies carry an error object with a code field. Code 190
                                // and every other code produce the same failure bundle with a
                                // fixed retry message.
                                jsonErrorResponse = obj.getJSONObject("error");
                                jsonErrorResponse.getString("message");
                                err_code = jsonErrorResponse.getString("code");
                                if (err_code.equalsIgnoreCase("190")) {
                                    result.putString("cloudname", cloudName);
                                    result.putString("errormessage", "Facebook sharing failed,please try again");
                                    receiver.send(2, result);

                                } else {
                                    result.putString("cloudname", cloudName);
                                    result.putString("errormessage", "Facebook sharing failed,please try again");
                                    receiver.send(2, result);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Facebook video upload. uploadVideoFile is called with a path in both
                // sub-branches, so a value starting with http is first copied to local storage and
                // the path is swapped for the copy.
                if (fileType.equalsIgnoreCase("video")) {

                    try {

                        String authUrl = null;
                        String err_code = null;
                        JSONObject jsonErrorResponse;


                        // Wall, position and path are read from this request's extras here, so the
                        // success bundle carries this request's values.
                        wall = extras.getParcelable("wallid");
                        position = extras.getInt("position");
                        imagePath = extras.getString("imgpath");


                        if ((imagePath != null && imagePath.startsWith("https")) || imagePath.startsWith("http")) {

                            // Temp name example: with the clock at 1234 ms the file becomes
                            // 1234temp.3gp under the storage root. Repeated shares get distinct
                            // names unless two start within the same millisecond.
                            mediaDir = new File(Environment.getExternalStorageDirectory() + File.separator);
                            Uri uri = Uri.fromFile(mediaDir);
                            tempUri = Uri.withAppendedPath(uri, System.currentTimeMillis() + "temp.3gp");

                            // downloadFile turns any I/O failure into a RuntimeException. The
                            // catch below takes it before any upload is tried, and no status 1 or
                            // 2 is sent.
                            downloadFile(imagePath, tempUri.getPath());
                            imagePath = tempUri.getPath();


                            // From here imagePath names the local copy, which the success path
                            // deletes once the receiver has been told.
                            authUrl = FacebookUploader.uploadVideoFile(getApplicationContext(), imagePath);
                            if (null != authUrl) {


                                JSONObject obj = new JSONObject(authUrl);
                                // For a downloaded video the reply counts as success with either
                                // id or post_id, a wider test than the local-file branch further
                                // down, which only checks id.
                                if (obj.has("id") || obj.has("post_id")) {

                                    AppState.getDatabase(ShareIntentService.this).markFacebookShared(wall.getWallId());
                                    // Send result
                                    result.putParcelable("wallid", wall);
                                    result.putInt("position", position);
                                    result.putString("cloudname", cloudName);
                                    result.putString("filetype", fileType);

                                    // Status 1 is sent before the temp file is removed, so the
                                    // delete outcome does not affect the reply.
                                    receiver.send(1, result);

                                    // Only the downloaded temp copy is deleted, and only on
                                    // success. The boolean returned by delete is ignored.
                                    File fileToDelete = new File(imagePath);
                                    fileToDelete.delete();

                                } else if (obj.has("errors")) {

                                    jsonErrorResponse = obj.getJSONObject("error");
                                    jsonErrorResponse.getString("message");
                                    err_code = jsonErrorResponse.getString("code");
                                    if (err_code.equalsIgnoreCase("190")) {
                                        result.putString("cloudname", cloudName);
                                        result.putString("errormessage", "Facebook sharing failed,please try again");
                                        receiver.send(2, result);

                                    } else {
                                        result.putString("cloudname", cloudName);
                                        result.putString("errormessage", "Facebook sharing failed,please try again");
                                        receiver.send(2, result);
                                    }
                                } else {

                                    // A reply with neither a success field nor the error key
                                    // checked above is reported with the file-size message.
                                    result.putString("cloudname", cloudName);
                                    result.putString("errormessage", "Video file size,exceeds the limit");
                                    receiver.send(2, result);
                                }
                            }


                        } else {

                            // Local path: the stored file is uploaded in place and is not deleted
                            // afterwards.
                            authUrl = FacebookUploader.uploadVideoFile(getApplicationContext(), imagePath);
                            if (null != authUrl) {


                                JSONObject obj = new JSONObject(authUrl);
                                if (obj.has("id")) {

                                    AppState.getDatabase(ShareIntentService.this).markFacebookShared(wall.getWallId());
                                    // Send result
                                    result.putParcelable("wallid", wall);
                                    result.putInt("position", position);
                                    result.putString("cloudname", cloudName);
                                    result.putString("filetype", fileType);

                                    receiver.send(1, result);

                                } else if (obj.has("error")) {

                                    jsonErrorResponse = obj.getJSONObject("error");
                                    jsonErrorResponse.getString("message");
                                    err_code = jsonErrorResponse.getString("code");
                                    if (err_code.equalsIgnoreCase("190")) {
                                        result.putString("cloudname", cloudName);
                                        result.putString("errormessage", "Facebook sharing failed,please try again");
                                        receiver.send(2, result);

                                    } else {
                                        result.putString("cloudname", cloudName);
                                        result.putString("errormessage", "Facebook sharing failed,please try again");
                                        receiver.send(2, result);
                                    }
                                }
                            }

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Facebook photo share with an optional caption from the data extra. Remote images
                // are decoded into a Bitmap in memory; local ones are uploaded from their path.
                if (fileType.equalsIgnoreCase("image") || fileType.equalsIgnoreCase("profilepic")) {

                    try {

                        String authUrl = null;
                        String imgpath = null;
                        String text = null;
                        String err_code = null;
                        JSONObject jsonErrorResponse;

                        imgpath = extras.getString("imgpath");
                        text = extras.getString("data");
                        wall = extras.getParcelable("wallid");
                        position = extras.getInt("position");


                        if (imgpath != null && (imgpath.startsWith("https") || imgpath.startsWith("http"))) {

                            // fetchBitmap yields null on I/O failure or undecodable data, and its
                            // result is passed straight to uploadPhotoBitmap.
                            bitmap = fetchBitmap(imgpath);


                            // The caption text may be null when the data extra is absent; it is
                            // passed through unchanged.
                            authUrl = FacebookUploader.uploadPhotoBitmap(getApplicationContext(), bitmap, text);
                            if (null != authUrl) {


                                JSONObject obj = new JSONObject(authUrl);
                                // Same decision as the other Facebook branches: id means success,
                                // and an error object means status 2 with the fixed retry message.
                                if (obj.has("id")) {

                                    AppState.getDatabase(ShareIntentService.this).markFacebookShared(wall.getWallId());
                                    // Send result
                                    result.putParcelable("wallid", wall);
                                    result.putInt("position", position);
                                    result.putString("cloudname", cloudName);
                                    result.putString("filetype", fileType);

                                    receiver.send(1, result);

                                } else if (obj.has("error")) {

                                    jsonErrorResponse = obj.getJSONObject("error");

                                    err_code = jsonErrorResponse.getString("code");
                                    if (err_code.equalsIgnoreCase("190")) {
                                        result.putString("cloudname", cloudName);
                                        result.putString("errormessage", "Facebook sharing failed,please try again");
                                        receiver.send(2, result);


                                    } else {
                                        result.putString("cloudname", cloudName);
                                        result.putString("errormessage", "Facebook sharing failed,please try again");
                                        receiver.send(2, result);
                                    }
                                }
                            }


                        } else {


                            // Local image path with the same caption. The reply is judged by the
                            // same id and error rules as in the remote case.
                            authUrl = FacebookUploader.uploadPhotoFromPath(getApplicationContext(), imgpath, text);
                            if (null != authUrl) {


                                JSONObject obj = new JSONObject(authUrl);
                                if (obj.has("id")) {

                                    AppState.getDatabase(ShareIntentService.this).markFacebookShared(wall.getWallId());
                                    // Send result
                                    result.putParcelable("wallid", wall);
                                    result.putInt("position", position);
                                    result.putString("cloudname", cloudName);
                                    result.putString("filetype", fileType);

                                    receiver.send(1, result);

                                } else if (obj.has("error")) {

                                    jsonErrorResponse = obj.getJSONObject("error");
                                    jsonErrorResponse.getString("message");
                                    err_code = jsonErrorResponse.getString("code");
                                    if (err_code.equalsIgnoreCase("190")) {
                                        result.putString("cloudname", cloudName);
                                        result.putString("errormessage", "Facebook sharing failed,please try again");
                                        receiver.send(2, result);
                                    } else {
                                        result.putString("cloudname", cloudName);
                                        result.putString("errormessage", "Facebook sharing failed,please try again");
                                        receiver.send(2, result);
                                    }
                                }
                            }

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                // Plain text or status update. The text goes through getAuthorizedUrl and the JSON
                // reply is judged by its id or error field.
                if (fileType.equalsIgnoreCase("text") || fileType.equalsIgnoreCase("status")) {

                    try {

                        String authUrl = null;
                        String text = null;
                        String err_code = null;
                        JSONObject jsonErrorResponse;

                        text = extras.getString("data");
                        wall = extras.getParcelable("wallid");
                        position = extras.getInt("position");

                        // A null text is passed through as is. Whether that is accepted depends on
                        // FacebookUploader.
                        authUrl = FacebookUploader.getAuthorizedUrl(getApplicationContext(), text);
                        if (null != authUrl) {


                            JSONObject obj = new JSONObject(authUrl);
                            if (obj.has("id")) {

                                AppState.getDatabase(ShareIntentService.this).markFacebookShared(wall.getWallId());
                                // Send result
                                result.putParcelable("wallid", wall);
                                result.putInt("position", position);
                                result.putString("cloudname", cloudName);
                                result.putString("filetype", fileType);

                                receiver.send(1, result);

                            } else if (obj.has("error")) {

                                jsonErrorResponse = obj.getJSONObject("error");

                                err_code = jsonErrorResponse.getString("code");
                                if (err_code.equalsIgnoreCase("190")) {
                                    result.putString("cloudname", cloudName);
                                    result.putString("errormessage", "Facebook sharing failed,please try again");
                                    receiver.send(2, result);

                                } else {
                                    result.putString("cloudname", cloudName);
                                    result.putString("errormessage", "Facebook sharing failed,please try again");
                                    receiver.send(2, result);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                // Post with a location: the data and location extras are both passed to
                // getAuthorizedSampleUrl, and the same id and error rules decide the status.
                if (fileType.equalsIgnoreCase("location")) {

                    try {

                        String authUrl = null;
                        String text = null;
                        String location = null;

                        String err_code = null;
                        JSONObject jsonErrorResponse;


                        text = extras.getString("data");
                        location = extras.getString("location");
                        wall = extras.getParcelable("wallid");
                        position = extras.getInt("position");

                        authUrl = FacebookUploader.getAuthorizedSampleUrl(getApplicationContext(), text, location);
                        if (null != authUrl) {


                            JSONObject obj = new JSONObject(authUrl);
                            if (obj.has("id")) {

                                AppState.getDatabase(ShareIntentService.this).markFacebookShared(wall.getWallId());
                                // Send result
                                result.putParcelable("wallid", wall);
                                result.putInt("position", position);
                                result.putString("cloudname", cloudName);
                                result.putString("filetype", fileType);


                                receiver.send(1, result);

                            } else if (obj.has("error")) {

                                jsonErrorResponse = obj.getJSONObject("error");

                                err_code = jsonErrorResponse.getString("code");
                                if (err_code.equalsIgnoreCase("190")) {
                                    result.putString("cloudname", cloudName);
                                    result.putString("errormessage", "Facebook sharing failed,please try again");
                                    receiver.send(2, result);

                                } else {
                                    result.putString("cloudname", cloudName);
                                    result.putString("errormessage", "Facebook sharing failed,please try again");
                                    receiver.send(2, result);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            // LinkedIn replies are handled as strings. Success is detected by the substring
            // update-key and failure by the substring error; only a failure reply is parsed as
            // XML.
            if (cloudName.equalsIgnoreCase("Linkedin")) {

                // Reads the same extra already stored in fileType, so the value does not change.
                fileType = extras.getString("filetype");

                // Every media type, video included, is shared as a link. Only values with an http
                // prefix reach shareLink; other paths skip the block without sending a status.
                if (fileType.equalsIgnoreCase("image") || fileType.equalsIgnoreCase("profilepic") || fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString()) || fileType.equalsIgnoreCase("video")) {

                    try {

                        String authUrl = null;
                        String imgpath = null;
                        String text = null;


                        imgpath = extras.getString("imgpath");
                        // Escapes each ampersand as an XML entity before the link is passed on.
                        // For example, a?x=1&y=2 becomes a?x=1&amp;y=2, and a link that already
                        // holds &amp; becomes &amp;amp;.
                        imgpath = imgpath.replaceAll("&", "&amp;");
                        text = extras.getString("data");
                        wall = extras.getParcelable("wallid");
                        position = extras.getInt("position");

                        if (imgpath != null && (imgpath.startsWith("https") || imgpath.startsWith("http"))) {

                            authUrl = LinkedInShare.shareLink(getApplicationContext(), imgpath, text);

                            if (authUrl != null) {

                                // contains is a plain substring test on the raw reply, so
                                // update-key anywhere in the text counts as success. It is checked
                                // before error, so a reply holding both is treated as success.
                                if (authUrl.contains("update-key")) {

                                    AppState.getDatabase(ShareIntentService.this).markLinkedInShared(wall.getWallId());
                                    // Send result
                                    result.putParcelable("wallid", wall);
                                    result.putInt("position", position);
                                    result.putString("cloudname", cloudName);
                                    result.putString("filetype", fileType);
                                    receiver.send(1, result);


                                } else if (authUrl.contains("error")) {
                                    String error = "";
                                    NodeList items = null;
                                    Document doc = null;
                                    // The loop keeps the message of the last error element found.
                                    // With no error element, error stays empty and the text sent
                                    // is just two spaces followed by Linkedin; with one element
                                    // whose message is Invalid, it is Invalid followed by two
                                    // spaces and Linkedin.
                                    doc = parseXml(authUrl);

                                    items = doc.getElementsByTagName("error");
                                    for (int i = 0; i < items.getLength(); i++) {
                                        Element item = (Element) items.item(i);
                                        error = getChildText(item, "message");
                                    }

                                    result.putString("cloudname", cloudName);
                                    result.putString("errormessage", error + "  " + "Linkedin");
                                    receiver.send(2, result);

                                }
                            } else {

                                // This failure bundle is sent when shareLink returns null for a
                                // link; its message text speaks of local images.
                                result.putString("cloudname", cloudName);
                                result.putString("errormessage", " you cant share local iamges directly to liked in");
                                receiver.send(2, result);

                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Text share through shareText. The reply is judged by the same update-key and
                // error substrings as the link branch.
                if (fileType.equalsIgnoreCase("text") || fileType.equalsIgnoreCase("status")) {

                    try {

                        String authUrl = null;
                        String text = null;

                        text = extras.getString("data");
                        wall = extras.getParcelable("wallid");
                        position = extras.getInt("position");

                        authUrl = LinkedInShare.shareText(getApplicationContext(), text);
                        if (authUrl != null) {

                            if (authUrl.contains("update-key")) {

                                AppState.getDatabase(ShareIntentService.this).markLinkedInShared(wall.getWallId());
                                // Send result
                                result.putParcelable("wallid", wall);
                                result.putInt("position", position);
                                result.putString("cloudname", cloudName);
                                result.putString("filetype", fileType);

                                receiver.send(1, result);


                            } else if (authUrl.contains("error")) {


                                result.putString("cloudname", cloudName);
                                Document doc = null;
                                NodeList items = null;
                                String error = "";
                                // Same extraction as in the link branch: the last error element's
                                // message, or an empty string, followed by two spaces and
                                // Linkedin. The second cloudname put below overwrites the first
                                // with the same value.
                                doc = parseXml(authUrl);
                                items = doc.getElementsByTagName("error");

                                for (int i = 0; i < items.getLength(); i++) {
                                    Element item = (Element) items.item(i);
                                    error = getChildText(item, "message");


                                }
                                result.putString("cloudname", cloudName);
                                result.putString("errormessage", error + "  " + "Linkedin");

                                receiver.send(2, result);


                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
            //Sharing to Twitter
            if (cloudName.equalsIgnoreCase("Twitter")) {
                // Reads filetype again from the same extra. Length checks in the Twitter branches
                // use String.length, which counts UTF-16 units, so a character outside the basic
                // plane, such as an emoji, counts as two toward the 140 limit.
                fileType = extras.getString("filetype");
                // The video link itself becomes the tweet text, so the link is length-checked
                // locally. A length of 140 passes; 141 sends the limit message without calling the
                // API.
                if (fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {

                    try {

                        String imgpath = null;

                        imgpath = extras.getString("imgpath");
                        wall = extras.getParcelable("wallid");
                        position = extras.getInt("position");

                        if (imgpath.length() <= 140) {

                            // postTweet returns the raw JSON reply. A null reply leaves the branch
                            // without a status.
                            String responseString = TwitterApi.postTweet(getApplicationContext(), imgpath);

                            if (responseString != null) {

                                JSONObject json = new JSONObject(responseString);

                                // id in the JSON reply means the tweet was posted. An errors field
                                // is reported with the duplicate-tweet message, whatever the
                                // actual error was.
                                if (json.has("id")) {

                                    AppState.getDatabase(ShareIntentService.this).markTwitterShared(wall.getWallId());
                                    // Send result
                                    result.putParcelable("wallid", wall);
                                    result.putInt("position", position);
                                    result.putString("cloudname", cloudName);
                                    result.putString("filetype", fileType);

                                    receiver.send(1, result);
                                } else if (json.has("errors")) {
                                    result.putString("cloudname", cloudName);
                                    result.putString("errormessage", "Duplicate tweet-Twitter");
                                    receiver.send(2, result);
                                }
                            }
                        } else {
                            result.putString("cloudname", cloudName);
                            result.putString("errormessage", "The message should not exceeds 140 characters-Twitter");
                            receiver.send(2, result);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // Profile picture tweet with text. A null data extra is replaced by a fixed
                // default caption, so the length checks and uploads below always have a string to
                // work with.
                if (fileType.equalsIgnoreCase("profilepic")) {


                    try {

                        String imgpath = null;
                        String text = null;
                        String response = null;
                        JSONObject jobj;


                        imgpath = extras.getString("imgpath");
                        text = extras.getString("data");
                        wall = extras.getParcelable("wallid");
                        position = extras.getInt("position");

                        if (text == null) {
                            text = "Sharing via Santai MEssenger";
                        }


                        if (imgpath != null && (imgpath.startsWith("https") || imgpath.startsWith("http"))) {


                            // postTweetWithMedia is called with a file path in both sub-branches,
                            // so a remote picture is first copied to a timestamped .jpg under the
                            // storage root.
                            mediaDir = new File(Environment.getExternalStorageDirectory() + File.separator);
                            Uri uri = Uri.fromFile(mediaDir);
                            tempUri = Uri.withAppendedPath(uri, System.currentTimeMillis() + "temp.jpg");

                            downloadFile(imgpath, tempUri.getPath());
                            String imagepath = tempUri.getPath();

                            // Both arms of this length check make the same call with the same
                            // arguments, so for a downloaded picture the 140 limit does not change
                            // the outcome.
                            if (text.length() <= 140)
                            {

                                response = TwitterApi.postTweetWithMedia(getApplicationContext(), imagepath, text);
                                if (response != null) {
                                    jobj = new JSONObject(response);
                                    // Any reply without id, not only one with an errors field, is
                                    // reported as a duplicate tweet.
                                    if (jobj.has("id")) {

                                        AppState.getDatabase(ShareIntentService.this).markTwitterShared(wall.getWallId());
                                        // Send result
                                        result.putParcelable("wallid", wall);
                                        result.putInt("position", position);
                                        result.putString("cloudname", cloudName);
                                        result.putString("filetype", fileType);
                                        receiver.send(1, result);
                                        // The temp copy is removed only after a successful post
                                        // and after status 1 has been sent.
                                        File fileToDelete = new File(imagepath);
                                        fileToDelete.delete();

                                    } else {

                                        result.putString("cloudname", cloudName);
                                        result.putString("errormessage", "Duplicate tweet-Twitter");
                                        receiver.send(2, result);

                                    }
                                }

                            } else {

                                response = TwitterApi.postTweetWithMedia(getApplicationContext(), imagepath, text);
                                if (response != null) {
                                    jobj = new JSONObject(response);
                                    if (jobj.has("id")) {

                                        AppState.getDatabase(ShareIntentService.this).markTwitterShared(wall.getWallId());
                                        // Send result
                                        result.putParcelable("wallid", wall);
                                        result.putInt("position", position);
                                        result.putString("cloudname", cloudName);
                                        result.putString("filetype", fileType);
                                        receiver.send(1, result);
                                        File fileToDelete = new File(imagepath);
                                        fileToDelete.delete();

                                    } else {

                                        result.putString("cloudname", cloudName);
                                        result.putString("errormessage", "Duplicate tweet-Twitter");
                                        receiver.send(2, result);

                                    }
                                }

                            }


                        } else {

                            // For a local path the limit applies: with text longer than 140
                            // characters, postTweetWithMedia is not called.
                            if (text.length() <= 140) {

                                response = TwitterApi.postTweetWithMedia(getApplicationContext(), imgpath, text);
                                if (response != null) {
                                    jobj = new JSONObject(response);
                                    if (jobj.has("id")) {

                                        AppState.getDatabase(ShareIntentService.this).markTwitterShared(wall.getWallId());
                                        // Send result
                                        result.putParcelable("wallid", wall);
                                        result.putInt("position", position);
                                        result.putString("cloudname", cloudName);
                                        result.putString("filetype", fileType);
                                        receiver.send(1, result);

                                    } else {

                                        result.putString("cloudname", cloudName);
                                        result.putString("errormessage", "Duplicate tweet-Twitter");
                                        receiver.send(2, result);

                                    }
                                }
                            }

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // Same flow as the profile picture branch, with a different default caption when
                // the data extra is null.
                if (fileType.equalsIgnoreCase("image")) {

                    try {

                        String imgpath = null;
                        String text = null;
                        String response = null;
                        JSONObject jobj;


                        imgpath = extras.getString("imgpath");
                        text = extras.getString("data");
                        wall = extras.getParcelable("wallid");
                        position = extras.getInt("position");

                        if (text == null) {
                            text = "Shared via uandme";
                        }


                        // Remote picture: downloaded to a timestamped .jpg first, with the same
                        // unconditional upload under both arms of the length check as in the
                        // profile picture branch.
                        if (imgpath != null && (imgpath.startsWith("https") || imgpath.startsWith("http"))) {

                            mediaDir = new File(Environment.getExternalStorageDirectory() + File.separator);
                            Uri uri = Uri.fromFile(mediaDir);
                            tempUri = Uri.withAppendedPath(uri, System.currentTimeMillis() + "temp.jpg");

                            downloadFile(imgpath, tempUri.getPath());
                            String imagepath = tempUri.getPath();

                            if (text.length() <= 140)
                            {

                                response = TwitterApi.postTweetWithMedia(getApplicationContext(), imagepath, text);
                                if (response != null) {
                                    jobj = new JSONObject(response);
                                    if (jobj.has("id")) {

                                        AppState.getDatabase(ShareIntentService.this).markTwitterShared(wall.getWallId());
                                        // Send result
                                        result.putParcelable("wallid", wall);
                                        result.putInt("position", position);
                                        result.putString("cloudname", cloudName);
                                        result.putString("filetype", fileType);
                                        receiver.send(1, result);
                                        File fileToDelete = new File(imagepath);
                                        fileToDelete.delete();

                                    } else {

                                        result.putString("cloudname", cloudName);
                                        result.putString("errormessage", "Duplicate tweet-Twitter");
                                        receiver.send(2, result);

                                    }
                                }

                            } else {

                                response = TwitterApi.postTweetWithMedia(getApplicationContext(), imagepath, text);
                                if (response != null) {
                                    jobj = new JSONObject(response);
                                    if (jobj.has("id")) {

                                        AppState.getDatabase(ShareIntentService.this).markTwitterShared(wall.getWallId());
                                        // Send result
                                        result.putParcelable("wallid", wall);
                                        result.putInt("position", position);
                                        result.putString("cloudname", cloudName);
                                        result.putString("filetype", fileType);
                                        receiver.send(1, result);
                                        File fileToDelete = new File(imagepath);
                                        fileToDelete.delete();

                                    } else {

                                        result.putString("cloudname", cloudName);
                                        result.putString("errormessage", "Duplicate tweet-Twitter");
                                        receiver.send(2, result);

                                    }
                                }

                            }


                        } else {

                            // Local picture: the 140 check guards the only upload call, and the
                            // file at imgpath is left in place after success.
                            if (text.length() <= 140) {

                                response = TwitterApi.postTweetWithMedia(getApplicationContext(), imgpath, text);
                                if (response != null) {
                                    jobj = new JSONObject(response);
                                    if (jobj.has("id")) {

                                        AppState.getDatabase(ShareIntentService.this).markTwitterShared(wall.getWallId());
                                        // Send result
                                        result.putParcelable("wallid", wall);
                                        result.putInt("position", position);
                                        result.putString("cloudname", cloudName);
                                        result.putString("filetype", fileType);
                                        receiver.send(1, result);

                                    } else {

                                        result.putString("cloudname", cloudName);
                                        result.putString("errormessage", "Duplicate tweet-Twitter");
                                        receiver.send(2, result);

                                    }
                                }
                            }

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Status tweet. The data extra must be present, because its length is taken before
                // anything is posted; a null text throws and is caught below.
                if (fileType.equalsIgnoreCase("text") || fileType.equalsIgnoreCase("status")) {

                    try {

                        String text = null;

                        text = extras.getString("data");
                        wall = extras.getParcelable("wallid");
                        position = extras.getInt("position");

                        // For example, a 120-character status is posted, while a 150-character one
                        // gets the limit message, which here has no service suffix.
                        if (text.length() <= 140) {

                            String responseString = TwitterApi.postTweet(getApplicationContext(), text);

                            if (responseString != null) {

                                JSONObject json = new JSONObject(responseString);

                                if (json.has("id")) {

                                    AppState.getDatabase(ShareIntentService.this).markTwitterShared(wall.getWallId());
                                    // Send result
                                    result.putParcelable("wallid", wall);
                                    result.putInt("position", position);
                                    result.putString("cloudname", cloudName);
                                    result.putString("filetype", fileType);

                                    receiver.send(1, result);
                                } else if (json.has("errors")) {
                                    result.putString("cloudname", cloudName);
                                    result.putString("errormessage", "Duplicate tweet-Twitter");
                                    receiver.send(2, result);
                                }
                            }
                        } else {
                            result.putString("cloudname", cloudName);
                            result.putString("errormessage", "The message should not exceeds 140 characters");
                            receiver.send(2, result);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            //Sharing to Tumblr
            if (cloudName.equalsIgnoreCase("Tumblr")) {
                // Tumblr replies are JSON. Most Tumblr branches read meta.status and accept only
                // 201; the link branch instead looks for an id inside the response object.
                fileType = extras.getString("filetype");
                // The video link is posted as a text post. When the response object lacks id, the
                // failure bundle is sent; a reply with no response object throws and is caught.
                if (fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {

                    try {

                        String videoUrl = null;
                        String response = null;
                        JSONObject obj;

                        videoUrl = extras.getString("imgpath");

                        response = TumblrPoster.postText(getApplicationContext(), videoUrl);
                        if (response != null) {

                            obj = new JSONObject(response);
                            JSONObject responseObj = obj.getJSONObject("response");
                            if (responseObj.has("id")) {

                                // Position and wall are not read in this branch, so the bundle
                                // carries the values the fields already hold.
                                AppState.getDatabase(ShareIntentService.this).markTumblrShared(wall.getWallId());
                                result.putParcelable("wallid", wall);
                                result.putInt("position", position);
                                result.putString("cloudname", cloudName);
                                result.putString("filetype", fileType);
                                receiver.send(1, result);

                            } else {
                                result.putString("cloudname", cloudName);
                                result.putString("errormessage", "Tumblr Sharing failed,Please try again");
                                receiver.send(2, result);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Same download step as the Facebook video branch, with an upper-case .3GP suffix
                // on the temp name. The extras are read before the try block.
                if (fileType.equalsIgnoreCase("video")) {
                    String response = null;
                    JSONObject obj = null;
                    String status = null;
                    wall = extras.getParcelable("wallid");
                    position = extras.getInt("position");
                    imagePath = extras.getString("imgpath");

                    try {

                        if ((imagePath != null && imagePath.startsWith("https")) || imagePath.startsWith("http")) {

                            mediaDir = new File(Environment.getExternalStorageDirectory() + File.separator);
                            Uri uri = Uri.fromFile(mediaDir);
                            tempUri = Uri.withAppendedPath(uri, System.currentTimeMillis() + "temp.3GP");

                            downloadFile(imagePath, tempUri.getPath());
                            imagePath = tempUri.getPath();
                            // postVideo is called with the local path in both sub-branches.
                            response = TumblrPoster.postVideo(getApplicationContext(), imagePath);

                            if (response != null) {

                                obj = new JSONObject(response);
                                JSONObject metaObj = obj.getJSONObject("meta");
                                status = metaObj.getString("status");

                                // org.json getString also accepts a numeric status and returns its
                                // text, so a status of 201 given either as a number or as a string
                                // matches. Only 201 counts as success, and 401 maps to status 2.
                                if (status.equalsIgnoreCase("201")) {

                                    AppState.getDatabase(ShareIntentService.this).markTumblrShared(wall.getWallId());
                                    result.putParcelable("wallid", wall);
                                    result.putInt("position", position);
                                    result.putString("cloudname", cloudName);
                                    result.putString("filetype", fileType);
                                    receiver.send(1, result);

                                } else if (status.equalsIgnoreCase("401")) {

                                    result.putString("cloudname", cloudName);
                                    result.putString("errormessage", "Tumblr sharing failed,Please try again");
                                    receiver.send(2, result);
                                }
                            }
                        } else {

                            response = TumblrPoster.postVideo(getApplicationContext(), imagePath);

                            if (response != null) {

                                obj = new JSONObject(response);
                                JSONObject metaObj = obj.getJSONObject("meta");
                                status = metaObj.getString("status");

                                if (status.equalsIgnoreCase("201")) {

                                    AppState.getDatabase(ShareIntentService.this).markTumblrShared(wall.getWallId());
                                    result.putParcelable("wallid", wall);
                                    result.putInt("position", position);
                                    result.putString("cloudname", cloudName);
                                    result.putString("filetype", fileType);
                                    receiver.send(1, result);

                                } else if (status.equalsIgnoreCase("401")) {

                                    result.putString("cloudname", cloudName);
                                    result.putString("errormessage", "Tumblr sharing failed,Please try again");
                                    receiver.send(2, result);
                                }
                            }

                        }

                    } catch (Exception e) {

                    }

                }

                // Remote images go to postPhoto with the data text as caption. Local paths go to
                // postPhotoWithDefaultCaption, which receives no caption argument, so the data
                // extra is not used for them.
                if (fileType.equalsIgnoreCase("image") || fileType.equalsIgnoreCase("profilepic")) {
                    String imgPath = null;
                    String response = null;
                    JSONObject obj;
                    String status;
                    String text = null;

                    text = extras.getString("data");
                    imgPath = extras.getString("imgpath");
                    wall = extras.getParcelable("wallid");
                    position = extras.getInt("position");

                    try {
                        if (imgPath != null && (imgPath.startsWith("https") || imgPath.startsWith("http"))) {
                            response = TumblrPoster.postPhoto(getApplicationContext(), imgPath, text);
                        } else {

                            response = TumblrPoster.postPhotoWithDefaultCaption(getApplicationContext(), imgPath);
                        }


                        if (response != null) {

                            // Same meta.status decision as the video branch: 201 succeeds, 401
                            // fails with the retry message.
                            obj = new JSONObject(response);
                            JSONObject metaObj = obj.getJSONObject("meta");
                            status = metaObj.getString("status");

                            if (status.equalsIgnoreCase("201")) {

                                AppState.getDatabase(ShareIntentService.this).markTumblrShared(wall.getWallId());
                                result.putParcelable("wallid", wall);
                                result.putInt("position", position);
                                result.putString("cloudname", cloudName);
                                result.putString("filetype", fileType);
                                receiver.send(1, result);

                            } else if (status.equalsIgnoreCase("401")) {

                                result.putString("cloudname", cloudName);
                                result.putString("errormessage", "Tumblr sharing failed,Please try again");
                                receiver.send(2, result);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Text post through postText, with the same meta.status rules as the photo branch.
                if (fileType.equalsIgnoreCase("text") || fileType.equalsIgnoreCase("status")) {
                    String text = null;
                    String responseString = null;
                    JSONObject obj;
                    String status = null;

                    text = extras.getString("data");
                    wall = extras.getParcelable("wallid");
                    position = extras.getInt("position");

                    try {

                        // A null text is passed straight to postText; the outcome depends on
                        // TumblrPoster.
                        responseString = TumblrPoster.postText(getApplicationContext(), text);

                        if (responseString != null) {

                            obj = new JSONObject(responseString);
                            JSONObject metaObj = obj.getJSONObject("meta");
                            status = metaObj.getString("status");

                            if (status.equalsIgnoreCase("201")) {

                                AppState.getDatabase(ShareIntentService.this).markTumblrShared(wall.getWallId());
                                result.putParcelable("wallid", wall);
                                result.putInt("position", position);
                                result.putString("cloudname", cloudName);
                                result.putString("filetype", fileType);

                                receiver.send(1, result);

                            } else if (status.equalsIgnoreCase("401")) {

                                result.putString("cloudname", cloudName);
                                result.putString("errormessage", "Tumblr sharing failed,Please try again");
                                receiver.send(2, result);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }



    /**
     * Opens a connection to url and decodes the response body with BitmapFactory. Returns null
     * when an IOException occurs, a malformed URL included since MalformedURLException is an
     * IOException, or when the bytes are not a decodable image. The cast to HttpURLConnection
     * requires an http or https URL; any other scheme throws ClassCastException, which is not
     * caught here.
     */
    public static Bitmap fetchBitmap(String url) {

        Bitmap bitmap = null;
        HttpURLConnection con = null;
        InputStream is = null;
        try {
            URL imageUrl = new URL(url);
            con = (HttpURLConnection) imageUrl.openConnection();
            // setDoInput(true) is already the URLConnection default; connect opens the link before
            // the body stream is requested.
            con.setDoInput(true);
            con.connect();
            is = con.getInputStream();
            // decodeStream reads the whole body into one Bitmap, so a large image is held fully in
            // memory.
            bitmap = BitmapFactory.decodeStream(is);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when the request or decoding failed, so callers must accept a null bitmap.
        return bitmap;
    }

    /**
     * Copies the resource at fileURL byte for byte into the file named fileName, creating or
     * truncating it. Any I/O failure, including a target that cannot be opened for writing, is
     * rethrown as an unchecked RuntimeException, so callers need no throws clause and their catch
     * Exception blocks receive it.
     */
    public void downloadFile(String fileURL, String fileName) {

        DataInputStream stream = null;
        DataOutputStream fos = null;
        try {
            // fileName is used as given; its parent folder is not created here, so a missing
            // folder ends in FileNotFoundException.
            File file = new File(fileName);
            URL myFileUrl = new URL(fileURL);
            // URL.openStream opens the connection and returns its input stream in one step,
            // following the URL's protocol handler.
            stream = new DataInputStream(myFileUrl.openStream());
            fos = new DataOutputStream(new FileOutputStream(file));
            // ChatHelper.copyStream moves the bytes from the URL stream into the file stream.
            ChatHelper.copyStream(stream, fos);
            // The flush pushes any buffered bytes out before the streams are closed in the finally
            // block.
            fos.flush();

        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // Runs on both the success and the failure path. If opening failed, one or both
            // references are still null when they are handed over.
            BitmapUtils.closeQuietly(stream);
            BitmapUtils.closeQuietly(fos);
        }

    }

    /**
     * Parses a complete XML string into a DOM Document. Instead of throwing, it returns null on a
     * configuration, syntax or read error. In this class it reads LinkedIn error replies.
     */
    public Document parseXml(String xml) {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = null;
        try {
            // Keep document type declarations and external entities out of the parsed response
            try {
                // setFeature throws ParserConfigurationException for a feature the parser does not
                // know. Catching it here lets parsing go ahead without this restriction instead of
                // ending in the outer null return.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // Parser does not support this feature
            }
            // Entity references are kept as reference nodes in the tree instead of being replaced
            // by their text.
            dbf.setExpandEntityReferences(false);
            db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            // A StringReader feeds the in-memory text as characters, so no byte decoding takes
            // place and any encoding named in the XML declaration is not applied.
            is.setCharacterStream(new StringReader(xml));
            // parse reads the whole input. Text that is not well-formed raises SAXException and
            // leads to the null return below.
            Document doc = db.parse(is);
            return doc;

        } catch (ParserConfigurationException e) {

            return null;
        } catch (SAXException e) {

            return null;
        } catch (IOException e) {

            return null;
        }

    }

    /**
     * Returns the text of the first element named tagName anywhere below item.
     * getElementsByTagName searches all descendants in document order, not only direct children.
     * When no such element exists, item(0) is null and the result is an empty string.
     */
    public String getChildText(Element item, String tagName) {
        NodeList piNodes = item.getElementsByTagName(tagName);
        return getNodeText(piNodes.item(0));
    }

    /**
     * Returns the value of the first direct child of node that is a plain text node, skipping
     * elements, comments and CDATA sections. For example, <message>Bad<b/>key</message> gives Bad.
     * A null node, or a node with no text child, yields an empty string rather than null.
     */
    public final String getNodeText(Node node) {

        if (node != null) {

            if (node.hasChildNodes()) {
                Node child = node.getFirstChild();
                while (child != null) {
                    // The check compares node types, not names, so a CDATA child does not match
                    // and the loop moves on to the next sibling.
                    if (child.getNodeType() == Node.TEXT_NODE) {
                        return child.getNodeValue();
                    }
                    child = child.getNextSibling();
                }
            }
        }

        // Fallback for a null node or a node without any direct text child.
        return "";

    }
}
