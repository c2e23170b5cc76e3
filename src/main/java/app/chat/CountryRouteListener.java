package app.chat;

import android.content.Intent;
import android.view.View;

/**
 * Bound to the second option row and opens a partner listing chosen by country.
 */
class CountryRouteListener implements View.OnClickListener {
    final ProfileAdapter adapter;


    CountryRouteListener(ProfileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Only the short name "IN", ignoring case, goes to IndiaPartnerListingActivity; every
        // other value goes to PartnerListingActivity.
        if(ChatHelper.getCountryShortName(adapter.context).equalsIgnoreCase("IN")){
            Intent mIntent = new Intent(adapter.context.getApplicationContext(), IndiaPartnerListingActivity.class);
            adapter.context.startActivity(mIntent);
        }else {
            Intent partnerListingIntent = new Intent(adapter.context.getApplicationContext(), PartnerListingActivity.class);
            adapter.context.startActivity(partnerListingIntent);
        }
    }
}
