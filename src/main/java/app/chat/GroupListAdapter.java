/*
 * RecyclerView adapter that lists chat groups as rows showing name, admin, creation date and up to
 * three member avatars. Each bind reads the group's settings and record from the ChatDatabase,
 * orders the comma-separated member numbers so the user's own number can come first, and fills the
 * avatars through Glide or MainApplication.setContactAvatar. The groupSettings field is
 * overwritten on every bind and read later in that same bind to choose the row background. Tapping
 * a row hands the adapter and the row position to GroupRowClickListener.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter {

    /**
     * Holds the three avatar slots, their name labels, the overflow count and the header texts,
     * looked up once for each inflated row.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar1;
        public ImageView avatar2;
        public ImageView avatar3;
        public LinearLayout container;
        public TextView moreCount;
        public TextView groupName;
        public TextView adminName;
        public TextView dateText;
        public TextView nameLabel1;
        public TextView nameLabel2;
        public TextView nameLabel3;

        public GroupViewHolder(View view) {
            super(view);
            avatar1 = (ImageView) view.findViewById(R.id.avatar1);
            avatar2 = (ImageView) view.findViewById(R.id.avatar2);
            avatar3 = (ImageView) view.findViewById(R.id.avatar3);
            moreCount = (TextView) view.findViewById(R.id.more_count);
            groupName = (TextView) view.findViewById(R.id.group_name);
            adminName = (TextView) view.findViewById(R.id.admin_name);
            dateText = (TextView) view.findViewById(R.id.date_text);
            nameLabel1 = (TextView) view.findViewById(R.id.name_label_1);
            nameLabel2 = (TextView) view.findViewById(R.id.name_label_2);
            nameLabel3 = (TextView) view.findViewById(R.id.name_label_3);
            container = (LinearLayout) view.findViewById(R.id.ll1);
        }
    }

    private ChatDatabase chatDb;
    Context context;
    List<GroupData> groups;
    /**
     * Settings of the group currently being bound, replaced on each bindGroup call; when null or
     * empty, the non-COWRK background falls back to the default colour.
     */
    HashMap<String, String> groupSettings;
    private Typeface mediumFont;
    private Typeface romanFont;
    private boolean ready;

    public GroupListAdapter(Context context, List<GroupData> groups) {
        this.ready = false;
        // This placeholder list is replaced on the next line by the caller's list, so the adapter
        // holds that same list and getItemCount follows its size.
        this.groups = new ArrayList();
        this.context = context;
        this.groups = groups;
        this.chatDb = MainApplication.getDatabase(context);
        // Both typefaces are loaded once per adapter and reused for every row.
        this.mediumFont = AppUtils.getAvenirMediumTypeface(context);
        this.romanFont = AppUtils.getAvenirRomanTypeface(context);
    }

    @Override
    public int getItemCount() {
        return this.groups.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast relies on every holder having been created by newViewHolder.
        this.bindGroup(((GroupViewHolder) viewHolder), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.newViewHolder(parent, viewType);
    }

    public void bindGroup(GroupViewHolder holder, int position) {
        String name = null;
        TextView labelView = null;
        ImageView avatarView = null;
        String picPath = null;
        new ArrayList();
        List members = new ArrayList();
        this.groupSettings = this.chatDb.getGroupDetails(this.groups.get(position).getGroupId());
        // The contact number string is split on commas, and each piece must exactly equal the
        // master contact to be moved to the front.
        List contactNumbers = Arrays.asList(this.groups.get(position).getContactNos().split(","));
        int index = 0;
        // Own number goes first when this user created the group
        while (index < contactNumbers.size()) {
            if (((String) contactNumbers.get(index)).equals(ChatHelper.getMasterContact(this.context)) && (this.groups.get(position).getCreatedBy().contains((CharSequence) contactNumbers.get(index)))) {
                // Inserting at index 0 puts a matching number ahead of the numbers already added;
                // for example A,B,ME becomes ME,A,B.
                members.add(0, contactNumbers.get(index));
            } else {
                members.add(contactNumbers.get(index));
            }

            ++index;
        }

        holder.groupName.setTypeface(this.mediumFont);
        holder.adminName.setTypeface(this.mediumFont);
        holder.dateText.setTypeface(this.romanFont);
        holder.groupName.setText(this.groups.get(position).getGroupName());
        holder.dateText.setText(DateUtils.formatDateMonthYear(this.groups.get(position).getCreatedDate()));
        // The group is fetched again by id to find its creator, who is then looked up as a
        // contact.
        GroupData groupData = this.chatDb.getGroup(this.groups.get(position).getGroupId());
        ContactData admin = null;
        if (groupData != null) {
            admin = this.chatDb.getContactByUandMeId(groupData.getCreatedBy());
        }

        if (groupData != null) {
            ChatHelper.noOpLog("groupData.getCreatedby()", groupData.getGroupName() + "=" + groupData.getCreatedBy());
        }
        // If either the group or its creator contact is missing, the admin label shows the user's
        // own name instead.
        if ((groupData != null) && (admin != null)) {
            holder.adminName.setText("Admin:" + admin.getName());
        } else {
            holder.adminName.setText("Admin:" + ChatHelper.getMyName(this.context));
        }

        // Five members show "+2".
        holder.moreCount.setVisibility(View.GONE);
        if (members.size() > 3) {
            holder.moreCount.setVisibility(View.VISIBLE);
            holder.moreCount.setText("+" + (members.size() - 3));
        }

        // The three size checks run in order, so later ones override earlier ones. With 1 member
        // only slot 1 shows, with 2 members slots 1 and 2 show, and with 3 or more all three show.
        // With 0 members, slots 2 and 3 are hidden and slot 1 keeps whatever visibility it had
        // before.
        if (members.size() == 1) {
            holder.avatar1.setVisibility(View.VISIBLE);
            holder.nameLabel1.setVisibility(View.VISIBLE);
        } else {
            holder.avatar2.setVisibility(View.GONE);
            holder.nameLabel2.setVisibility(View.GONE);
            holder.avatar3.setVisibility(View.GONE);
            holder.nameLabel3.setVisibility(View.GONE);
        }

        if (members.size() == 2) {
            holder.avatar1.setVisibility(View.VISIBLE);
            holder.nameLabel1.setVisibility(View.VISIBLE);
            holder.avatar2.setVisibility(View.VISIBLE);
            holder.nameLabel2.setVisibility(View.VISIBLE);
        } else {
            holder.avatar2.setVisibility(View.GONE);
            holder.nameLabel2.setVisibility(View.GONE);
            holder.avatar3.setVisibility(View.GONE);
            holder.nameLabel3.setVisibility(View.GONE);
        }

        if (members.size() >= 3) {
            holder.avatar1.setVisibility(View.VISIBLE);
            holder.nameLabel1.setVisibility(View.VISIBLE);
            holder.avatar2.setVisibility(View.VISIBLE);
            holder.nameLabel2.setVisibility(View.VISIBLE);
            holder.avatar3.setVisibility(View.VISIBLE);
            holder.nameLabel3.setVisibility(View.VISIBLE);
        }

        int memberIndex = 0;
        // Indexes 0, 1 and 2 map to slots 1, 2 and 3; members past the third appear only in the
        // moreCount figure.
        while (memberIndex < members.size() && memberIndex < 3) {
            if (memberIndex == 0) {
                avatarView = holder.avatar1;
                labelView = holder.nameLabel1;
            }

            if (memberIndex == 1) {
                avatarView = holder.avatar2;
                labelView = holder.nameLabel2;
            }

            if (memberIndex == 2) {
                avatarView = holder.avatar3;
                labelView = holder.nameLabel3;
            }

            // contact is null for numbers with no stored contact, and every later use of it is
            // guarded by a null check.
            ContactData contact = this.chatDb.getContactByNumber(((String) members.get(memberIndex)));
            if (ChatHelper.getMasterContact(this.context).equals(members.get(memberIndex))) {
            }

            // For the user's own number, the name and picture key come from ChatHelper. A
            // non-empty picture path is loaded from the file with Glide and the label is hidden;
            // otherwise setContactAvatar draws the avatar.
            if (ChatHelper.getMasterContact(this.context).equals(members.get(memberIndex))) {
                name = ChatHelper.getMyName(this.context);
                picPath = ChatHelper.getProfilePicKey(this.context);
                if ((picPath != null) && (picPath.length() > 0)) {
                    Glide.with(this.context.getApplicationContext())
                            .load(new File(picPath))
                            .into(avatarView);
                    labelView.setVisibility(View.GONE);
                } else if ((contact != null) && (contact.getShowProfilePic() != null) && (contact.getShowProfilePic().equalsIgnoreCase("off"))) {
                    MainApplication.setContactAvatar("" + position, avatarView, 200, 200, labelView, name, position, true);
                } else {
                    MainApplication.setContactAvatar(picPath, avatarView, 200, 200, labelView, name, position, true);
                }
            } else {
                // Suggested numbers take their name from getContactName2. For a number that is
                // neither suggested nor a stored contact, name and picPath are not reassigned, so
                // they keep the values from the previous pass (null on the first).
                if (this.chatDb.isSuggested(((String) members.get(memberIndex)))) {
                    name = this.chatDb.getContactName2(((String) members.get(memberIndex)));
                    picPath = (contact != null) ? contact.getProfilePic() : null;
                } else {
                    if (contact != null) {
                        name = contact.getName();
                        picPath = contact.getProfilePic();
                    }
                }

                // A contact whose showProfilePic is "off" gets the row position string in place of
                // its picture path.
                if ((contact != null) && (contact.getShowProfilePic() != null) && (contact.getShowProfilePic().equalsIgnoreCase("off"))) {
                    MainApplication.setContactAvatar("" + position, avatarView, 200, 200, labelView, name, position, true);
                } else {
                    MainApplication.setContactAvatar(picPath, avatarView, 200, 200, labelView, name, position, true);
                }
            }

            ++memberIndex;
        }

        // COWRK groups always get the first background colour; other groups get the muted or the
        // default colour depending on the IsMuted setting.
        if (this.groups.get(position).getGroupTitle().equals("COWRK")) {
            holder.container.setBackgroundColor(Color.parseColor("#ECF0F3"));
        } else {
            // IsMuted is read only when the settings map is non-empty, and it must then hold that
            // key with a non-null value.
            if ((this.groupSettings != null) && (this.groupSettings.size() > 0) && (this.groupSettings.get("IsMuted").equals("true"))) {
                holder.container.setBackgroundColor(Color.parseColor("#F6F6F5"));
            } else {
                holder.container.setBackgroundColor(Color.parseColor("#FAFAFA"));
            }
        }

        // A new listener captures this bind's position, so rebinding the row replaces its click
        // target.
        holder.container.setOnClickListener(new GroupRowClickListener(this, position));
    }

    public GroupViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false, leaving RecyclerView to attach it.
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_row_cowork_layout, parent, false);
        return new GroupViewHolder(rowView);
    }
}
