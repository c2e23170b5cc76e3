/*
 * Shows a user's redemption statistics. When the view is created and the network is up, it
 * requests them from a web service and shows a progress dialog until onResult receives the reply
 * and writes its JSON fields into the layout's text views. The country decides which layout
 * sections are visible, and formatDate reshapes the two timestamps for display. The dialog is
 * released in onDestroy and the view references in onDestroyView.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemStatsFragment extends Fragment implements HttpRequestListener {

  private String userToken;
  private TextView cashView;
  private TextView pointsView;
  private TextView lastRedeemView;
  private TextView rechargeView;
  private TextView dateView;
  private Typeface typeface;
  private Typeface boldTypeface;
  private LoadingDialog progressDialog;
  private HttpPostTask statsTask;
  private MessageDialog errorToast;
  private PointsActivity host;
  private View rootView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_redeem_stats, container, false);
    host = (PointsActivity) getActivity();
    userToken = AppUtils.buildImeiMobileRequest(host);
    typeface = AppUtils.getAvenirMediumTypeface(host);
    boldTypeface = AppUtils.getAvenirRomanTypeface(host);
    errorToast = new MessageDialog(host);
    progressDialog = new LoadingDialog(host, AppUtils.getStringResource(host, R.string.loading));
    // Cancelable, so the user can close the spinner early; onResult still dismisses it when the
    // reply arrives.
    progressDialog.setCancelable(true);
    cashView = (TextView) rootView.findViewById(R.id.total_cash);
    cashView.setTypeface(boldTypeface);
    pointsView = (TextView) rootView.findViewById(R.id.total_points);
    pointsView.setTypeface(boldTypeface);
    rechargeView = (TextView) rootView.findViewById(R.id.last_recharge);
    rechargeView.setTypeface(boldTypeface);
    dateView = (TextView) rootView.findViewById(R.id.last_recharge_date);
    dateView.setTypeface(boldTypeface);
    lastRedeemView = (TextView) rootView.findViewById(R.id.last_redeem_title);
    lastRedeemView.setTypeface(boldTypeface);

    // With no connection no request is made, so the statistic fields keep whatever the layout
    // gives them.
    if (AppUtils.isNetworkConnected(host)) {
      progressDialog.show();
      statsTask = new HttpPostTask(this);
      // This fragment is passed as the listener, so the reply comes back through onResult.
      statsTask.execute(new String[]{"https://appservice.example/AppService/service.asmx/GetStatistics", userToken, "1"});
    } else
      errorToast.showMessage(AppUtils.getStringResource(host, R.string.no_internet));

    // Only a short name of "IN", in any case, shows the Indian section and both separators; any
    // other country hides both sections and both separators.
    if (ChatHelper.getCountryShortName(host).equalsIgnoreCase("IN")) {
      ((LinearLayout) rootView.findViewById(R.id.isIndian)).setVisibility(View.VISIBLE);
      ((LinearLayout) rootView.findViewById(R.id.isRestCountry)).setVisibility(View.GONE);
      rootView.findViewById(R.id.separator).setVisibility(View.VISIBLE);
      rootView.findViewById(R.id.green_separator).setVisibility(View.VISIBLE);
    } else {
      ((LinearLayout) rootView.findViewById(R.id.isIndian)).setVisibility(View.GONE);
      ((LinearLayout) rootView.findViewById(R.id.isRestCountry)).setVisibility(View.GONE);
      rootView.findViewById(R.id.separator).setVisibility(View.GONE);
      rootView.findViewById(R.id.green_separator).setVisibility(View.GONE);
    }
    return rootView;
  }

  @Override
  public void onResult(Object responseObject, String error) {
    // The dialog is null once onDestroy has run, hence the check.
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    // Only a non-null response is parsed, and the error argument is never read, so a failed
    // request leaves the fields as they were.
    if (responseObject != null) {
      try {
        // getString throws JSONException on a missing key, which stops the filling there and
        // leaves the later views unset.
        JSONObject response = new JSONObject(responseObject.toString());
        TextView redeemCashView = (TextView) rootView.findViewById(R.id.redeem_cash_value);
        redeemCashView.setText(AppUtils.getStringResource(host, R.string.rupee_text) + response.getString("RedeemedCash"));
        redeemCashView.setTypeface(boldTypeface);
        TextView redeemPointsView = (TextView) rootView.findViewById(R.id.redeem_points_value);
        redeemPointsView.setText(response.getString("RedeemedPoints"));
        redeemPointsView.setTypeface(boldTypeface);
        TextView lastRedeemCash = (TextView) rootView.findViewById(R.id.last_redeem_cash_value);
        lastRedeemCash.setText(AppUtils.getStringResource(host, R.string.rupee_text) + response.getString("LastRedeemedCash"));
        lastRedeemCash.setTypeface(boldTypeface);
        TextView lastRedeemPoints = (TextView) rootView.findViewById(R.id.last_redeem_points_value);
        lastRedeemPoints.setText(response.getString("LastRedeemedPoints"));
        lastRedeemPoints.setTypeface(boldTypeface);
        TextView lastRechargeDate = (TextView) rootView.findViewById(R.id.last_recharge_date_value);
        // A date that fails to parse comes back null from formatDate.
        lastRechargeDate.setText(formatDate(response.getString("RecentRechargeDate")));
        lastRechargeDate.setTypeface(boldTypeface);
        TextView lastRedeemDate = (TextView) rootView.findViewById(R.id.last_redeem_date_value);
        lastRedeemDate.setText(formatDate(response.getString("LastRedeemedPointsDate")));
        lastRedeemDate.setTypeface(boldTypeface);
        TextView lastRechargeValue = (TextView) rootView.findViewById(R.id.last_recharge_value);
        lastRechargeValue.setText(response.getString("LastRechargeNumber") + "  " + response.getString("LastRechargeType"));
        lastRechargeValue.setTypeface(boldTypeface);
        TextView cashTypeValue = (TextView) rootView.findViewById(R.id.cash_type_value);
        cashTypeValue.setText(response.getString("LastRedeemedPointsCashOrGift"));
        cashTypeValue.setTypeface(boldTypeface);
      } catch (JSONException exc) {
        exc.printStackTrace();
      } catch (Exception exc) {
        exc.printStackTrace();
      }
    }
  }

  @Override
  public Context getContext() {
    return host;
  }

  /**
   * Input must start with year-month-day, a literal T, then hours, minutes and seconds; trailing
   * text is ignored. Output is day/month/year with slashes, and since both formats use the default
   * zone the day is not shifted.
   */
  public String formatDate(String date) {
    String strDate = null;
    try {
      Date dataObj = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(date);
      strDate = new SimpleDateFormat("dd/MM/yyyy").format(dataObj);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return strDate;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Dismisses a spinner that is still showing and drops it; because onResult checks for null, a
    // later reply leaves it alone.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    progressDialog = null;

  }

  @Override
  public void onDestroyView() {
    // Releases the view references; onCreateView assigns them again if a new view is made.
    super.onDestroyView();
    cashView = null;
    pointsView = null;
    lastRedeemView = null;
    rechargeView = null;
    dateView = null;
    rootView = null;
  }
}
