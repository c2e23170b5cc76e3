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

/**
 * Tab listing the invitees of EventDetailFragment.eventInfo whose status is MAYBE, in the same
 * shape as DeclineFragment (the decline tab's layout): the first four get an avatar and a name
 * slot, and any further ones only add to the "+N" badge.
 */
public class MaybeFragment extends Fragment implements View.OnClickListener {
    TextView maybeCountText;
    TextView noMaybeText;
    String imageUrl = "";
    String userName = "";
    private int maybeCount = 0;
    private LinearLayout maybeLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_decline_tab, container, false);
        ImageView maybeImage = (ImageView) rootView.findViewById(R.id.decline_icon_one);
        ImageView maybeImageTwo = (ImageView) rootView.findViewById(R.id.decline_icon_two);
        ImageView maybeImageThree = (ImageView) rootView.findViewById(R.id.decline_icon_three);
        ImageView maybeImageFour = (ImageView) rootView.findViewById(R.id.decline_icon_four);
        TextView maybeNameOne = (TextView) rootView.findViewById(R.id.status_text);
        TextView maybeNameTwo = (TextView) rootView.findViewById(R.id.decline_name_two);
        TextView maybeNameThree = (TextView) rootView.findViewById(R.id.decline_name_three);
        TextView maybeNameFour = (TextView) rootView.findViewById(R.id.decline_name_four);
        TextView maybeOverflow = (TextView) rootView.findViewById(R.id.decline_overflow);
        maybeCountText = (TextView) rootView.findViewById(R.id.decline_one_text);
        maybeLayout = (LinearLayout) rootView.findViewById(R.id.decline_one_layout);
        maybeLayout.setOnClickListener(this);
        noMaybeText = (TextView)rootView.findViewById(R.id.no_decline_text);
        // Reads the shared static event info. maybeCount is reset before counting, so
        // re-creating the view does not add to a previous total.
        if (EventDetailFragment.eventInfo.items.size() > 0) {
            maybeCount = 0;
            for (int i = 0; i < EventDetailFragment.eventInfo.items.size(); i++) {
                // The status match ignores case.
                if (EventDetailFragment.eventInfo.items.get(i).key.equalsIgnoreCase("MAYBE")) {
                    maybeCount++;
                    userName = EventDetailFragment.eventInfo.items.get(i).extra;
                    String myNumber = ChatHelper.getMasterContact(getActivity());
                    // An invitee stored under the master contact number is this user, so their own
                    // name is shown instead.
                    if(userName.equals(myNumber)){
                       userName = ChatHelper.getMyName(getActivity());
                    }
                    // A hyphenated name keeps only its second field, e.g. "44-Ann-Lee" becomes
                    // "Ann".
                    if(userName.contains("-")){
                        String[] data = userName.split("-");
                        userName = data[1];
                    }
                    // The URL is reset to "" when there is no picture, so an earlier invitee's
                    // picture is not reused for this slot.
                    if(EventDetailFragment.eventInfo.items.get(i).itemCode != null && !TextUtils.isEmpty(EventDetailFragment.eventInfo.items.get(i).itemCode)){
                        imageUrl = "https://media.example/storage/"+EventDetailFragment.eventInfo.items.get(i).itemCode;
                    }else{
                        imageUrl = "";
                    }
                    // Slots fill in the order declines are met in the list. A fifth or later
                    // decline is counted here but only shown through the overflow badge.
                    if (maybeCount == 1) {
                        maybeImage.setVisibility(View.VISIBLE);
                        maybeNameOne.setVisibility(View.VISIBLE);
                        loadMaybeImage(imageUrl, maybeImage, i,maybeNameOne,userName);
                    } else if (maybeCount == 2) {
                        maybeImageTwo.setVisibility(View.VISIBLE);
                        maybeNameTwo.setVisibility(View.VISIBLE);
                        loadMaybeImage(imageUrl, maybeImageTwo, i,maybeNameTwo,userName);
                    } else if (maybeCount == 3) {
                        maybeImageThree.setVisibility(View.VISIBLE);
                        maybeNameThree.setVisibility(View.VISIBLE);
                        loadMaybeImage(imageUrl, maybeImageThree, i,maybeNameThree,userName);
                    } else if (maybeCount == 4) {
                        maybeImageFour.setVisibility(View.VISIBLE);
                        maybeNameFour.setVisibility(View.VISIBLE);
                        loadMaybeImage(imageUrl, maybeImageFour, i,maybeNameFour,userName);
                    }
                }
            }
        }

        // The count label stays hidden in both branches. Only noMaybeText changes, and onClick
        // reads its visibility to decide whether to open the list.
        if(maybeCount > 0){
            maybeCountText.setVisibility(View.GONE);
            noMaybeText.setVisibility(View.GONE);
            maybeCountText.setText(maybeCount+" People Maybe");
        }else{
            maybeCountText.setVisibility(View.GONE);
            noMaybeText.setVisibility(View.VISIBLE);
        }



        // Overflow is the number beyond the four slots, e.g. 7 entries shows "+3".
        if (maybeCount > 4) {
            maybeOverflow.setVisibility(View.VISIBLE);
            int extraCount = maybeCount - 4;
            maybeOverflow.setText("+" + extraCount);
        }
        return rootView;
    }

    /**
     * An exception while loading an avatar is printed and swallowed, so one bad entry does not
     * stop the remaining slots from being filled.
     */
    private void loadMaybeImage(String imageUrl, ImageView maybeImageId, int index,TextView maybeNameId,String userName) {
        try {
            MainApplication.setInitialsAvatar(imageUrl,maybeImageId, 200, 200, maybeNameId,userName,index,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.decline_one_layout:
                if(noMaybeText.getVisibility() == View.VISIBLE){
                    AppUtils.showToast(getActivity(),AppUtils.getStringResource(getActivity(),R.string.dialog_event_no_maybe));
                }else{
                    startActivity(new Intent(getActivity(),DeclineListActivity.class).putExtra("header","Maybe Participants"));
                }
                break;
        }
    }

    /**
     * Drops view references so the fragment does not keep the destroyed view hierarchy alive.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        maybeCountText = null;
        noMaybeText = null;
        maybeLayout = null;
    }
}
