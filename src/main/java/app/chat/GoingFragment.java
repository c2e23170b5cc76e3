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
 * Tab listing the invitees of EventDetailFragment.eventInfo whose status is ACCEPT, in the same
 * shape as DeclineFragment (the decline tab's layout): the first four get an avatar and a name
 * slot, and any further ones only add to the "+N" badge.
 */
public class GoingFragment extends Fragment implements View.OnClickListener {
    TextView goingCountText;
    TextView noGoingText;
    String imageUrl = "";
    String userName = "";
    private int goingCount = 0;
    private LinearLayout goingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_decline_tab, container, false);
        ImageView goingImage = (ImageView) rootView.findViewById(R.id.decline_icon_one);
        ImageView goingImageTwo = (ImageView) rootView.findViewById(R.id.decline_icon_two);
        ImageView goingImageThree = (ImageView) rootView.findViewById(R.id.decline_icon_three);
        ImageView goingImageFour = (ImageView) rootView.findViewById(R.id.decline_icon_four);
        TextView goingNameOne = (TextView) rootView.findViewById(R.id.status_text);
        TextView goingNameTwo = (TextView) rootView.findViewById(R.id.decline_name_two);
        TextView goingNameThree = (TextView) rootView.findViewById(R.id.decline_name_three);
        TextView goingNameFour = (TextView) rootView.findViewById(R.id.decline_name_four);
        TextView goingOverflow = (TextView) rootView.findViewById(R.id.decline_overflow);
        goingCountText = (TextView) rootView.findViewById(R.id.decline_one_text);
        goingLayout = (LinearLayout) rootView.findViewById(R.id.decline_one_layout);
        goingLayout.setOnClickListener(this);
        noGoingText = (TextView)rootView.findViewById(R.id.no_decline_text);
        // Reads the shared static event info. goingCount is reset before counting, so
        // re-creating the view does not add to a previous total.
        if (EventDetailFragment.eventInfo.items.size() > 0) {
            goingCount = 0;
            for (int i = 0; i < EventDetailFragment.eventInfo.items.size(); i++) {
                // The status match ignores case.
                if (EventDetailFragment.eventInfo.items.get(i).key.equalsIgnoreCase("ACCEPT")) {
                    goingCount++;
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
                    if (goingCount == 1) {
                        goingImage.setVisibility(View.VISIBLE);
                        goingNameOne.setVisibility(View.VISIBLE);
                        loadGoingImage(imageUrl, goingImage, i,goingNameOne,userName);
                    } else if (goingCount == 2) {
                        goingImageTwo.setVisibility(View.VISIBLE);
                        goingNameTwo.setVisibility(View.VISIBLE);
                        loadGoingImage(imageUrl, goingImageTwo, i,goingNameTwo,userName);
                    } else if (goingCount == 3) {
                        goingImageThree.setVisibility(View.VISIBLE);
                        goingNameThree.setVisibility(View.VISIBLE);
                        loadGoingImage(imageUrl, goingImageThree, i,goingNameThree,userName);
                    } else if (goingCount == 4) {
                        goingImageFour.setVisibility(View.VISIBLE);
                        goingNameFour.setVisibility(View.VISIBLE);
                        loadGoingImage(imageUrl, goingImageFour, i,goingNameFour,userName);
                    }
                }
            }
        }

        // The count label stays hidden in both branches. Only noGoingText changes, and onClick
        // reads its visibility to decide whether to open the list.
        if(goingCount > 0){
            goingCountText.setVisibility(View.GONE);
            noGoingText.setVisibility(View.GONE);
            goingCountText.setText(goingCount+" People Going");
        }else{
            goingCountText.setVisibility(View.GONE);
            noGoingText.setVisibility(View.VISIBLE);
        }



        // Overflow is the number beyond the four slots, e.g. 7 entries shows "+3".
        if (goingCount > 4) {
            goingOverflow.setVisibility(View.VISIBLE);
            int extraCount = goingCount - 4;
            goingOverflow.setText("+" + extraCount);
        }
        return rootView;
    }

    /**
     * An exception while loading an avatar is printed and swallowed, so one bad entry does not
     * stop the remaining slots from being filled.
     */
    private void loadGoingImage(String imageUrl, ImageView goingImageId, int index,TextView goingNameId,String userName) {
        try {
            MainApplication.setInitialsAvatar(imageUrl,goingImageId, 200, 200, goingNameId,userName,index,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.decline_one_layout:
                if(noGoingText.getVisibility() == View.VISIBLE){
                    AppUtils.showToast(getActivity(),AppUtils.getStringResource(getActivity(),R.string.chat_there_are_no_participants));
                }else{
                    startActivity(new Intent(getActivity(),DeclineListActivity.class).putExtra("header","Going Participants"));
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
        goingCountText = null;
        noGoingText = null;
        goingLayout = null;
    }
}
