/*
 * Shows the messages in which a contact was mentioned. They are loaded from the chat database by
 * the "mentionId" intent extra into a ListView with day badges and sender grouping. onCreate flags
 * each row: isHidden marks the first row of a day, and isMuted marks a row from the same sender as
 * the row before it. markFirstInGroups computes the parallel pair isReadOnly and isForwarded for a
 * filtered list. MentionAdapter reads that pair when it has a query and the first pair otherwise.
 * ListReloadReceiver is registered in onCreate and unregistered in onDestroy, so those two calls
 * stay paired.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MentionsActivity extends BaseActivity {
  private Context context;
  ChatDatabase repository;
  ListView listView;
  List<ChatData> mentions;
  List<ChatData> allMentions;
  /**
   * Date of the previously visited row during a flag pass. It is shared by onCreate and
   * markFirstInGroups.
   */
  String previousKey;
  /**
   * Sender (broadcastNames) of the previous row. It is cleared on a day change so grouping
   * restarts each day.
   */
  String previousName;
  BroadcastReceiver mentionReceiver = new ListReloadReceiver(this);
  private MentionAdapter adapter;
  private TextView emptyView;
  EditText searchBox;
  /**
   * Attached to the search box once the options menu is built. Before that, searchBox is null.
   */
  TextWatcher searchWatcher = (TextWatcher) new SearchTextWatcher14(this);

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    new MenuInflater(this).inflate(2131689502, menu);
    (this.searchBox = (EditText) menu.findItem(2131624243).getActionView().findViewById(2131624553))
        .addTextChangedListener(this.searchWatcher);
    menu.findItem(2131624254).setVisible(false);
    return true;
  }

  @Override
  protected int getLayoutId() {
    return 2130903121;
  }

  // Recomputes the day-header and same-sender flags of a filtered result list.
  List<ChatData> markFirstInGroups(final List<ChatData> list) {
    // The previous-row state is reset first because onCreate leaves it set by its own pass.
    // Otherwise the first row would be compared with the last row of that pass. Example with rows
    // (Mon,A),(Mon,A),(Mon,B),(Tue,B): isReadOnly comes out true,false,false,true and isForwarded
    // false,true,false,false. The Tue row is not grouped because previousName is cleared on the
    // day change.
    try {
      this.previousName = null;
      this.previousKey = null;
      if (list != null && list.size() > 0) {
        final Iterator<ChatData> iterator = list.iterator();
        while (iterator.hasNext()) {
          final ChatData chatData = iterator.next();
          final String date = chatData.getDate();
          final String broadcastNames = chatData.getBroadcastNames();
          // Both flags are cleared first so values from an earlier filter pass do not linger on
          // reused items.
          chatData.setIsReadOnly(false);
          chatData.setIsForwarded(false);
          if (this.previousKey == null) {
            chatData.setIsReadOnly(true);
          }
          if (this.previousKey != null && !DateUtils.isSameDay(date, this.previousKey)) {
            chatData.setIsReadOnly(true);
            this.previousName = null;
          }
          if (this.previousName != null && this.previousName.equals(broadcastNames)) {
            chatData.setIsForwarded(true);
          }
          this.previousName = broadcastNames;
          this.previousKey = date;
        }
      }
    }
    catch (Exception ex) {
      // On an exception the list is still returned, with flags set only on the rows visited before
      // it.
      ex.printStackTrace();
    }
    return list;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem menuItem) {
    switch (menuItem.getItemId()) {
      default:
        return super.onOptionsItemSelected(menuItem);
      // The home button finishes the activity and still delegates to the superclass.
      case android.R.id.home:
        this.finish();
        return super.onOptionsItemSelected(menuItem);
    }
  }

  @Override
  protected void onCreate(final Bundle bundle) {
    super.onCreate(bundle);
    this.context = this;
    this.setupHeader();
    this.resetTitle(true);
    try {
      this.repository = MainApplication.getDatabase(this.context);
      // Any exception in this block, such as missing extras, is caught and ignored. That leaves
      // the list without an adapter or empty-view text.
      final String string = this.getIntent().getExtras().getString("mentionId");
      this.mentions = this.repository.getMentionsForContact(string);
      this.listView = (ListView) this.findViewById(2131624747);
      this.emptyView = (TextView) this.findViewById(2131624362);
      // Same flag pass as markFirstInGroups but on isHidden and isMuted. It relies on both
      // previous fields starting null in a fresh activity.
      if (this.mentions != null && this.mentions.size() > 0) {
        final Iterator<ChatData> iterator = this.mentions.iterator();
        while (iterator.hasNext()) {
          final ChatData chatData = iterator.next();
          final String date = chatData.getDate();
          final String broadcastNames = chatData.getBroadcastNames();
          if (this.previousKey == null) {
            chatData.setIsHidden(true);
          }
          if (this.previousKey != null && !DateUtils.isSameDay(date, this.previousKey)) {
            chatData.setIsHidden(true);
            this.previousName = null;
          }
          if (this.previousName != null && this.previousName.equals(broadcastNames)) {
            chatData.setIsMuted(true);
          }
          this.previousName = broadcastNames;
          this.previousKey = date;
        }
        // A null query makes the adapter read isHidden and isMuted.
        this.adapter = new MentionAdapter(this.context, 0, this.mentions, null);
        this.listView.setAdapter(this.adapter);
      }
      else {
        this.emptyView.setVisibility(View.VISIBLE);
        this.emptyView.setText((CharSequence) "No Mentions to display.");
      }
    }
    catch (Exception ex) {
    }
    // Registered outside the try, so the unregister in onDestroy always has a matching
    // registration.
    this.registerReceiver(this.mentionReceiver, new IntentFilter("com.galsano.gwc.mpopupreceiver"));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    this.unregisterReceiver(this.mentionReceiver);
    if (this.listView != null) {
      this.listView.removeAllViewsInLayout();
    }
    this.searchBox = null;
  }

  private void setupHeader() {
    // The header is inflated without a parent and handed to the toolbar. Its title text comes from
    // a string resource.
    final View inflate = LayoutInflater.from(this.context).inflate(2130903434, (ViewGroup) null);
    this.setToolbarContent(inflate);
    ((TextView) inflate.findViewById(2131624238)).setText((CharSequence) AppUtils.getStringResource(this.context, 2131166161));
  }

  /**
   * Caches a row's subviews in the view's tag so a recycled row skips findViewById.
   */
  private static class ViewHolder {
    private ImageView avatarView;
    private TextView avatarLabel;
    private TextView titleView;
    private TextView messageView;
    private View blankView;
    private TextView timeView;
    private RelativeLayout contentLayout;
    private LinearLayout messageContainer;
    private TextView badgeView;
    private FrameLayout frameLayout;
  }

  /**
   * Binds mention rows. It reads the grouping flags set by the activity and hides continuation
   * rows behind a blank view.
   */
  public class MentionAdapter extends ArrayAdapter {
    private Context context;
    private List<ChatData> items;
    private String query;
    /**
     * Reset at the start of every getView. It becomes true whenever the query is non-empty, not
     * only when this row's text matches.
     */
    private boolean searchMatched;

    @Override
    public Object getItem(final int n) {
      return this.getItemAt(n);
    }

    public MentionAdapter(final Context context, final int n, final List<ChatData> list, final String query) {
      super(context, n, (List) list);
      // A null list becomes an empty one, so getCount returns 0 instead of throwing.
      final List<ChatData> items = list == null ? new ArrayList<ChatData>() : list;
      this.context = context;
      this.items = items;
      this.query = query;
    }

    @Override
    public int getCount() {
      return this.items.size();
    }

    public ChatData getItemAt(final int n) {
      return this.items.get(n);
    }

    @Override
    public long getItemId(final int n) {
      return n;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
      ViewHolder tag;
      if (view == null) {
        tag = new ViewHolder();
        view = LayoutInflater.from(this.context).inflate(2130903459, (ViewGroup) null);
        tag.avatarView = (ImageView) view.findViewById(2131625170);
        tag.titleView = (TextView) view.findViewById(2131626262);
        tag.messageView = (TextView) view.findViewById(2131626298);
        tag.avatarLabel = (TextView) view.findViewById(2131624350);
        tag.timeView = (TextView) view.findViewById(2131625606);
        tag.blankView = view.findViewById(2131626327);
        tag.contentLayout = (RelativeLayout) view.findViewById(2131626294);
        tag.messageContainer = (LinearLayout) view.findViewById(2131626328);
        tag.badgeView = (TextView) view.findViewById(2131625989);
        tag.badgeView.setVisibility(View.GONE);
        tag.frameLayout = (FrameLayout) view.findViewById(2131626260);
        view.setTag((Object) tag);
      }
      else {
        tag = (ViewHolder) view.getTag();
      }
      try {
        // Backgrounds and visibilities are reset on every bind because a recycled row may carry
        // state from another position.
        this.searchMatched = false;
        tag.contentLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tag.messageView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        final ChatData chatData = this.items.get(position);
        if (chatData != null) {
          tag.messageContainer.setVisibility(View.VISIBLE);
          tag.blankView.setVisibility(View.GONE);
          tag.frameLayout.setVisibility(View.VISIBLE);
          tag.badgeView.setVisibility(View.GONE);
          final String message = chatData.getMessage();
          // Removes the text from the first "@" through the first ":" wherever it occurs, putting
          // a space in its place. For example, "hi @bob: see" becomes "hi   see". If either
          // character is missing, or ":" comes before "@", substring throws and the catch returns
          // the row as bound so far.
          final String replace = message.replace(message.substring(message.indexOf("@"), message.indexOf(":") + 1), (CharSequence) " ");
          tag.messageView.setText((CharSequence) replace);
          final String date = chatData.getDate();
          tag.timeView.setText((CharSequence) DateUtils.formatTimeOfDayFromString(chatData.getDate()));
          final String broadcastNames = chatData.getBroadcastNames();
          if (this.query != null && !TextUtils.isEmpty((CharSequence) this.query)) {
            AppUtils.highlightBackgroundText(this.context, tag.messageView, replace, this.query);
            this.searchMatched = true;
          }
          // A continuation row from the same sender collapses to the blank view. The flag used is
          // isForwarded in search mode and isMuted otherwise.
          if (this.searchMatched && chatData.isForwarded()) {
            tag.messageContainer.setVisibility(View.GONE);
            tag.blankView.setVisibility(View.VISIBLE);
            tag.frameLayout.setVisibility(View.GONE);
            return view;
          }
          if (!this.searchMatched && chatData.isMuted()) {
            tag.messageContainer.setVisibility(View.GONE);
            tag.blankView.setVisibility(View.VISIBLE);
            tag.frameLayout.setVisibility(View.GONE);
            return view;
          }
          // The sender is looked up by using broadcastNames as a user ID. With no matching
          // contact, only the message container is hidden.
          final ContactData contactByUserId = MentionsActivity.this.repository
              .getContactByUserId(broadcastNames);
          if (contactByUserId != null) {
            String longDate = "";
            // The date badge appears on the first row of a day. In search mode that means
            // isReadOnly is set. isHidden also triggers the badge in either mode.
            if (this.searchMatched && chatData.isReadOnly()) {
              longDate = DateUtils.formatLongDate(date);
            }
            else if (chatData.isHidden()) {
              longDate = DateUtils.formatLongDate(date);
            }
            tag.titleView.setText((CharSequence) contactByUserId.getName());
            if (longDate.equals("")) {
              tag.badgeView.setVisibility(View.GONE);
            }
            else {
              tag.badgeView.setVisibility(View.VISIBLE);
              tag.badgeView.setText((CharSequence) longDate);
            }
            // The picture is shown unless showProfilePic equals "false" ignoring case. A null
            // value counts as show.
            if (contactByUserId.getShowProfilePic() == null || !contactByUserId.getShowProfilePic().equalsIgnoreCase("false")) {
              MainApplication.setInitialsAvatar(contactByUserId.getProfilePic(), tag.avatarView, 200, 200, tag.avatarLabel, contactByUserId.getName(), 2, true);
            }
            else {
              MainApplication.setInitialsAvatar(contactByUserId.getProfilePic(), tag.avatarView, 200, 200, tag.avatarLabel, contactByUserId.getName(), 2, false);
            }
          }
          else {
            tag.messageContainer.setVisibility(View.GONE);
          }
        }
        return view;
      }
      catch (Exception ex) {
        return view;
      }
    }
  }
}
