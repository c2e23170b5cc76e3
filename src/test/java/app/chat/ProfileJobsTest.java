package app.chat;

import static app.chat.OnboardingJobsTest.shownMessage;
import static app.chat.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.gwc.StatusActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Editing my profile and posting my status, against the stand-in web service.
 */
@RunWith(AppTestRunner.class)
public class ProfileJobsTest {

    private Application app;
    private SharedPreferences prefs;
    private TestUser me;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        me = TestUser.signedIn(app, "Asha");
        prefs.edit().putString("mygender", "Female").putString("mydob", "15/08/1992").commit();
    }

    @After
    public void tearDown() {
        ChatDatabase.closeInstance();
    }

    // ------------------------------------------------------------------

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editedProfileIsSavedAtTheServiceAndOnTheDevice() throws Exception {
        ProfileEditActivity edit = openEditor();
        Screens.shot(edit, "edit_profile");
        android.view.View back = edit.findViewById(R.id.backArrow_profile_editprofile);   // Back with its word, all of it tappable
        assertTrue(back.isShown() && Screens.hasText((android.view.View) back.getParent(), "Back")
                && back.getWidth() == ((android.view.View) back.getParent()).getWidth());
        EditText name = (EditText) edit.findViewById(R.id.userNameEdit);
        assertEquals("Asha", name.getText().toString());
        name.setText("Asha Menon");
        ((EditText) edit.findViewById(R.id.HouseNoEdit)).setText("0801234567");
        ((EditText) edit.findViewById(R.id.companyEmailEdit)).setText("asha@acme.example");
        edit.findViewById(R.id.savebutton).performClick();
        waitFor(() -> "Asha Menon".equals(prefs.getString("myname", "")));

        assertEquals(app.getString(R.string.updatesuccess), shownMessage());
        assertEquals("0801234567", prefs.getString("myHouseno", ""));
        assertEquals("asha@acme.example", prefs.getString("mycompanyemail", ""));
        JSONObject atService = profileAtService(me.number);
        assertEquals("Asha Menon", atService.getString("UserName"));
        assertEquals("Female", atService.getString("Gender"));
        assertEquals("15/08/1992", atService.getString("DOB"));
        back.performClick();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void profileIsNotSentWithoutANameOrWithABadAddress() throws Exception {
        ProfileEditActivity edit = openEditor();
        EditText name = (EditText) edit.findViewById(R.id.userNameEdit);
        name.setText("  ");
        edit.findViewById(R.id.savebutton).performClick();
        assertEquals(app.getString(R.string.pleaseenterusername), shownMessage());

        name.setText("Asha Menon");
        ((EditText) edit.findViewById(R.id.emailEdit)).setText("asha@");
        edit.findViewById(R.id.savebutton).performClick();
        assertEquals("Enter Valid EmailID", ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.emailEdit)).setText("");
        ((EditText) edit.findViewById(R.id.companyEmailEdit)).setText("asha@yahoo.com");
        edit.findViewById(R.id.savebutton).performClick();
        assertEquals(app.getString(R.string.company_email_warning), shownMessage());

        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Asha", prefs.getString("myname", ""));
        assertEquals("Asha", profileAtService(me.number).getString("UserName"));
    }

    @Test
    public void profileRefusedByTheServiceLeavesTheDeviceUnchanged() throws Exception {
        // a number the service does not know
        prefs.edit().putString("MasterContact", "5550001111").commit();
        ProfileEditActivity edit = openEditor();
        ((EditText) edit.findViewById(R.id.userNameEdit)).setText("Asha Menon");
        edit.findViewById(R.id.savebutton).performClick();
        waitFor(() -> messageShown(app.getString(R.string.unabletoupdate)));
        assertEquals("Asha", prefs.getString("myname", ""));
    }

    // ------------------------------------------------------------------

    /** A picture picked from the gallery goes through the cropper into the editor's avatar; saved, the new profile
     *  photo's post shows on the open wall with the photo over the avatar's shape. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)     // the drawing the app sees on a device
    public void newProfilePhotoShowsOnTheWall() throws Exception {
        AppUtils.setUpAppDirectories(app);      // as registration leaves them
        ProfileEditActivity edit = openEditor();
        pickAndCrop(edit);
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) edit.findViewById(R.id.avatartext_profile)).getDrawable()).getBitmap();
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue("the cropped red picture is the avatar", android.graphics.Color.red(middle) > 240 && android.graphics.Color.green(middle) < 16);
        edit.findViewById(R.id.savebutton).performClick();
        waitFor(() -> !AppUtils.getStringPreference("profile_pic_url", app).isEmpty());

        WallActivity wall = SettingsJobsTest.openWall();
        waitFor(() -> wall.wallPosts != null && !wall.wallPosts.isEmpty());
        android.widget.ListView list = (android.widget.ListView) wall.findViewById(R.id.post_list);
        waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
        android.widget.ImageView avatar = (android.widget.ImageView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.action_bar_header_logo);
        // the loaded photo whitens the shape behind it (FileImageLoadListener)
        waitFor(() -> avatar.getBackground() instanceof android.graphics.drawable.GradientDrawable
                && ((android.graphics.drawable.GradientDrawable) avatar.getBackground()).getColor().getDefaultColor() == android.graphics.Color.WHITE);
    }

    /** Gallery pick and crop, as ProfilePicActivity and CropActivity hand the picture on. */
    private void pickAndCrop(ProfileEditActivity edit) throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        edit.findViewById(R.id.avatartext_profile).performClick();
        ProfilePicActivity pick = Robolectric.buildActivity(ProfilePicActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        // Camera: the camera gets the photo file through the app's provider, allowed to write it; back without a photo
        pick.findViewById(R.id.from_camera).performClick();
        android.content.Intent camera = shadowOf(pick).getNextStartedActivityForResult().intent;
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content://" + app.getPackageName() + ".files", output.getScheme() + "://" + output.getAuthority());
        assertTrue((camera.getFlags() & android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        shadowOf(pick).receiveResult(camera, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(pick.isFinishing());
        // then the gallery
        edit.findViewById(R.id.avatartext_profile).performClick();
        pick = Robolectric.buildActivity(ProfilePicActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        pick.findViewById(R.id.from_gallery).performClick();
        android.content.Intent gallery = shadowOf(pick).getNextStartedActivityForResult().intent;

        java.io.File picked = new java.io.File(app.getCacheDir(), "picked.png");
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(android.graphics.Color.RED);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(pick).receiveResult(gallery, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(picked)));
        android.content.Intent cropping = shadowOf(pick).getNextStartedActivityForResult().intent;
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropping).setup().get();
        waitFor(() -> crop.currentBitmap != null);
        shadowOf(Looper.getMainLooper()).idle();
        crop.findViewById(R.id.crop_save).performClick();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(pick).receiveResult(cropping, android.app.Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertTrue(pick.isFinishing());
    }

    @Test
    public void postedStatusReachesTheServiceAndIsKeptForReuse() throws Exception {
        StatusActivity status = openStatus();
        ((EditText) status.findViewById(R.id.statusMessageInput)).setText("At the beach");
        status.findViewById(R.id.composerContainer).performClick();
        waitFor(status::isFinishing);

        assertEquals("At the beach", prefs.getString("mystatusmsg", ""));
        assertEquals("At the beach", profileAtService(me.number).getString("STATUS_MESSAGE"));

        // the saved status is offered again and fills the input when tapped
        StatusActivity again = openStatus();
        ListView saved = (ListView) again.findViewById(R.id.suggestionList);
        assertEquals(1, saved.getAdapter().getCount());
        saved.performItemClick(null, 0, 0);
        assertEquals("At the beach", ((EditText) again.findViewById(R.id.statusMessageInput)).getText().toString());
    }

    /** The screen turned while the status is being posted: the post still ends as saved, and its progress window goes. */
    @Test
    public void statusPostedWhileTheScreenTurnsIsSaved() throws Exception {
        ActivityController<StatusActivity> screen = openStatusScreen();
        StatusActivity status = screen.get();
        ((EditText) status.findViewById(R.id.statusMessageInput)).setText("At the beach");
        status.findViewById(R.id.composerContainer).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // the service has the status; the screen turns before the app hears back
        for (int i = 0; i < 200 && !"At the beach".equals(profileAtService(me.number).getString("STATUS_MESSAGE")); i++) {
            Thread.sleep(50);
        }
        screen.recreate();
        waitFor(() -> app.getString(R.string.status_saved).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("At the beach", prefs.getString("mystatusmsg", ""));
        assertFalse(progress.isShowing());
    }

    /** A picture status: the picture control opens the service's status pictures; the one picked is posted with its title. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureStatusIsPickedFromTheServiceCatalogueAndPosted() throws Exception {
        StatusActivity status = openStatus();
        status.findViewById(R.id.attachedMedia).performClick();
        android.content.Intent request = shadowOf(status).getNextStartedActivityForResult().intent;
        ConnectedAccountsActivity pictures = Robolectric.buildActivity(ConnectedAccountsActivity.class, request).setup().get();
        android.widget.GridView grid = (android.widget.GridView) pictures.findViewById(R.id.grid_view);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        assertEquals("At the beach", ((TextView) grid.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        Screens.shot(pictures, "status_pictures");
        grid.getChildAt(0).performClick();
        assertTrue(pictures.isFinishing());
        shadowOf(status).receiveResult(request, shadowOf(pictures).getResultCode(), shadowOf(pictures).getResultIntent());
        assertEquals("At the beach", ((EditText) status.findViewById(R.id.statusMessageInput)).getText().toString());
        Screens.shot(status, "status");

        status.findViewById(R.id.composerContainer).performClick();
        waitFor(status::isFinishing);
        assertEquals("https://storage.example/Storage//STATUS_FILES/status_beach.png", prefs.getString("statusurl", ""));
        assertEquals("At the beach", profileAtService(me.number).getString("STATUS_MESSAGE"));
        // the screen shows the posted picture next time
        assertEquals(android.view.View.VISIBLE, openStatus().findViewById(R.id.imgl).getVisibility());
    }

    @Test
    public void blankStatusIsNotPosted() throws Exception {
        StatusActivity status = openStatus();
        ((EditText) status.findViewById(R.id.statusMessageInput)).setText("   ");
        status.findViewById(R.id.composerContainer).performClick();
        assertEquals(app.getString(R.string.status_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(status.isFinishing());
        assertEquals("", profileAtService(me.number).getString("STATUS_MESSAGE"));
        // Close leaves the status screen
        status.findViewById(R.id.closestatusscreen).performClick();
        assertTrue(status.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** The profile editor as a user reaches it: the main menu's Settings, Profile, then Edit. */
    private static ProfileEditActivity openEditor() {
        ProfileActivity profile = SettingsJobsTest.open(SettingsJobsTest.openHub(), R.id.profileLayOut, ProfileActivity.class);
        return SettingsJobsTest.open(profile, R.id.profile_edit, ProfileEditActivity.class);
    }

    /** The status screen as a user reaches it: the main menu's Status. */
    private static StatusActivity openStatus() {
        return openStatusScreen().get();
    }

    private static ActivityController<StatusActivity> openStatusScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_status);
        return Robolectric.buildActivity(StatusActivity.class, Waits.started(main, StatusActivity.class)).setup();
    }

    /** How another user of the service sees this number (the service's contact refresh). */
    static JSONObject profileAtService(String number) throws Exception {
        TestUser viewer = TestUser.remote("Ravi");
        JSONObject json = new JSONObject();
        json.put("MobileNo", viewer.number);
        json.put("jsonContacts", new JSONArray().put(new JSONObject().put("NUMBER", number)).toString());
        JSONArray found = new JSONObject(ChatHelper.postJsonToService(json, "RefreshContacts")).getJSONArray("UandMeContacts");
        assertEquals(1, found.length());
        return found.getJSONObject(0);
    }

    static boolean messageShown(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView title = d == null ? null : (TextView) d.findViewById(R.id.dialog_title);
        return title != null && text.equals(title.getText().toString());
    }
}
