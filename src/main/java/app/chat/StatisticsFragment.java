/*
 * Loads the user's point and cash statistics from a web service and shows them in a large fixed
 * layout. onCreateView inflates the layout, binds and styles the text views, and starts one
 * HttpPostTask with a loading dialog when a network is available. It then shows or hides sections
 * by country code. The task reports back through onResult, which dismisses the dialog, parses the
 * JSON reply, writes totals and formatted dates, and shows or hides one status line per earning
 * category. formatDate turns the server's timestamps into day/month/year text, and onDestroyView
 * and onDestroy release views and the dialog so late results are ignored.
 */
package app.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsFragment extends Fragment implements HttpRequestListener{

    /**
     * Hosting activity captured in onCreateView; getContext returns it, so it must be set before
     * any getContext call.
     */
    private PointsActivity activity;
    private View rootView;
    /**
     * serviceUrl is the base that method names such as /GetStatistics are appended to; userId is
     * built by AppUtils from the activity and passed to the task as its second argument.
     */
    private String serviceUrl,userId;
    private LoadingDialog progressDialog;
    /**
     * Bound in onCreateView mainly so their typeface can be set. onResult mostly looks views up
     * again by id, so a field here and a value written in onResult are linked only through the
     * layout id.
     */
    private TextView sharingPointsView,totalEarnedCashView,tryYourLuckCashView,dailyChatCashBoldView,dailyChatPointsView,joiningBonusView,tryYourLuckPointsView,tryYourLuckCashDateView,invitationPointsView,installationBoldView,joiningBonusDateView,dailyChatDateView,friendInstallPointsView,friendInstallDateView,shareDateView,inviteDateView,shareStatusView,profilePicPointsView,profilePicDateView,statusDateView,statusPointsView,joiningBonusPointsView,totalEarnedPointsView,installationCashDateView,dailyChatCashDateView,dailyChatCashView,installationCashView,installationDateView,installationPointsView;
    /**
     * Per-category status lines whose visibility and text onResult switches; they keep the
     * layout's own typeface.
     */
    TextView facebookStatusView, twitterStatusView, googlePlusStatusView, linkedinStatusView, tumblrStatusView, inviteStatusView,statusPointsStatusView,profilePicStatusView,friendInstallStatusView,chatStatusView,bonusStatusView;
    private Typeface typeface,boldTypeface;
    /**
     * Task for the single statistics request; its listener is this fragment, which receives the
     * reply in onResult.
     */
    private HttpPostTask statisticsTask;

    /**
     * Raw strings from the last reply. The date fields keep the server format and are passed
     * through formatDate only when a status line is built.
     */
    String sharingPoints,lastProfilePicDate,lastFriendInstallDate,lastDailyChatPointsDate,lastInviteDate,lastShareDate,lastStatusDate,lastDayFacebookPts,lastDayGPlusPts,lastDayTwitterPts,lastDayLinkedInPts,lastDayTumblrPts,lastDayInvitePts,lastDayDailyChatPts,lastDayFriendInstallPts,lastDayProfilePicPts,lastDayStatusPts,lastDaySharePts;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment framework adds the returned view to
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_statistics, container, false);
        // The cast means this fragment can only be hosted by PointsActivity; any other host throws
        // ClassCastException here.
        activity = (PointsActivity) getActivity();
        // getContext is overridden to return activity, so these two lines work only because
        // activity was assigned just above.
        boldTypeface = AppUtils.getAvenirMediumTypeface(getContext());
        typeface = AppUtils.getAvenirRomanTypeface(getContext());
        userId = AppUtils.buildImeiMobileRequest(activity);
        serviceUrl = "https://api.example/AppService/service.asmx";
        // The dialog is cancelable, so the user can close it with back; closing it does not cancel
        // statisticsTask, and onResult still applies the reply.
        progressDialog = new LoadingDialog(activity, AppUtils.getStringResource(activity, R.string.loading) );
        progressDialog.setCancelable(true);

        // Each lookup is followed by setTypeface, so an id missing from the layout fails here with
        // a NullPointerException before the request is sent.
        sharingPointsView = (TextView) rootView.findViewById(R.id.sharingPointsValue);
        sharingPointsView.setTypeface(typeface);
        totalEarnedCashView = (TextView) rootView.findViewById(R.id.totalEarnedCashValue);
        totalEarnedCashView.setTypeface(typeface);
        tryYourLuckCashView = (TextView) rootView.findViewById(R.id.tryYourLuckCashValue);
        tryYourLuckCashView.setTypeface(typeface);
        totalEarnedPointsView = (TextView) rootView.findViewById(R.id.totalEarnedPointsValue);
        totalEarnedPointsView.setTypeface(typeface);
        dailyChatCashBoldView = (TextView) rootView.findViewById(R.id.dailyChatCashBoldValue);
        // This is the only view given the bold typeface; every other styled view uses the regular
        // one.
        dailyChatCashBoldView.setTypeface(boldTypeface);
        tryYourLuckPointsView = (TextView) rootView.findViewById(R.id.tryYourLuckPointsValue);
        tryYourLuckPointsView.setTypeface(typeface);
        invitationPointsView = (TextView) rootView.findViewById(R.id.invitationPointsValue);
        invitationPointsView.setTypeface(typeface);
        installationBoldView = (TextView) rootView.findViewById(R.id.installationPointsBoldValue);
        installationBoldView.setTypeface(typeface);
        joiningBonusDateView = (TextView)rootView.findViewById(R.id.joiningBonusDateValue);
        joiningBonusDateView.setTypeface(typeface);
        joiningBonusView=(TextView)rootView.findViewById(R.id.joiningBonusValue);
        joiningBonusView.setTypeface(typeface);
        tryYourLuckCashDateView = (TextView) rootView.findViewById(R.id.tryYourLuckCashDateValue);
        tryYourLuckCashDateView.setTypeface(typeface);
        dailyChatPointsView = (TextView) rootView.findViewById(R.id.dailyChatDatePointsValue);
        dailyChatPointsView.setTypeface(typeface);
        joiningBonusPointsView = (TextView) rootView.findViewById(R.id.joiningBonusDatePointsValue);
        joiningBonusPointsView.setTypeface(typeface);

        dailyChatDateView = (TextView) rootView.findViewById(R.id.dailyChatDateValue);
        dailyChatDateView.setTypeface(typeface);
        friendInstallPointsView = (TextView) rootView.findViewById(R.id.friendInstallDateValue);
        friendInstallPointsView.setTypeface(typeface);
        friendInstallDateView = (TextView) rootView.findViewById(R.id.friendInstallsDateDateValue);
        friendInstallDateView.setTypeface(typeface);
        shareDateView = (TextView) rootView.findViewById(R.id.shareDateValue);
        shareDateView.setTypeface(typeface);
        inviteDateView = (TextView) rootView.findViewById(R.id.inviteDateValue);
        inviteDateView.setTypeface(typeface);
        shareStatusView = (TextView) rootView.findViewById(R.id.shareStatusValue);
        shareStatusView.setTypeface(typeface);
        profilePicPointsView = (TextView) rootView.findViewById(R.id.profilePicStatusPointsValue);
        profilePicPointsView.setTypeface(typeface);
        profilePicDateView = (TextView) rootView.findViewById(R.id.profilePicDateValue);
        profilePicDateView.setTypeface(typeface);
        statusDateView = (TextView) rootView.findViewById(R.id.statusDateValue);
        statusDateView.setTypeface(typeface);
        statusPointsView = (TextView) rootView.findViewById(R.id.statusPointsDateValue);
        statusPointsView.setTypeface(typeface);
        installationCashDateView = (TextView) rootView.findViewById(R.id.installationCashDateValue);
        installationCashDateView.setTypeface(typeface);
        dailyChatCashDateView = (TextView) rootView.findViewById(R.id.dailyChatCashDateValue);
        dailyChatCashDateView.setTypeface(typeface);
        dailyChatCashView = (TextView) rootView.findViewById(R.id.dailyChatCashValue);
        dailyChatCashView.setTypeface(typeface);
        installationCashView = (TextView) rootView.findViewById(R.id.installationCashValue);
        installationCashView.setTypeface(typeface);
        installationDateView = (TextView) rootView.findViewById(R.id.installationDateValue);
        installationDateView.setTypeface(typeface);
        installationPointsView = (TextView) rootView.findViewById(R.id.installationDatePointsValue);
        installationPointsView.setTypeface(typeface);


        // These lines get no typeface and keep whatever visibility the layout gives them until
        // onResult runs.
        inviteStatusView = (TextView) rootView.findViewById(R.id.inviteStatusValue);
        facebookStatusView = (TextView) rootView.findViewById(R.id.facebookStatusValue);
        twitterStatusView = (TextView) rootView.findViewById(R.id.twitterStatusValue);
        googlePlusStatusView = (TextView) rootView.findViewById(R.id.googlePlusStatusValue);
        linkedinStatusView = (TextView) rootView.findViewById(R.id.linkedinStatusValue);
        tumblrStatusView = (TextView) rootView.findViewById(R.id.tumblrStatusValue);
        profilePicStatusView = (TextView) rootView.findViewById(R.id.dailyProfilePicStatusValue);
        friendInstallStatusView = (TextView) rootView.findViewById(R.id.friendInstallStatusValue);
        statusPointsStatusView = (TextView) rootView.findViewById(R.id.statusPointsValue);
        chatStatusView = (TextView) rootView.findViewById(R.id.chatStatusValue);
        bonusStatusView = (TextView) rootView.findViewById(R.id.joiningBonusStatusValue);

        // Without a network no request is made and no dialog is shown, so the figures keep their
        // layout defaults; nothing in this fragment retries later.
        if(AppUtils.isNetworkConnected(activity)) {
            progressDialog.show();
            statisticsTask = new HttpPostTask(this);
            // The task receives the full method URL, the user identifier and the literal "1", in
            // that order.
            statisticsTask.execute(new String[]{serviceUrl + "/GetStatistics", userId, "1"});
        }
        // The points module and redemption sections are only shown for India
        if(ChatHelper.getCountryShortName(activity).equalsIgnoreCase("IN")){
            ((LinearLayout) rootView.findViewById(R.id.reportsLayout)).setVisibility(View.GONE);
            ((LinearLayout) rootView.findViewById(R.id.paymentsLayout)).setVisibility(View.GONE);
            // Only pointsModuleLayout, redemptionsLayout and showMoreLayout differ between the two
            // branches; the reports, payments, recharge and pasbookReportLayout sections are
            // hidden either way.
            rootView.findViewById(R.id.pointsModuleLayout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.redemptionsLayout).setVisibility(View.VISIBLE);
            ((LinearLayout) rootView.findViewById(R.id.rechargePointsLayout)).setVisibility(View.GONE);
            ((LinearLayout) rootView.findViewById(R.id.showMoreLayout)).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.pasbookReportLayout).setVisibility(View.GONE);
        }else {
            ((LinearLayout) rootView.findViewById(R.id.reportsLayout)).setVisibility(View.GONE);
            ((LinearLayout) rootView.findViewById(R.id.paymentsLayout)).setVisibility(View.GONE);
            // For any other country code, all seven sections are hidden.
            rootView.findViewById(R.id.pointsModuleLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.redemptionsLayout).setVisibility(View.GONE);
            ((LinearLayout) rootView.findViewById(R.id.rechargePointsLayout)).setVisibility(View.GONE);
            ((LinearLayout) rootView.findViewById(R.id.showMoreLayout)).setVisibility(View.GONE);
            rootView.findViewById(R.id.pasbookReportLayout).setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * Called when the statistics task finishes; the tag argument is not consulted. The dialog is
     * dismissed first so it closes even when the result is null or cannot be parsed.
     */
    @Override public void onResult(Object result,String tag) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A null result means no body came back. A null rootView means onDestroyView already ran,
        // so the update is skipped instead of writing into a released view hierarchy.
        if (result != null && rootView != null) {
            try {
                // A missing key throws JSONException, which jumps to the catch below: views set
                // before that point keep their new text and all later ones stay untouched. Totals
                // are written as sent, except that cash values get an "Rs." prefix and
                // TotalEarnedPoints goes through Long.valueOf and US grouping, so "1234567" shows
                // as "1,234,567".
                JSONObject jsonObj = new JSONObject(result.toString());
                // The sharing total and six last-activity dates are kept in fields so the status
                // lines further down can reuse them.
                sharingPoints = jsonObj.getString("SharingPoints");
                lastStatusDate = jsonObj.getString("LastStatusDate");
                lastProfilePicDate = jsonObj.getString("LastProfilePicDate");
                lastFriendInstallDate = jsonObj.getString("LastFriendInstallDate");
                lastDailyChatPointsDate = jsonObj.getString("LastDailyChatPointsDate");
                lastInviteDate = jsonObj.getString("LastInviteDate");
                lastShareDate = jsonObj.getString("LastShareDate");

                ((TextView) rootView.findViewById(R.id.sharingPointsTotalValue)).setText(sharingPoints);
                ((TextView) rootView.findViewById(R.id.totalEarnedPointsValue)).setText(NumberFormat.getInstance(Locale.US).format(Long.valueOf(jsonObj.getString("TotalEarnedPoints"))));
                ((TextView) rootView.findViewById(R.id.totalEarnedCashValue)).setText("Rs." + jsonObj.getString("TotalEarnedCash"));
                ((TextView) rootView.findViewById(R.id.tryYourLuckCashTotalValue)).setText("Rs." + jsonObj.getString("TryYourLuckCash"));
                ((TextView) rootView.findViewById(R.id.dailyChatPointsTotalValue)).setText(jsonObj.getString("DailyChatPoints"));
                ((TextView) rootView.findViewById(R.id.invitationPointsTotalValue)).setText(jsonObj.getString("InvitationPoints"));
                ((TextView) rootView.findViewById(R.id.joiningBonusValue)).setText("Rs." + jsonObj.getString("JoiningBonus"));
                ((TextView) rootView.findViewById(R.id.tryYourLuckPointsTotalValue)).setText(jsonObj.getString("TryYourLuckPoints"));
                ((TextView) rootView.findViewById(R.id.friendInstallDateValue)).setText(jsonObj.getString("FriendInstallPoints"));
                ((TextView) rootView.findViewById(R.id.profilePicStatusPointsValue)).setText(jsonObj.getString("ProfilePicPoints"));
                ((TextView) rootView.findViewById(R.id.statusPointsDateValue)).setText(jsonObj.getString("StatusPoints"));
                ((TextView) rootView.findViewById(R.id.dailyChatCashValue)).setText("Rs." + jsonObj.getString("DailyChatCash"));
                ((TextView) rootView.findViewById(R.id.tryYourLuckPointsDateValue)).setText(formatDate(jsonObj.getString("LastTryYourLuckPointsDate")));

                // formatDate returns null when the text does not match its input pattern, and
                // setText(null) leaves the view empty rather than failing.
                String dateVal = formatDate(jsonObj.getString("JoiningBonusDate"));
                ((TextView) rootView.findViewById(R.id.joiningBonusDateValue)).setText(dateVal);
                // dateVal is reused for each date; each value is written to its view before the
                // next replaces it.
                dateVal = formatDate(jsonObj.getString("LastTryYourLuckCashDate"));
                ((TextView) rootView.findViewById(R.id.tryYourLuckCashLastDateValue)).setText(dateVal);
                dateVal = formatDate(jsonObj.getString("LastDailyChatCashDate"));
                ((TextView) rootView.findViewById(R.id.dailyChatCashDateValue)).setText(dateVal);


                ((TextView) rootView.findViewById(R.id.installationDatePointsValue)).setText(jsonObj.getString("InstallationPoints"));
                ((TextView) rootView.findViewById(R.id.daySharePointsValue)).setText(jsonObj.getString("InstallationPoints") + " points added on");
                ((TextView) rootView.findViewById(R.id.installationDateValue)).setText(formatDate(jsonObj.getString("InstallationDate")));


                // Per-category counts for the latest day sit in a nested object under the key
                // LastdDayPoints. All eleven are read before any status line changes, so one
                // missing key leaves every status line as it was.
                JSONObject statusObj = jsonObj.getJSONObject("LastdDayPoints");
                lastDayFacebookPts = statusObj.getString("LastDayFacebookPts");
                lastDayGPlusPts = statusObj.getString("LastDayGPlusPts");
                lastDayTwitterPts = statusObj.getString("LastDayTwitterPts");
                lastDayLinkedInPts = statusObj.getString("LastDayLinkedInPts");
                lastDayTumblrPts = statusObj.getString("LastDayTumblerPts");
                lastDayInvitePts = statusObj.getString("LastDayInvitePts");
                lastDayDailyChatPts = statusObj.getString("LastDayDailyChatPts");
                lastDayFriendInstallPts = statusObj.getString("LastDayFriendInstallPts");
                lastDayProfilePicPts = statusObj.getString("LastDayProfilePicPts");
                lastDayStatusPts = statusObj.getString("LastDayStatusPts");
                lastDaySharePts = statusObj.getString("LastDaySharePts");

                // Each category follows the same three-way rule on the count string: "0" hides the
                // line, "1" uses the singular "point", and anything else uses "points". The
                // comparison is textual, so "01" or "-1" falls into the plural branch. A count of
                // "3" reads "3 points added on" followed by the formatted date.
                if(lastDayInvitePts.equals("0")){
                    inviteStatusView.setVisibility(View.GONE);
                }else if(lastDayInvitePts.equals("1")){
                    inviteStatusView.setVisibility(View.VISIBLE);
                    inviteStatusView.setText(lastDayInvitePts + " point added on " + formatDate(lastInviteDate));
                }else{
                    inviteStatusView.setVisibility(View.VISIBLE);
                    inviteStatusView.setText(lastDayInvitePts + " points added on " + formatDate(lastInviteDate));
                }

                // Daily chat points pair with lastDailyChatPointsDate, not the daily chat cash
                // date shown above.
                if(lastDayDailyChatPts.equals("0")){
                    chatStatusView.setVisibility(View.GONE);
                }else if(lastDayDailyChatPts.equals("1")){
                    chatStatusView.setVisibility(View.VISIBLE);
                    chatStatusView.setText(lastDayDailyChatPts+ " point added on " + formatDate(lastDailyChatPointsDate));
                }else{
                    chatStatusView.setVisibility(View.VISIBLE);
                    chatStatusView.setText(lastDayDailyChatPts + " points added on " + formatDate(lastDailyChatPointsDate));
                }

                // Friend install counts pair with lastFriendInstallDate.
                if(lastDayFriendInstallPts.equals("0")){
                    friendInstallStatusView.setVisibility(View.GONE);
                }else if(lastDayFriendInstallPts.equals("1")){
                    friendInstallStatusView.setVisibility(View.VISIBLE);
                    friendInstallStatusView.setText(lastDayFriendInstallPts + " point added on " + formatDate(lastFriendInstallDate));
                }else{
                    friendInstallStatusView.setVisibility(View.VISIBLE);
                    friendInstallStatusView.setText(lastDayFriendInstallPts + " points added on " + formatDate(lastFriendInstallDate));
                }

                // The text re-reads LastDayStatusPts from statusObj, which is the same string as
                // lastDayStatusPts, and pairs it with lastStatusDate.
                if(lastDayStatusPts.equals("0")){
                    statusPointsStatusView.setVisibility(View.GONE);
                }else if(lastDayStatusPts.equals("1")){
                    statusPointsStatusView.setVisibility(View.VISIBLE);
                    statusPointsStatusView.setText(statusObj.getString("LastDayStatusPts") + " point added on " + formatDate(lastStatusDate));
                }else{
                    statusPointsStatusView.setVisibility(View.VISIBLE);
                    statusPointsStatusView.setText(statusObj.getString("LastDayStatusPts") + " points added on " + formatDate(lastStatusDate));
                }

                // Profile picture counts pair with lastProfilePicDate.
                if(lastDayProfilePicPts.equals("0")){
                    profilePicStatusView.setVisibility(View.GONE);
                }else if(lastDayProfilePicPts.equals("1")){
                    profilePicStatusView.setVisibility(View.VISIBLE);
                    profilePicStatusView.setText(lastDayProfilePicPts + " point added on " + formatDate(lastProfilePicDate));
                }else{
                    profilePicStatusView.setVisibility(View.VISIBLE);
                    profilePicStatusView.setText(lastDayProfilePicPts + " points added on " + formatDate(lastProfilePicDate));
                }

                // The five social network lines below all use lastShareDate and differ only in the
                // count they test and the network name appended at the end.
                if(lastDayFacebookPts.equals("0")){
                    facebookStatusView.setVisibility(View.GONE);
                }else if(lastDayFacebookPts.equals("1")){
                    facebookStatusView.setVisibility(View.VISIBLE);
                    facebookStatusView.setText(lastDayFacebookPts + " point added on " + formatDate(lastShareDate) + " for Facebook");
                }else{
                    facebookStatusView.setVisibility(View.VISIBLE);
                    facebookStatusView.setText(lastDayFacebookPts + " points added on " + formatDate(lastShareDate) + " for Facebook");
                }

                if(lastDayTwitterPts.equals("0")){
                    twitterStatusView.setVisibility(View.GONE);
                }else if(lastDayTwitterPts.equals("1")){
                    twitterStatusView.setVisibility(View.VISIBLE);
                    twitterStatusView.setText(lastDayTwitterPts + " point added on " + formatDate(lastShareDate) + " for Twitter");
                }else {
                    twitterStatusView.setVisibility(View.VISIBLE);
                    twitterStatusView.setText(lastDayTwitterPts + " points added on " + formatDate(lastShareDate) + " for Twitter");
                }

                if(lastDayLinkedInPts.equals("0")){
                    linkedinStatusView.setVisibility(View.GONE);
                }else if(lastDayLinkedInPts.equals("1")){
                    linkedinStatusView.setVisibility(View.VISIBLE);
                    linkedinStatusView.setText(lastDayLinkedInPts+ " point added on " + formatDate(lastShareDate) + " for Linkedin");
                }else{
                    linkedinStatusView.setVisibility(View.VISIBLE);
                    linkedinStatusView.setText(lastDayLinkedInPts + " points added on " + formatDate(lastShareDate) + " for Linkedin");
                }

                if(lastDayGPlusPts.equals("0")){
                    googlePlusStatusView.setVisibility(View.GONE);
                }else if(lastDayGPlusPts.equals("1")){
                    googlePlusStatusView.setVisibility(View.VISIBLE);
                    googlePlusStatusView.setText(lastDayGPlusPts + " point added on " + formatDate(lastShareDate) + " for GooglePlus");
                }else {
                    googlePlusStatusView.setVisibility(View.VISIBLE);
                    googlePlusStatusView.setText(lastDayGPlusPts+ " points added on " + formatDate(lastShareDate) + " for GooglePlus");
                }

                if(lastDayTumblrPts.equals("0")){
                    tumblrStatusView.setVisibility(View.GONE);
                }else if(lastDayTumblrPts.equals("1")){
                    tumblrStatusView.setVisibility(View.VISIBLE);
                    tumblrStatusView.setText(lastDayTumblrPts+ " point added on " + formatDate(lastShareDate) + " for Tumblr");
                }else {
                    tumblrStatusView.setVisibility(View.VISIBLE);
                    tumblrStatusView.setText(lastDayTumblrPts + " points added on " + formatDate(lastShareDate) + " for Tumblr");
                }

            } catch (JSONException e) {
                // A parse failure is only logged; the dialog is already gone and the partly filled
                // screen stays as it is.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the activity captured in onCreateView instead of the framework's host context, so it
     * is null before onCreateView runs and nothing here clears it afterwards.
     */
    @Override public Context getContext() {
        return (Context) activity;
    }

    /**
     * Converts a timestamp of the form year-month-dayThh:mm:ss into day/month/year and drops the
     * time. Both formatters use the default time zone, so the day is not shifted. Parsing stops
     * after the seconds, so trailing text such as fractional seconds is ignored. Text that does
     * not match logs the ParseException and returns null. Parsing is lenient by default, so an
     * out-of-range month such as 13 rolls into the next year instead of failing.
     */
    public String formatDate(String oldDate){
        String format = null;
        SimpleDateFormat objDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat objSDF = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date dateVal = objDF.parse(oldDate);
            format = objSDF.format(dateVal);
        }catch(ParseException objException){
            objException.printStackTrace();
        }
        return format;
    }

    /**
     * The dialog is dismissed only while it is showing, and the field is nulled so a result
     * arriving afterwards skips the dismissal in onResult.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * The fragment object can outlive its view, so every view reference is dropped here. Nulling
     * rootView is what makes onResult ignore a reply that arrives after this point.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        sharingPointsView = null;
        totalEarnedCashView = null;
        tryYourLuckCashView = null;
        totalEarnedPointsView = null;
        dailyChatCashBoldView = null;
        tryYourLuckPointsView = null;
        invitationPointsView = null;
        installationBoldView = null;
        joiningBonusDateView = null;
        joiningBonusView = null;
        tryYourLuckCashDateView = null;
        dailyChatPointsView = null;
        joiningBonusPointsView = null;
        dailyChatDateView = null;
        friendInstallPointsView = null;
        friendInstallDateView = null;
        shareDateView = null;
        inviteDateView = null;
        shareStatusView = null;
        profilePicPointsView = null;
        profilePicDateView = null;
        statusDateView = null;
        statusPointsView = null;
        installationCashDateView = null;
        dailyChatCashDateView = null;
        dailyChatCashView = null;
        installationCashView = null;
        installationDateView = null;
        installationPointsView = null;
        facebookStatusView = null;
        twitterStatusView = null;
        googlePlusStatusView = null;
        linkedinStatusView = null;
        tumblrStatusView = null;
        inviteStatusView = null;
        statusPointsStatusView = null;
        profilePicStatusView = null;
        friendInstallStatusView = null;
        chatStatusView = null;
        bonusStatusView = null;
    }
}
