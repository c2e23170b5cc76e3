/*
 * Backs a RecyclerView of event rows built from ThemeRecord objects; each row is inflated from
 * row_chatlist_item and held by an EventViewHolder. The constructor dedupes and reverses the given
 * list. onBindViewHolder hands each row to bindEvent, which reads attendees from the app database,
 * loads avatars through MainApplication.setInitialsAvatar, formats the start and end strings, and
 * switches the row between an event header and a section title. Every bind also attaches an
 * EventClickListener2, so a tap on the header opens that event. currentEvent and attendees are
 * fields that each bind overwrites, not state kept per row.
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public class EventListAdapter extends RecyclerView.Adapter {
    /**
     * Holds the deduplicated, reversed copy made in the constructor. EventClickListener2 reads it
     * directly by position.
     */
    ArrayList<ThemeRecord> events = new ArrayList<ThemeRecord>();
    /**
     * Scratch value set at the start of each bindEvent call; it only holds the row being bound
     * during that call.
     */
    ThemeRecord currentEvent;
    Context context;
    /**
     * These formatters use the device default locale, so month names and the am/pm marker follow
     * it. SimpleDateFormat instances are not thread-safe, so they must stay on the thread that
     * binds rows.
     */
    SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.getDefault());
    SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
    SimpleDateFormat fullDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
    /**
     * Parses the stored start and end strings: day/month/year run straight into 24-hour time, then
     * an RFC 822 zone offset such as +0530. No locale is given, so it uses the default one.
     */
    SimpleDateFormat parseFormat = new SimpleDateFormat("dd/MM/yyyyHH:mm:ssZZZ");
    /**
     * Replaced by each bind with the attendee rows for that event's category.
     */
    List<StringQuint> attendees = new ArrayList<>();
    private Typeface typeface;
    private Typeface typeface2;
    private LayoutInflater inflater;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEvent((EventViewHolder) holder, position);
    }

    /**
     * Builds a private copy. The LinkedHashSet drops later duplicates, as judged by ThemeRecord
     * equals/hashCode, and keeps first-seen order; the list is then reversed. For input [A, B, A,
     * C] the set gives [A, B, C] and the adapter shows C, B, A. Changes the caller makes to its
     * list afterwards do not reach the adapter.
     */
    public EventListAdapter(ArrayList<ThemeRecord> events, Context context) {
        //Remove duplicates from events ArrayList
        this.events = new ArrayList<ThemeRecord>(new LinkedHashSet<ThemeRecord>(events));
        Collections.reverse(this.events);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = AppUtils.getAvenirMediumTypeface(context);
        typeface2 = AppUtils.getAvenirRomanTypeface(context);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Fills one recycled row, so every visibility that a branch may turn on is either reset or set
     * explicitly here. Records with a category are real events. Records with a code but no title
     * (getLanguage null) act as section headers.
     */
    public void bindEvent(final EventViewHolder holder, final int position) {
        currentEvent = events.get(position);
        if (currentEvent != null) {

            if (events.get(position).getCategory() != null) {
                // Attendees are looked up by the category string, which serves as the event id
                // here and in EventClickListener2.
                attendees = MainApplication.getDatabase(context).getAttendees(events.get(position).getCategory());

                holder.photo1.setVisibility(View.VISIBLE);
                holder.badgeView.setVisibility(View.VISIBLE);
                // Creator avatar: the icon path is appended to the storage base URL, and getRegion
                // is passed as the label text for badgeView.
                MainApplication.setInitialsAvatar("https://storage.example/Storage" + events.get(position).getIconUrl(), holder.photo1, 120, 120, holder.badgeView, events.get(position).getRegion(), position, true);

                loadEventImage(events.get(position), holder.coverImage, position, holder.statusView);

                if (events.get(position).getLanguage() != null && events.get(position).getLanguage().length() > 0) {
                    // Strips the characters | ? * < " : > + [ ] / and ' and then upper-cases the
                    // first remaining letter, so "my:event" becomes "Myevent". If nothing is left,
                    // the empty string is shown.
                    String filterTitle = events.get(position).getLanguage().replaceAll("[|?*<\":>+\\[\\]/']", "");
                    String strCapital = filterTitle.length() > 0 ? filterTitle.substring(0, 1).toUpperCase() + filterTitle.substring(1) : filterTitle;
                    holder.titleView.setText(strCapital);
                }
                // Reset first so a recycled row does not keep an earlier "+N" count. It is shown
                // again below only when the total exceeds four.
                holder.moreCountView.setVisibility(View.GONE);
                if (attendees != null && attendees.size() > 0) {
                    holder.photo2.setVisibility(View.GONE);
                    holder.photo3.setVisibility(View.GONE);
                    holder.photo4.setVisibility(View.GONE);
                    holder.attendeeLabel1.setVisibility(View.GONE);
                    holder.attendeeLabel2.setVisibility(View.GONE);
                    holder.attendeeLabel3.setVisibility(View.GONE);
                    // Only the first three attendees get slots (photo2 to photo4, with labels 1 to
                    // 3). The loop visits any further entries but shows nothing for them.
                    for (int i = 0; i < attendees.size(); i++) {
                        if (i == 0) {
                            holder.photo2.setVisibility(View.VISIBLE);
                            holder.attendeeLabel1.setVisibility(View.VISIBLE);
                            MainApplication.setInitialsAvatar("https://storage.example/Storage" + attendees.get(i).getFourth(), holder.photo2, 120, 120, holder.attendeeLabel1, attendees.get(i).getThird(), i, true);
                        }
                        if (i == 1) {
                            holder.photo3.setVisibility(View.VISIBLE);
                            holder.attendeeLabel2.setVisibility(View.VISIBLE);
                            MainApplication.setInitialsAvatar("https://storage.example/Storage" + attendees.get(i).getFourth(), holder.photo3, 120, 120, holder.attendeeLabel2, attendees.get(i).getThird(), i, true);
                        }
                        if (i == 2) {
                            holder.photo4.setVisibility(View.VISIBLE);
                            holder.attendeeLabel3.setVisibility(View.VISIBLE);
                            MainApplication.setInitialsAvatar("https://storage.example/Storage" + attendees.get(i).getFourth(), holder.photo4, 120, 120, holder.attendeeLabel3, attendees.get(i).getThird(), i, true);
                        }
                    }
                } else {
                    holder.photo2.setVisibility(View.GONE);
                    holder.photo3.setVisibility(View.GONE);
                    holder.photo4.setVisibility(View.GONE);
                    holder.photo2.setVisibility(View.GONE);
                    holder.attendeeLabel1.setVisibility(View.GONE);
                    holder.attendeeLabel2.setVisibility(View.GONE);
                    holder.attendeeLabel3.setVisibility(View.GONE);
                    holder.moreCountView.setVisibility(View.GONE);
                }

                // getOwner holds the total attendee count as text. When it is non-empty it must be
                // numeric, or parseInt throws NumberFormatException; it must also be non-null, or
                // length() throws. The row has four avatar slots (photo1 to photo4), so a total of
                // 7 shows "+3".
                if (events.get(position).getOwner().length() > 0) {
                    int totalAttendees = Integer.parseInt(events.get(position).getOwner());
                    if (totalAttendees > 4) {
                        holder.moreCountView.setVisibility(View.VISIBLE);
                        holder.moreCountView.setText("+" + (totalAttendees - 4));
                    }
                }
                if (TextUtils.isEmpty(events.get(position).getLanguage())) {
                    holder.titleView.setText(events.get(position).getLanguage());
                }
                // The start (getVersion) and end (getStatus) strings are parsed after spaces are
                // turned back into '+', so an offset stored as " 0530" parses as "+0530". Only
                // ParseException is caught, so getStatus must be non-null whenever getVersion is
                // non-empty. If a parse fails, the rest of this block is skipped and timeView
                // keeps whatever text it already had.
                if (events.get(position).getVersion() != null && events.get(position).getVersion().length() > 0) {
                    try {
                        monthFormat.format(parseFormat.parse(events.get(position).getVersion().replace(" ", "+")));
                        dayFormat.format(parseFormat.parse(events.get(position).getVersion().replace(" ", "+")));
                        String time = timeFormat.format(parseFormat.parse(events.get(position).getVersion().replace(" ", "+")));
                        // dateView shows only the start time, in hh:mm aa form such as "02:30 PM".
                        holder.dateView.setText(time);
                        String s1Year = yearFormat.format(parseFormat.parse(events.get(position).getVersion().replace(" ", "+")));
                        String t2Year = yearFormat.format(parseFormat.parse(events.get(position).getStatus().replace(" ", "+")));
                        // For events answered ACCEPT or MAYBE whose id is not yet in ChatHelper's
                        // saved ids, ChatHelper.noOp runs with the title, the start string and the
                        // id. The id is then saved so later binds skip this step. The step comes
                        // after both parses, so it runs only when the start and end both parse.
                        if (events.get(position).getTimestamp() != null && ((events.get(position).getTimestamp().equals("ACCEPT") ||
                                events.get(position).getTimestamp().equals("MAYBE")) && !ChatHelper.getEventIds(context).contains(events.get(position).getCategory()))) {
                            String tempEvent = events.get(position).getVersion().replace(" ", "+");
                            ChatHelper.noOp(context, events.get(position).getLanguage(), tempEvent, events.get(position).getCategory());
                            ChatHelper.saveEventId(context, events.get(position).getCategory());
                        }
                        String dateAndTime = "";
                        // The start drops its year when it matches the end's year: the same year
                        // gives "dd MMM", and a different year gives "dd MMM yyyy". The end always
                        // carries its year, and the two parts are joined with a hyphen.
                        if (t2Year.equalsIgnoreCase(s1Year)) {
                            dateAndTime = shortDateFormat.format(parseFormat.parse(events.get(position).getVersion().replace(" ", "+")));
                        } else {
                            dateAndTime = fullDateFormat.format(parseFormat.parse(events.get(position).getVersion().replace(" ", "+")));
                        }
                        String shortTime = fullDateFormat.format(parseFormat.parse(events.get(position).getStatus().replace(" ", "+")));
                        holder.timeView.setText(dateAndTime + "-" + shortTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // A real event shows its header and hides the section title. The block below can
                // reverse this only for records without a title.
                holder.sectionLayout.setVisibility(View.GONE);
                holder.headerLayout.setVisibility(View.VISIBLE);
            }
            // Section rows: each listed code shows its label in place of the header only when the
            // related static list in EventListFragment holds more than one entry; otherwise the
            // section is hidden. "Recent Event Requests" checks pendingRequests and the other
            // labels check displayedEvents. A code outside these labels leaves the views as they
            // were.
            if (currentEvent.getCode() != null && currentEvent.getLanguage() == null) {
                if (currentEvent.getCode().equals("Home")) {
                    if (EventListFragment.displayedEvents.size() > 1) {
                        holder.headerLayout.setVisibility(View.GONE);
                        holder.sectionLayout.setVisibility(View.VISIBLE);
                        holder.sectionTitleView.setText(currentEvent.getCode());
                        holder.dividerView.setVisibility(View.GONE);
                    } else
                        holder.sectionLayout.setVisibility(View.GONE);
                } else if (currentEvent.getCode().equals("Invites")) {
                    if (EventListFragment.displayedEvents.size() > 1) {
                        holder.headerLayout.setVisibility(View.GONE);
                        holder.sectionLayout.setVisibility(View.VISIBLE);
                        holder.sectionTitleView.setText(currentEvent.getCode());
                        holder.dividerView.setVisibility(View.GONE);
                    } else {
                        holder.sectionLayout.setVisibility(View.GONE);
                    }
                } else if (currentEvent.getCode().equals("My Events")) {
                    if (EventListFragment.displayedEvents.size() > 1) {
                        holder.headerLayout.setVisibility(View.GONE);
                        holder.sectionLayout.setVisibility(View.VISIBLE);
                        holder.sectionTitleView.setText(currentEvent.getCode());
                        holder.dividerView.setVisibility(View.GONE);
                    } else {
                        holder.sectionLayout.setVisibility(View.GONE);
                    }

                } else if (currentEvent.getCode().equals("Upcoming")) {
                    if (EventListFragment.displayedEvents.size() > 1) {
                        holder.headerLayout.setVisibility(View.GONE);
                        holder.sectionLayout.setVisibility(View.VISIBLE);
                        holder.sectionTitleView.setText(currentEvent.getCode());
                        holder.dividerView.setVisibility(View.GONE);
                    } else {
                        holder.sectionLayout.setVisibility(View.GONE);
                    }

                } else if (currentEvent.getCode().equals("Past")) {
                    if (EventListFragment.displayedEvents.size() > 1) {
                        holder.headerLayout.setVisibility(View.GONE);
                        holder.sectionLayout.setVisibility(View.VISIBLE);
                        holder.sectionTitleView.setText(currentEvent.getCode());
                        holder.dividerView.setVisibility(View.GONE);
                    } else {
                        holder.sectionLayout.setVisibility(View.GONE);
                    }

                } else if (currentEvent.getCode().equals("Recent Event Requests")) {
                    if (EventListFragment.pendingRequests.size() > 1) {
                        holder.headerLayout.setVisibility(View.GONE);
                        holder.sectionLayout.setVisibility(View.VISIBLE);
                        holder.sectionTitleView.setText(currentEvent.getCode());
                        holder.dividerView.setVisibility(View.GONE);
                    } else {
                        holder.sectionLayout.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Set on every bind, replacing any earlier listener. It captures the bound position, which
        // EventClickListener2 uses to index adapter.events on click.
        holder.headerLayout.setOnClickListener(new EventClickListener2(this, position));

    }

    /**
     * Takes the cover image URL from getExtraTwo. For type "UandMe" with title flag "false" (both
     * compared case-insensitively), the value is a file name appended to the event media folder on
     * storage; otherwise it is used as a full URL. An empty getExtraTwo leaves the URL empty, and
     * getViewCount must be non-null whenever getExtraTwo is non-empty.
     */
    private void loadEventImage(ThemeRecord thumbRecode, ImageView imageView, int position, TextView statusView) {

        if (thumbRecode != null) {

            String imageUrl = "";
            if (thumbRecode.getExtraTwo() != null && !TextUtils.isEmpty(thumbRecode.getExtraTwo())) {
                thumbRecode.getExtraTwo();
                if (thumbRecode.getViewCount().equalsIgnoreCase("UandMe") && thumbRecode.getTitle() != null && thumbRecode.getTitle().equalsIgnoreCase("false"))
                    imageUrl = "https://storage.example/Storage/EVENT_MEDIA_FILES/" + thumbRecode.getExtraTwo();
                else
                    imageUrl = thumbRecode.getExtraTwo();
            }

            // With a non-empty URL and title flag "true", an empty label is passed. In every other
            // case, including an empty URL, the event title is passed as the label.
            if (imageUrl.length() > 0 && thumbRecode.getTitle() != null && thumbRecode.getTitle().equalsIgnoreCase("true"))
                MainApplication.setInitialsAvatar(imageUrl, imageView, 120, 120, statusView, "", position, true);
            else {
                MainApplication.setInitialsAvatar(imageUrl, imageView, 120, 120, statusView, thumbRecode.getLanguage(), position, true);
            }

        }
    }

    /**
     * Inflates against the parent but with attachToRoot false, because RecyclerView attaches the
     * view itself. viewType is ignored, so every row uses the same layout.
     */
    public EventViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_chatlist_item, parent, false);
        EventViewHolder holder = new EventViewHolder(view);
        return holder;
    }

    /**
     * Looks up the row's views once for each inflated layout, so binding does not repeat
     * findViewById.
     */
    public static class EventViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView locationView;
        private TextView timeView;
        PhotoView photo1, photo2, photo3, photo4, coverImage;
        TextView badgeView;
        TextView attendeeLabel1, attendeeLabel2, attendeeLabel3, statusView;
        View dividerView;
        private LinearLayout headerLayout;
        private LinearLayout sectionLayout;
        TextView dateView, moreCountView;
        private TextView sectionTitleView;
        private Typeface typeface;

        public EventViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            photo1 = (PhotoView) itemView.findViewById(R.id.facebook);
            photo2 = (PhotoView) itemView.findViewById(R.id.googleplus);
            photo3 = (PhotoView) itemView.findViewById(R.id.dropbox);
            photo4 = (PhotoView) itemView.findViewById(R.id.twitter);
            badgeView = (TextView) itemView.findViewById(R.id.avatar_img_badge);
            attendeeLabel1 = (TextView) itemView.findViewById(R.id.label_name1);
            attendeeLabel2 = (TextView) itemView.findViewById(R.id.label_name2);
            attendeeLabel3 = (TextView) itemView.findViewById(R.id.label_name3);
            moreCountView = (TextView) itemView.findViewById(R.id.more_count);
            statusView = (TextView) itemView.findViewById(R.id.left_unchecked);

            // The title and the start-time view share the medium typeface; the other text views
            // keep the typeface set in the layout.
            typeface = AppUtils.getAvenirMediumTypeface(itemView.getContext());
            titleView.setTypeface(typeface);

            headerLayout = (LinearLayout) itemView.findViewById(R.id.container_events_header);

            sectionLayout = (LinearLayout) itemView.findViewById(R.id.container_events);
            timeView = (TextView) itemView.findViewById(R.id.timer);
            locationView = (TextView) itemView.findViewById(2131624667);
            // Bound to the location id, but bindEvent uses it to show the start time.
            dateView = (TextView) itemView.findViewById(R.id.location);
            sectionTitleView = (TextView) itemView.findViewById(R.id.txt_section_title);
            dateView.setTypeface(typeface);
            coverImage = (PhotoView) itemView.findViewById(R.id.img_thumbnail);
            dividerView = itemView.findViewById(R.id.divider);
        }
    }

}
