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
        // Only the short name "IN", ignoring case, takes the first branch; both open the partner
        // web pages (WebPageActivity).
        if(ChatHelper.getCountryShortName(adapter.context).equalsIgnoreCase("IN")){
            Intent mIntent = new Intent(adapter.context.getApplicationContext(), WebPageActivity.class);
            adapter.context.startActivity(mIntent);
        }else {
            Intent partnerListingIntent = new Intent(adapter.context.getApplicationContext(), WebPageActivity.class);
            adapter.context.startActivity(partnerListingIntent);
        }
    }
}
