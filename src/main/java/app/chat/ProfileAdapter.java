/*
 * Builds and refreshes a one-row profile panel showing the user's name, phone number, bonus line
 * and avatar, where the profile layout, two buttons and seven option rows each get a click
 * listener that starts an Intent or shows a toast. The first getView with a null view inflates the
 * layout and caches its views and the database in fields; later calls reuse those fields, so that
 * inflation must come first. Local broadcast receivers, registered once from getView, write into
 * the same package-visible fields and call notifyDataSetChanged, loadAvatar or refreshAvatar to
 * redraw.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ProfileAdapter extends BaseAdapter {

    Bitmap avatarBitmap;
    /**
     * Seven option rows found on first inflation; getView attaches one listener to each on every
     * call.
     */
    LinearLayout firstOptionLayout;
    LinearLayout secondOptionLayout;
    LinearLayout thirdOptionLayout;
    LinearLayout fourthOptionLayout;
    LinearLayout fifthOptionLayout;
    LinearLayout sixthOptionLayout;
    LinearLayout seventhOptionLayout;
    Button firstButton;
    Button secondButton;
    /**
     * Left package-visible so PointsUpdateReceiver and StatusReceiver2 can set their text when a
     * broadcast arrives.
     */
    TextView nameText;
    TextView statusText;
    TextView bonusText;
    private LinearLayout profileLayout;
    private ImageView avatarView;
    private TextView initialsText;
    private TextView phoneText;
    private SharedPreferences preferences;
    private ExpandableHeightListView appBar;
    private LinearLayout backgroundLayout;
    private Typeface typeface;
    /**
     * Shared with every listener and receiver here, which use it to start activities, show toasts
     * and read preferences.
     */
    Context context;
    /**
     * Country code with its leading prefix stripped in getView, shown between "+" and the master
     * contact.
     */
    String mobileNumber;

    boolean loaded = false;

    /**
     * Set from MainApplication.getDatabase on first inflation; getView and BalanceReceiver read
     * the two wall counts from it.
     */
    ChatDatabase accountInfo;
    
    String pendingStatus = "";
    /**
     * Unread and client wall counts, copied from accountInfo on each getView and by
     * BalanceReceiver.
     */
    int balanceAmount = 0;
    int pendingAmount = 0;
    /**
     * TTLPOINTS from the private "points" preferences, kept as a string with "0" as default;
     * refreshed by getView and PointsUpdateReceiver.
     */
    String totalPoints = "";

    boolean ready = false;

    private boolean receiversRegistered = false;

// broadcast receiver for slidemenu open
    BroadcastReceiver pointsReceiver = new PointsUpdateReceiver(this);
// broadcast receiver for status

    BroadcastReceiver statusReceiver = new StatusReceiver2(this);

