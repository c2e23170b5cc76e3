/*
 * Builds one response tab for an event by scanning the participant list held statically in
 * EventDetailFragment.eventInfo and counting the entries whose key matches status. The first four
 * matches fill fixed avatar and name slots, and a "+N" label counts any further matches. The
 * status, countLabel, emptyMessageId and header fields decide which response the tab covers and
 * how it is worded, so the same view logic can serve other responses. onCreateView does all the
 * scanning each time the view is created. onClick later either shows the empty message as a toast
 * or opens DeclineListActivity.
 */
package app.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DeclineFragment extends Fragment implements View.OnClickListener {
    TextView declineCountText;
    TextView noDeclineText;
    /**
     * imageUrl and userName are rewritten for every matching entry, so after onCreateView they
     * hold the values of the last match.
     */
    String imageUrl = "";
    String userName = "";
    /**
     * Counts matching entries, including those beyond the four visible slots; onCreateView resets
     * it only when the participant list is non-empty.
     */
    private int declineCount = 0;
    private LinearLayout declineLayout;
    // What this tab lists. GoingFragment and MaybeFragment are this tab for ACCEPT and MAYBE.
    String status = "DECLINE";
    /**
     * Appended directly after the count, so 3 matches with this value give "3 People Deny".
     */
    String countLabel = " People Deny";
    /**
     * String resource used both as the empty-state text and as the toast shown when the empty tab
     * is tapped.
     */
    int emptyMessageId = R.string.text_action_unavailable;
    /**
     * Sent as the "header" extra to DeclineListActivity when the tab is tapped while it has
     * participants.
     */
    String header = "Decline Participants";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        final View rootView = inflater.inflate(R.layout.fragment_decline_tab, container, false);
        // Four fixed slots: the nth matching entry fills the nth image and name pair.
        ImageView declineImage = (ImageView) rootView.findViewById(R.id.decline_icon_one);
        ImageView declineImageTwo = (ImageView) rootView.findViewById(R.id.decline_icon_two);
        ImageView declineImageThree = (ImageView) rootView.findViewById(R.id.decline_icon_three);
        ImageView declineImageFour = (ImageView) rootView.findViewById(R.id.decline_icon_four);
        // The first name slot uses the status_text id, unlike the other three slots.
        TextView declineNameOne = (TextView) rootView.findViewById(R.id.status_text);
        TextView declineNameTwo = (TextView) rootView.findViewById(R.id.decline_name_two);
        TextView declineNameThree = (TextView) rootView.findViewById(R.id.decline_name_three);
        TextView declineNameFour = (TextView) rootView.findViewById(R.id.decline_name_four);
        TextView declineOverflow = (TextView) rootView.findViewById(R.id.decline_overflow);
        declineCountText = (TextView) rootView.findViewById(R.id.decline_one_text);
        declineLayout = (LinearLayout) rootView.findViewById(R.id.decline_one_layout);
        // The whole summary layout is the tap target, and onClick dispatches on its id.
        declineLayout.setOnClickListener(this);
        noDeclineText = (TextView)rootView.findViewById(R.id.no_decline_text);
        // The empty text is set up front; whether it shows is decided after counting.
        noDeclineText.setText(emptyMessageId);
        if (EventDetailFragment.eventInfo.items.size() > 0) {
            declineCount = 0;
            for (int i = 0; i < EventDetailFragment.eventInfo.items.size(); i++) {
                // Case-insensitive match, so an entry keyed "decline" counts toward a status of
                // "DECLINE".
                if (EventDetailFragment.eventInfo.items.get(i).key.equalsIgnoreCase(status)) {
                    declineCount++;
                    userName = EventDetailFragment.eventInfo.items.get(i).extra;
                    // When the entry's extra equals the local master contact, the user's own name
                    // is shown in its place.
                    String myNumber = ChatHelper.getMasterContact(getActivity());
                    if(userName.equals(myNumber)){
                       userName = ChatHelper.getMyName(getActivity());
                    }
                    // A hyphenated value keeps only its second segment, e.g. "x-Sam" becomes
                    // "Sam"; any text after a second hyphen is dropped.
                    if(userName.contains("-")){
                        String[] data = userName.split("-");
                        userName = data[1];
                    }
                    // A non-empty itemCode is appended to the storage base URL; otherwise an empty
                    // URL goes to the avatar loader.
                    if(EventDetailFragment.eventInfo.items.get(i).itemCode != null && !TextUtils.isEmpty(EventDetailFragment.eventInfo.items.get(i).itemCode)){
                        imageUrl = "https://media.example/storage/"+EventDetailFragment.eventInfo.items.get(i).itemCode;
                    }else{
                        imageUrl = "";
                    }
                    // Matches past the fourth still raise declineCount but fill no slot; they only
                    // feed the overflow label.
                    if (declineCount == 1) {
                        declineImage.setVisibility(View.VISIBLE);
                        declineNameOne.setVisibility(View.VISIBLE);
                        loadDeclineImage(imageUrl, declineImage, i,declineNameOne,userName);
                    } else if (declineCount == 2) {
                        declineImageTwo.setVisibility(View.VISIBLE);
                        declineNameTwo.setVisibility(View.VISIBLE);
                        loadDeclineImage(imageUrl, declineImageTwo, i,declineNameTwo,userName);
                    } else if (declineCount == 3) {
                        declineImageThree.setVisibility(View.VISIBLE);
                        declineNameThree.setVisibility(View.VISIBLE);
                        loadDeclineImage(imageUrl, declineImageThree, i,declineNameThree,userName);
                    } else if (declineCount == 4) {
                        declineImageFour.setVisibility(View.VISIBLE);
                        declineNameFour.setVisibility(View.VISIBLE);
                        loadDeclineImage(imageUrl, declineImageFour, i,declineNameFour,userName);
                    }
                }
            }
        }

        // With at least one match the empty message is hidden; with none it is shown, and onClick
        // reads that visibility.
        if(declineCount > 0){
            declineCountText.setVisibility(View.GONE);
            noDeclineText.setVisibility(View.GONE);
            declineCountText.setText(declineCount+countLabel);
        }else{
            declineCountText.setVisibility(View.GONE);
            noDeclineText.setVisibility(View.VISIBLE);
        }



        // The overflow counts matches beyond the four slots, e.g. 7 matches give "+3".
        if (declineCount > 4) {
            declineOverflow.setVisibility(View.VISIBLE);
            int extraCount = declineCount - 4;
            declineOverflow.setText("+" + extraCount);
        }
        return rootView;
    }

    /**
     * Delegates to MainApplication.setInitialsAvatar with a 200x200 size and the circular flag
     * set. index is the entry's position in the full items list, not its slot number. Exceptions
     * are printed and swallowed, so one failing avatar does not abort onCreateView.
     */
    private void loadDeclineImage(String imageUrl, ImageView declineImageId, int index,TextView declineNameId,String userName) {
        try {
            MainApplication.setInitialsAvatar(imageUrl,declineImageId, 200, 200, declineNameId,userName,index,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.decline_one_layout:
                // The empty text's visibility doubles as the "no participants" flag set in
                // onCreateView.
                if(noDeclineText.getVisibility() == View.VISIBLE){
                    AppUtils.showToast(getActivity(),AppUtils.getStringResource(getActivity(),emptyMessageId));
                }else{
                    startActivity(new Intent(getActivity(),DeclineListActivity.class).putExtra("header",header));
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        declineCountText = null;
        noDeclineText = null;
        declineLayout = null;
    }
}
