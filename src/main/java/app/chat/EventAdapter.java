/*
 * Feeds a RecyclerView with event rows. The constructor merges the upcoming, past and invite lists
 * into allEvents, drops repeats and reverses the order; getItemCount and every bind read that
 * merged list. Each bind fills one row with the host avatar, the event picture, a cleaned title,
 * up to three participant avatars, a "+N" overflow count, and a start time and date range parsed
 * from the record's date strings. Binding also records accepted or tentative events through
 * ChatHelper the first time they are shown. It then attaches an EventClickListener that reads the
 * same list by position.
 */
package app.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsano.gwc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public class EventAdapter extends RecyclerView.Adapter {

    /**
     * Deduplicated copies of the three input lists, kept in input order; rows are drawn from
     * allEvents, not from these.
     */
    ArrayList<ThemeRecord> events = new ArrayList<ThemeRecord>();
    ArrayList<ThemeRecord> pastEvents = new ArrayList<ThemeRecord>();
    ArrayList<ThemeRecord> inviteEvents = new ArrayList<ThemeRecord>();
    SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.getDefault());
    SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
    SimpleDateFormat fullDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
    /**
     * Parses the raw start and end strings: day/month/year run straight into the 24-hour time,
     * then a numeric zone offset, e.g. 05/03/201814:30:00+0530. No locale is given, unlike the
     * output formats above.
     */
    SimpleDateFormat inputDateFormat = new SimpleDateFormat("dd/MM/yyyyHH:mm:ssZZZ");
    private LayoutInflater inflater;
    private Typeface typeface;
    /**
     * The record of the row bound most recently; bindEvent overwrites it on every call, so it only
     * means something during that call.
     */
    ThemeRecord selectedEvent = null;
    Context context;
    ArrayList<ThemeRecord> allEvents = new ArrayList<ThemeRecord>();
    /**
     * Participant entries for the row being bound, reloaded from the database on each bind.
     */
    List<StringQuint> eventImages = new ArrayList<StringQuint>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindEvent((EventViewHolder) viewHolder, position);
    }

    public EventAdapter(Context context, ArrayList<ThemeRecord> eventEntry, ArrayList<ThemeRecord> pastEvent, ArrayList<ThemeRecord> inviteEvent) {
        this.context = context;
        // A LinkedHashSet drops repeated records while keeping the order of first occurrences.
        events = new ArrayList<ThemeRecord>(new LinkedHashSet<ThemeRecord>(eventEntry));
        pastEvents = new ArrayList<ThemeRecord>(new LinkedHashSet<ThemeRecord>(pastEvent));
        inviteEvents = new ArrayList<ThemeRecord>(new LinkedHashSet<ThemeRecord>(inviteEvent));
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = AppUtils.getGravityBoldTypeface(this.context);
        if (eventEntry != null) {
            allEvents.addAll(eventEntry);
        }

        if (pastEvent != null) {
            allEvents.addAll(pastEvent);
        }
        if (inviteEvent != null) {
            allEvents.addAll(inviteEvent);
        }
        // Merging can repeat a record that sits in two lists. For example, events [A,B], past [C]
        // and invites [B] give [A,B,C,B], which dedupes to [A,B,C].
        allEvents = removeDuplicates(allEvents);
        // Reversing puts the invite and past entries ahead of the upcoming ones, so [A,B,C] is
        // shown as [C,B,A].
        Collections.reverse(allEvents);

    }

    /**
     * Keeps the first occurrence of each record and drops later equal ones, by ThemeRecord's
     * equals and hashCode; the HashSet makes each membership test constant time instead of a scan
     * of newList.
     */
    ArrayList<ThemeRecord> removeDuplicates(List<ThemeRecord> list) {

        // Create a new ArrayList
        ArrayList<ThemeRecord> newList = new ArrayList<ThemeRecord>();
        // Traverse through the first list
        HashSet<ThemeRecord> hs = new HashSet<ThemeRecord>();
        for (ThemeRecord element : list) {

            // If this element is not present in newList
            // then add it
            if (!hs.contains(element)) {

                newList.add(element);
                hs.add(element);
            }
        }
        // return the new list
        return newList;
    }

    @Override
    public int getItemCount() {
        return allEvents.size();
    }

    /**
     * Reads allEvents at position and the participant list stored under its id, then fills each
     * part of the row in turn.
     */
    public void bindEvent(final EventViewHolder holder, final int position) {
        selectedEvent = allEvents.get(position);
        // Participants are looked up by getCategory, the same id that EventClickListener sends as
        // EventID and that the ACCEPT/MAYBE recording below uses.
        eventImages = MainApplication.getDatabase(context).getEventImages(selectedEvent.getCategory());
        holder.photo1.setVisibility(View.VISIBLE);
        holder.photo1Overlay.setVisibility(View.VISIBLE);
        // For the host avatar, the icon path is appended to the media storage base, and the author
        // name is passed in the name position with photo1Overlay.
        MainApplication.setInitialsAvatar("https://storage.app.example/MediaStorage" + selectedEvent.getIconUrl(), holder.photo1, 120, 120, holder.photo1Overlay, selectedEvent.getAuthor(), position, true);
        loadEventImage(selectedEvent, holder.eventPhoto, position, holder.locationIcon);
        if(selectedEvent.getLanguage() != null && selectedEvent.getLanguage().length() > 0) {
            // Strips the characters | ? * < " : > + [ ] / ' and then upper-cases the first letter,
            // e.g. "[team/lunch]" becomes "Teamlunch".
            String formatedStr = selectedEvent.getLanguage().replaceAll("[|?*<\":>+\\[\\]/']", "");
            // Guards substring, which would throw if every character had been stripped.
            if (formatedStr.length() > 0) {
                formatedStr = formatedStr.substring(0, 1).toUpperCase() + formatedStr.substring(1);
            }

            holder.titleView.setText(formatedStr);
        }
        // Hidden first so a recycled view does not keep the previous row's count or avatars.
        holder.moreCountLabel.setVisibility(View.GONE);
        holder.photo2.setVisibility(View.GONE);
        holder.photo2Overlay.setVisibility(View.GONE);
        holder.photo3.setVisibility(View.GONE);
        holder.photo3Overlay.setVisibility(View.GONE);
        holder.photo4.setVisibility(View.GONE);
        holder.photo4Overlay.setVisibility(View.GONE);
        // Only the first three entries get an avatar, in photo2 to photo4. Later entries are
        // skipped, and a null list leaves all three hidden.
        if (eventImages != null)
            for (int x = 0; x < eventImages.size(); x++) {
                if (x == 0) {
                    holder.photo2.setVisibility(View.VISIBLE);
                    holder.photo2Overlay.setVisibility(View.VISIBLE);
                    // getFourth supplies the image path suffix and getThird goes in the name
                    // position, as getAuthor does for the host avatar.
                    MainApplication.setInitialsAvatar("https://storage.app.example/MediaStorage" + eventImages.get(x).getFourth(), holder.photo2, 120, 120, holder.photo2Overlay, eventImages.get(x).getThird(), position, true);
                }
                if (x == 1) {
                    holder.photo3.setVisibility(View.VISIBLE);
                    holder.photo3Overlay.setVisibility(View.VISIBLE);
                    MainApplication.setInitialsAvatar("https://storage.app.example/MediaStorage" + eventImages.get(x).getFourth(), holder.photo3, 120, 120, holder.photo3Overlay, eventImages.get(x).getThird(), position, true);
                }
                if (x == 2) {
                    holder.photo4.setVisibility(View.VISIBLE);
                    holder.photo4Overlay.setVisibility(View.VISIBLE);
                    MainApplication.setInitialsAvatar("https://storage.app.example/MediaStorage" + eventImages.get(x).getFourth(), holder.photo4, 120, 120, holder.photo4Overlay, eventImages.get(x).getThird(), position, true);
                }
            }

        // The owner field holds the participant count as a decimal string. Four faces fit in the
        // row, so a count of 7 shows "+3", and 4 or fewer leaves the label hidden.
        int remaingParticipant = Integer.parseInt(selectedEvent.getOwner());
        if (remaingParticipant > 4) {
            holder.moreCountLabel.setVisibility(View.VISIBLE);
            holder.moreCountLabel.setText("+" + (remaingParticipant - 4));
        }
        // Dates are handled only when a start string exists; both text views are cleared first so
        // a recycled row does not keep another event's time or range.
        if (selectedEvent.getVersion() != null && selectedEvent.getVersion().length() > 0) {
            holder.timeView.setText("");
            holder.dateRangeView.setText("");
            try {
                // Spaces are turned back into '+' before parsing, so "05/03/201814:30:00 0530" is
                // read with offset +0530.
                String month = monthFormat.format(inputDateFormat.parse(selectedEvent.getVersion().replace(" ", "+")));
                String date = dayFormat.format(inputDateFormat.parse(selectedEvent.getVersion().replace(" ", "+")));
                String time = timeFormat.format(inputDateFormat.parse(selectedEvent.getVersion().replace(" ", "+")));
                holder.timeView.setText(time);
                String startYear = yearFormat.format(inputDateFormat.parse(selectedEvent.getVersion().replace(" ", "+")));
                // The end string is parsed here only for its year. If this parse fails, the time
                // stays set, but the range and the ACCEPT/MAYBE recording below are skipped.
                String endYear = yearFormat.format(inputDateFormat.parse(selectedEvent.getStatus().replace(" ", "+")));
                // Accepted or tentative events are recorded once, keyed by event id
                if (selectedEvent.getTimestamp() != null && (selectedEvent.getTimestamp().equals("ACCEPT") || selectedEvent.getTimestamp().equals("MAYBE"))) {
                    // An event goes to ChatHelper.noOp only when its id is missing from
                    // getEventIds; saveEventId runs after it, so later binds of the same event
                    // skip this.
                    if (ChatHelper.getEventIds(context).contains(selectedEvent.getCategory())) {

                    } else {
                        String startDate = selectedEvent.getVersion().replace(" ", "+");
                        ChatHelper.noOp(context, selectedEvent.getLanguage(), startDate, selectedEvent.getCategory());
                        ChatHelper.saveEventId(context, selectedEvent.getCategory());
                    }
                }
                String dateInHeader = "";
                // In the same year the start drops its year, e.g. "05 Mar-10 Apr 2018"; across
                // years both keep it, e.g. "28 Dec 2017-02 Jan 2018". Month names follow the
                // device locale.
                if (endYear.equalsIgnoreCase(startYear)) {
                    dateInHeader = shortDateFormat.format(inputDateFormat.parse(selectedEvent.getVersion().replace(" ", "+")));
                } else {
                    dateInHeader = fullDateFormat.format(inputDateFormat.parse(selectedEvent.getVersion().replace(" ", "+")));
                }
                String dateOutHeader = fullDateFormat.format(inputDateFormat.parse(selectedEvent.getStatus().replace(" ", "+")));
                holder.dateRangeView.setText(dateInHeader + "-" + dateOutHeader);
                if (selectedEvent.getLanguage() == null || selectedEvent.getLanguage().length() == 0) {
                    holder.titleView.setText(selectedEvent.getLanguage());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The listener keeps this bind's position and reads allEvents again only when clicked.
        holder.itemContainer.setOnClickListener(new EventClickListener(this, position));
    }

    /**
     * Picks the event picture URL. A non-empty getExtraTwo is treated as a file name under the
     * event-media folder when getViewCount equals "UandMe" in any case, and is used unchanged
     * otherwise. With no picture, an empty URL is passed, together with the title and the
     * locationIcon view.
     */
    private void loadEventImage(ThemeRecord selectedEvent, ImageView userProfileImage, int position, TextView locationIcon) {
        if (selectedEvent != null) {
            String profileIconUrl = "";

            if (selectedEvent.getExtraTwo() != null && !TextUtils.isEmpty(selectedEvent.getExtraTwo())) {
                if (selectedEvent.getViewCount().equalsIgnoreCase("UandMe")) {
                    profileIconUrl = "https://storage.app.example/MediaStorage/EVENT_MEDIA_FILES/" + selectedEvent.getExtraTwo();
                } else {
                    profileIconUrl = selectedEvent.getExtraTwo();
                }
            }
            MainApplication.setInitialsAvatarBasic(profileIconUrl, userProfileImage, 120, 120, locationIcon, selectedEvent.getLanguage(), position);
        }
    }


    /**
     * Inflates the news-feed row layout; every row uses it and viewType is not consulted.
     */
    public EventViewHolder buildViewHolder(ViewGroup viewGroup, int type) {
        View v = LayoutInflater.from(context).inflate(R.layout.newsfeed_item, null);
        return new EventViewHolder(v);
    }

    /**
     * Holds one row's views, looked up once per inflated layout and reused as RecyclerView
     * recycles the row; the title and time views get the bold typeface here, once per holder.
     */
    public static class EventViewHolder extends RecyclerView.ViewHolder {
        PhotoView photo1, photo2, photo3, photo4;
        TextView titleView;
        TextView photo1Overlay, photo2Overlay, photo3Overlay, photo4Overlay;
        TextView subTitleView;
        TextView locationIcon;
        TextView dateRangeView;
        private Typeface typeface;
        private LinearLayout itemContainer;
        PhotoView eventPhoto;
        TextView moreCountLabel, timeView;

        public EventViewHolder(View itemView) {
            super(itemView);

            photo1 = (PhotoView) itemView.findViewById(R.id.newsPhoto);
            photo2 = (PhotoView) itemView.findViewById(R.id.newsPhoto2);
            photo3 = (PhotoView) itemView.findViewById(R.id.newsPhoto3);
            photo4 = (PhotoView) itemView.findViewById(R.id.newsPhoto4);
            // The view with id more is the one loadEventImage receives alongside the event
            // picture.
            locationIcon = (TextView) itemView.findViewById(R.id.more);
            titleView = (TextView) itemView.findViewById(R.id.news_title);
            photo1Overlay = (TextView) itemView.findViewById(R.id.newsPhotoOverlay);
            photo2Overlay = (TextView) itemView.findViewById(R.id.newsPhotoOverlay2);
            photo3Overlay = (TextView) itemView.findViewById(R.id.newsPhotoOverlay3);
            // The fourth overlay uses the couldCountBox id, and the "+N" label sits in
            // couldCountTextView.
            photo4Overlay = (TextView) itemView.findViewById(R.id.couldCountBox);
            moreCountLabel = (TextView) itemView.findViewById(R.id.couldCountTextView);
            subTitleView = (TextView) itemView.findViewById(R.id.summaryView);
            itemContainer = (LinearLayout) itemView.findViewById(R.id.itemContainer);
            dateRangeView = (TextView) itemView.findViewById(R.id.dateRangeTextView);
            eventPhoto = (PhotoView) itemView.findViewById(R.id.eventPhoto);

            typeface = AppUtils.getGravityBoldTypeface(itemView.getContext());
            titleView.setTypeface(typeface);
            timeView = (TextView) itemView.findViewById(R.id.timeView);
            timeView.setTypeface(typeface);
        }
    }
}