// broadcast receiver for mywall points update

    BroadcastReceiver balanceReceiver = new BalanceReceiver(this);


    public ProfileAdapter(Context context) {
        this.context = context;
    }

    /**
     * The panel is exactly one row, so getItem and getItemId return fixed values.
     */
    public int getCount() {
        return 1;
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    /**
     * Inflates and caches views only when view is null; a recycled view reuses the fields from
     * that first inflation, and the rest of the method (avatar, receivers, counts, listeners) runs
     * on every call.
     */
    public View getView(final int pos, View view, ViewGroup viewgroup) {
        View v = view;

        if (view == null) {

            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = vi.inflate(R.layout.profile_layout, null);
            
            accountInfo =MainApplication.getDatabase(context);
            preferences = PreferenceManager.getDefaultSharedPreferences(context);

            avatarView = (ImageView) v.findViewById(R.id.toolbar_avatar);
            appBar =  (ExpandableHeightListView)v.findViewById(R.id.view_app_bar);
            appBar.setExpanded(true);
            typeface = AppUtils.getAvenirMediumTypeface(context);
            initialsText = (TextView) v.findViewById(R.id.toolbar_avatar_initials);
            nameText = (TextView) v.findViewById(R.id.nameText);
            nameText.setText(ChatHelper.getMyName(context));
            nameText.setTypeface(typeface);
            phoneText = (TextView) v.findViewById(R.id.numberText);

            bonusText = (TextView) v.findViewById(R.id.bonusText);
            firstButton = (Button) v.findViewById(R.id.facebookButton);
            secondButton = (Button) v.findViewById(R.id.twitterButton);

            profileLayout = (LinearLayout) v.findViewById(R.id.profileLayout);
            firstOptionLayout = (LinearLayout) v.findViewById(R.id.firstOptionLayout);
            secondOptionLayout = (LinearLayout) v.findViewById(R.id.secondOptionLayout);
            thirdOptionLayout = (LinearLayout) v.findViewById(R.id.thirdOptionLayout);
            fourthOptionLayout = (LinearLayout) v.findViewById(R.id.fourthOptionLayout);
            fifthOptionLayout = (LinearLayout) v.findViewById(R.id.fifthOptionLayout);
            sixthOptionLayout = (LinearLayout) v.findViewById(R.id.sixthOptionLayout);
            seventhOptionLayout = (LinearLayout) v.findViewById(R.id.seventhOptionLayout);

            // A country code that starts with "+" or "00" loses that prefix, and any other code is
            // kept. For example, "44" or "+44" with master contact "7000" shows "+447000".
            mobileNumber=ChatHelper.getCountryCode(context);

            // A null or empty code is left as is and skips all the prefix checks.
            if(mobileNumber!=null && !TextUtils.isEmpty(mobileNumber)){
                if(mobileNumber.startsWith("+")){
                    mobileNumber=mobileNumber.substring(1);
                }else
                if(mobileNumber.startsWith("++")){
                    mobileNumber=mobileNumber.substring(2);
                }else
                if(mobileNumber.startsWith("00")){
                    mobileNumber=mobileNumber.substring(2);
                }
            }

            String topupCredits = PreferenceManager.getDefaultSharedPreferences(context).getString("topup_credits","0");
            // The bonus line appears only when getCashPrize is "true", ignoring case;
            // topup_credits "5" shows "SP Bonus : US$ 5.00", and a missing value shows "US$ 0.00".
            if(ChatHelper.getCashPrize(context).equalsIgnoreCase("true")) {
                bonusText.setVisibility(View.VISIBLE);
                bonusText.setText("SP Bonus : US$ " + topupCredits + ".00");
            }
            else{
                bonusText.setVisibility(View.GONE);
            }
            phoneText.setText("+" +mobileNumber + (ChatHelper.getMasterContact(context)));

        }

        // Runs on every call, not just on inflation, so a recycled row shows the current picture
        // or initials.
        loadAvatar();

        // These receivers are registered once, on the first getView call. statusReceiver handles three
        // actions: "status", "pic" and "name".
        if (!receiversRegistered) {
        receiversRegistered = true;
        LocalBroadcastManager
                .getInstance(context)
                .registerReceiver(
                        pointsReceiver,
                        new IntentFilter("update_slidepanel"));

        LocalBroadcastManager
                .getInstance(context)
                .registerReceiver(
                        statusReceiver,
                        new IntentFilter("status"));
        LocalBroadcastManager
                .getInstance(context)
                .registerReceiver(
                        statusReceiver,
                        new IntentFilter("pic"));
        LocalBroadcastManager
                .getInstance(context)
                .registerReceiver(
                        balanceReceiver,
                        new IntentFilter("slide_mywallnewmsg"));
        LocalBroadcastManager
                .getInstance(context)
                .registerReceiver(
                        statusReceiver,
                        new IntentFilter("name"));
        }

        backgroundLayout = (LinearLayout) v.findViewById(R.id.profileListLayout);

        backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.headergreen));

        // Counts and points are reread on every bind, so notifyDataSetChanged alone picks up new
        // values.
        balanceAmount = accountInfo.getUnreadWallCount();

        pendingAmount = accountInfo.getClientWallCount();


        SharedPreferences pointsPref = context.getSharedPreferences("points", Context.MODE_PRIVATE);
        totalPoints = pointsPref.getString("TTLPOINTS", "0");

        profileLayout.setOnClickListener(new LaunchFirstListener(this));

        firstButton.setOnClickListener(new ComingSoonSecondListener(this));

        secondButton.setOnClickListener(new ComingSoonThirdListener(this));

        firstOptionLayout.setOnClickListener(new LaunchSecondListener(this));

        secondOptionLayout.setOnClickListener(new CountryRouteListener(this));

        thirdOptionLayout.setOnClickListener(new LaunchThirdListener(this));

        fourthOptionLayout.setOnClickListener(new LaunchFourthListener(this));

        fifthOptionLayout.setOnClickListener(new ComingSoonFourthListener(this));

        sixthOptionLayout.setOnClickListener(new ComingSoonFifthListener(this));

        seventhOptionLayout.setOnClickListener(new ComingSoonFirstListener(this));

        return v;
    }

    /**
     * Shows the stored profile picture when ChatHelper has a picture key, otherwise the default
     * drawable on a #00CCFF background with the user's initials over it.
     */
    final void loadAvatar() {

        // Every throwable caught below, including OutOfMemoryError, is only printed; the steps
        // after the failure are skipped.
        try {
            String path = ChatHelper.getProfilePicKey(context);

            if (path != null && !TextUtils.isEmpty(path)) {
                initialsText.setVisibility(View.GONE);

                avatarBitmap = ChatHelper.getProfilePicBitmap(context);


                if (avatarBitmap != null) {
                    avatarView.setImageBitmap(BitmapUtils.roundCorners(avatarBitmap,10));

                }
            } else {

                String nameFull = ChatHelper.getMyName(context);

                // Removes everything but word characters and whitespace, so "Ann-Marie O'Neil"
                // becomes "AnnMarie ONeil".
                nameFull = nameFull.replaceAll("[^\\w\\s]", "").trim();
                String[] nameSplit = nameFull.split("\\s+");
                String initials;
                // Takes the first letter of the first two words as typed, so "john smith" gives
                // "js"; with one word, nameSplit[1] throws and the catch upper-cases the first
                // character, so "anna" gives "A". An empty name makes both fail, and the outer
                // catch ends the method.
                try {
                    initials = String.valueOf(nameSplit[0].charAt(0))
                            + String.valueOf(nameSplit[1].charAt(0));
                } catch (Exception e) {
                    initials = String.valueOf(nameFull.charAt(0)).toUpperCase();
                }

                avatarBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.profile_image);

                // The avatar's background must be a GradientDrawable; otherwise the cast throws
                // and the outer catch skips showing the initials.
                avatarView.setImageBitmap(avatarBitmap);
                ((GradientDrawable) avatarView.getBackground())
                        .setColor(Color.parseColor("#00CCFF"));
                initialsText.setVisibility(View.VISIBLE);
                initialsText
                        .setText(initials);

            }

        } catch (OutOfMemoryError o) {
            o.printStackTrace();
        } catch (NullPointerException np) {
            np.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the bitmap held by the BitmapNotifier singleton, only when both its bitmap and path
     * are set; unlike loadAvatar it reads nothing from ChatHelper and never falls back to
     * initials.
     */
    protected void refreshAvatar() {

        Bitmap bitmap = BitmapNotifier.getInstance().getBitmap();
        String path = BitmapNotifier.getInstance().getPath();

        if (bitmap != null && path != null) {

            avatarView.setImageBitmap(BitmapUtils.roundCorners(bitmap,10));

            if (initialsText != null) {
                initialsText.setVisibility(View.GONE);
            }
        }

    }

}
