/*
 * Shows the birthday list. loadContacts takes contacts with a date of birth from the database,
 * derives each one's age and next birthday, sorts them with contactComparator and gives them to
 * ContactAdapter. The adapter builds each row and puts a month header on the first row it renders
 * for each month, tracked in shownNumbers across getView calls. Row taps go to listener classes
 * that start SettingsActivity2 or ChatActivity, or call openChat, which starts MainActivity and
 * closes this list. The header is added after BaseActivity.onCreate has found the toolbar.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class HomeActivity2 extends BaseActivity {
	
	private Context context;

	@Override
	public int getLayoutId() {
		return R.layout.lst_pckr_lyt;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Created before loadContacts so that the month-header bookkeeping starts empty each time
		// the activity is created.
		shownNumbers = new HashSet<>();
		// addHeaderView relies on setToolbarContent, which uses the toolbar found in
		// BaseActivity.onCreate, so it must run after super.onCreate.
		addHeaderView();
		resetTitle(true);
		loadContacts();
	}

	

	/**
	 * Only contacts with a non-empty date of birth that parses reach the list; all others are
	 * skipped. The list is rebuilt on each call. If no contact qualifies, no adapter is set and
	 * the ListView stays empty.
	 */
	private void loadContacts() {
		ListView contactListView = (ListView) findViewById(R.id.lstRecipients);

		List<ContactData> contacts1 = MainApplication.getDatabase(context).getContactsWithValue();

        contacts = new ArrayList<>();
		if (contacts1 != null && contacts1.size() > 0) {

			for (ContactData contact: contacts1) {

				try {
					String dob = contact.getDateOfBirth();
					if (dob != null && !TextUtils.isEmpty(dob)){
						// The date is split at the first and last '-' and read as year-month-day;
						// for example "yyyy-05-07" gives month "05" and day "07". With no '-',
						// indexOf returns -1 and substring throws, and the outer catch then skips
						// this contact.
						String year = dob.substring(0, dob.indexOf("-"));
						String month = dob.substring(dob.indexOf("-") + 1, dob.lastIndexOf("-"));
						String day = dob.substring(dob.lastIndexOf("-") + 1, dob.length());

						// Only one leading zero is removed: "05" becomes "5" and "00" becomes "0".
						if (month.startsWith("0")){
							month = month.replaceFirst("0", "");
						}
						if (day.startsWith("0")){
							day = day.replaceFirst("0", "");
						}

						int mnth = 0;
						int dy = 0;
						int yr = 0;

						if (year != null){
							// A non-numeric piece makes parseInt throw, which drops this contact
							// through the outer catch.
							yr = Integer.parseInt(year);
						}
						if (month != null){
							mnth = Integer.parseInt(month);
						}
						if (day != null){
							dy = Integer.parseInt(day);
						}

						Calendar calendar = Calendar.getInstance();
						// Calendar.MONTH is zero-based, hence the + 1 to match the one-based month
						// parsed from the date.
						int currentMonth = calendar.get(Calendar.MONTH) + 1;
						int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
						int currentYear = calendar.get(Calendar.YEAR);

						Calendar calendar1 = Calendar.getInstance();
						// This is today's date one year ahead, less one day. Calendar is lenient,
						// so a day of 0 rolls back into the previous month. The year is therefore
						// currentYear + 1 on every day except the first of January, when it rolls
						// back to the last day of December in currentYear.
						calendar1.set(currentYear + 1, currentMonth - 1, currentDay - 1);
						int yearToSet = calendar1.get(Calendar.YEAR);

						// True when the birthday is later this year or today, so the next birthday
						// falls in currentYear. For example, with current month 3, birth month 5
						// takes this branch and birth month 2 takes the else branch.
						if (mnth > currentMonth || (mnth == currentMonth && dy >= currentDay)){
							// On the birthday itself the new age is counted; before it, one year
							// less. With a birth year 30 below currentYear, a birthday today gives
							// 30 and a birthday next month gives 29.
							int age = (mnth == currentMonth && dy == currentDay) ? currentYear - yr : currentYear - yr - 1;
                            try {

                                // The derived values are stored on existing ContactData fields.
                                // getView shows the hobbies detail with the years-old suffix, and
                                // the places detail (the month name) drives the month headers.
                                contact.setHobbiesDetail(age + "");
                                // Built without zero padding, for example currentYear + "-5-7",
                                // and then passed to the DateUtils helpers.
                                String dateOfBirth = currentYear + "-" + mnth + "-" + dy;
                                Date date = DateUtils.parseIsoDate(dateOfBirth);
                                if (date != null) {
                                    contact.setCreatedDate(date);
                                }
                                String weekday = DateUtils.formatWeekdayDate(dateOfBirth);
                                if (weekday != null) {
                                    contact.setExtraData(weekday);
                                }
                                String monthName = DateUtils.monthNameOf(dateOfBirth);
                                if (monthName != null) {
                                    contact.setPlacesDetail(monthName);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The contact is added even if a DateUtils call above failed, so it
                            // may carry only some of the derived fields.
                            contacts.add(contact);
						} else {
							// The birthday has already passed this year, so currentYear - yr is
							// the age already reached. The next birthday is built in yearToSet
							// instead.
							int age = currentYear - yr;

                            try {

                                contact.setHobbiesDetail(age + "");
                                String dateOfBirth = yearToSet + "-" + mnth + "-" + dy;
                                Date date = DateUtils.parseIsoDate(dateOfBirth);
                                if (date != null) {
                                    contact.setCreatedDate(date);
                                }
                                String weekday = DateUtils.formatWeekdayDate(dateOfBirth);
                                if (weekday != null) {
                                    contact.setExtraData(weekday);
                                }
                                String monthName = DateUtils.monthNameOf(dateOfBirth);
                                if (monthName != null) {
                                    contact.setPlacesDetail(monthName);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            contacts.add(contact);
                        }
					}
				} catch (Exception ex) {
					// Any parsing failure for this contact ends up here and leaves it out of the
					// list; the loop goes on with the next contact.
					ex.printStackTrace();
				}
			}

            if (contacts != null && contacts.size() > 0) {
                // Sorting uses getSortName, not the birthday. Month headers then attach to the
                // first row rendered for each month in this order.
                Collections.sort(contacts, contactComparator);
                // Resource id 0 is passed because ContactAdapter inflates its own row layout in
                // getView.
                contactListView.setAdapter(new ContactAdapter(context, 0, contacts));
            }
		}
	}

	/** The birthday list's menu opens the birthday reminder settings (BirthdaySettingsActivity). */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		getMenuInflater().inflate(R.menu.menu_birthdays, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.reminder_settings:
			startActivity(new Intent(this, BirthdaySettingsActivity.class));
			break;
		case android.R.id.home: {

			finish();
			
			break;
		}
		}

		// Both cases break out and still return the superclass result instead of returning true.
		return super.onOptionsItemSelected(item);
	}

	private void addHeaderView() {
		View v = LayoutInflater.from(this).inflate(R.layout.title_bar, null);
		setToolbarContent(v);

		// The back area uses backClickListener, which finishes the activity only for clicks on
		// back_lyt.
		LinearLayout backLyt = (LinearLayout) v.findViewById(R.id.back_lyt);
		backLyt.setOnClickListener(backClickListener);
		TextView titleView = (TextView) v.findViewById(R.id.title_text);
		titleView.setText(AppUtils.getStringResource(HomeActivity2.this,
				R.string.birthdays_title));

	}

	/**
	 * Field initializers run at construction, before onCreate, so this listener exists when
	 * addHeaderView attaches it.
	 */
	View.OnClickListener backClickListener = new ContactsBackClickListener(this);


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    private ArrayList<ContactData> contacts;
    private static class ContactViewHolder {

		private TextView initialsView;
		private TextView relationshipView;
		private TextView hobbiesView;
		private TextView detailView;
		private TextView nameView;
		private ImageView avatarView;
		private ImageView chatIcon;
		private ImageView openIcon;
		private LinearLayout relationshipLayout;
		private LinearLayout lastSeenLayout;
		private View divider;
	}

	/**
	 * Adapter over the sorted contacts. It reads and updates the activity's shownNumbers and
	 * passes itself to the row click listeners, which use its context to start activities.
	 */
	class ContactAdapter extends ArrayAdapter {

		private List<ContactData> items;
		private Typeface typeface;
		Context context;

		@Override
		public Object getItem(int position) {
			return getContact(position);
		}

		public ContactAdapter(Context ctx, int textviewid,
				List<ContactData> list) {
			super(ctx, textviewid, list);
			// A null list becomes an empty one, so getCount and getContact need no null checks.
			items = list == null ? new ArrayList<ContactData>() : list;
			context = ctx;
			// The typeface is loaded once here and applied to the name on every row.
			typeface = AppUtils.getAvenirMediumTypeface(getApplicationContext());
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public ContactData getContact(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each call inflates a fresh row and ignores convertView, so no row carries text,
			// visibility or listeners left over from another contact. The holder is set as the tag
			// but is not read back.
			ContactViewHolder holder = new ContactViewHolder();
			View view = LayoutInflater.from(context).inflate(
					R.layout.lst_pckr_lyt_rw, null);

			holder.initialsView = (TextView) view.findViewById(R.id.sender_name_initial);
			holder.nameView = (TextView) view.findViewById(R.id.lstrw_txt);
			holder.nameView.setTypeface(typeface);
			holder.detailView = (TextView) view.findViewById(R.id.birthday_details);
			holder.hobbiesView = (TextView) view.findViewById(R.id.last_seen_txt);
			holder.avatarView = (ImageView) view.findViewById(R.id.profile_pic);
			holder.chatIcon = (ImageView) view.findViewById(R.id.last_seen_image);
			holder.openIcon = (ImageView) view.findViewById(R.id.open_image);
			holder.relationshipLayout = (LinearLayout) view.findViewById(R.id.relationship_layout);
			holder.relationshipView = (TextView) view.findViewById(R.id.relationship_txt);
			holder.divider = view.findViewById(R.id.divider);
			holder.lastSeenLayout = (LinearLayout) view.findViewById(R.id.last_seen_layout);


			view.setTag(holder);

			final ContactData user = items.get(position);
			if (user != null) {

				if (shownNumbers == null) {
					shownNumbers = new HashSet<>();
				}

				// By default the header is hidden and the divider shown; they swap only when the
				// contact has a relationship detail below.
				holder.relationshipLayout.setVisibility(View.GONE);
				holder.divider.setVisibility(View.VISIBLE);


				String name = user.getName();
				if (name != null && !TextUtils.isEmpty(name)){
					holder.nameView.setText(name);
				}

				String hobbies = user.getHobbiesDetail();
				if (hobbies != null && !TextUtils.isEmpty(hobbies)){
					holder.hobbiesView.setText(hobbies + AppUtils.getStringResource(HomeActivity2.this, R.string.years_old));
				}

                // getAgeDisplay is used when set; otherwise the raw date of birth is formatted
                // with DateUtils.formatWeekdayDate.
                String detail = user.getAgeDisplay();
				if (detail != null && !TextUtils.isEmpty(detail)){
					holder.detailView.setText(detail + "");
				} else {
					String dateofBirth = user.getDateOfBirth();
					if (dateofBirth != null && !TextUtils.isEmpty(dateofBirth)) {
						String date = DateUtils.formatWeekdayDate(dateofBirth);
						holder.detailView.setText(date + "");
					}
				}

				// The first contact rendered with a given month name claims it: the name is saved
				// on that contact as its relationship detail and added to shownNumbers, so later
				// contacts with the same month get no header. Because the claim is saved on the
				// contact, re-rendering that row shows the header again. For example, with two
				// contacts in March, the first one rendered shows MARCH and the second shows only
				// its divider.
				String relationship = user.getPlacesDetail();
				if (relationship != null && !TextUtils.isEmpty(relationship)){
					if (relationship != null && !shownNumbers.contains(relationship)){
						shownNumbers.add(relationship);
						user.setRelationshipDetail(relationship);
					}
				}

				String rel = user.getRelationshipDetail();
				if (rel != null && !TextUtils.isEmpty(rel)){
					holder.relationshipLayout.setVisibility(View.VISIBLE);
					holder.divider.setVisibility(View.GONE);
					// Locale.ENGLISH keeps the uppercasing independent of the locale applied in
					// BaseActivity.setLocale.
					holder.relationshipView.setText(rel.toUpperCase(Locale.ENGLISH));
				}

				loadAvatar(user, holder.avatarView, true, null, holder.initialsView);

				// Rows are not reused, so each row gets new listener objects bound to its own
				// contact.
				holder.chatIcon.setOnClickListener(new ContactChatClickListener(this, user));

				holder.openIcon.setOnClickListener(new ContactOpenClickListener2(this, user));


				holder.lastSeenLayout.setOnClickListener(new ContactLastSeenClickListener(this, user));

			}
			return view;
		}

	}

	/**
	 * Does nothing for null. Otherwise it starts MainActivity for a single chat with this contact
	 * and then finishes this list, so Back does not return to it. Any exception is only printed.
	 */
	void openChat(ContactData contact) {
		if (contact != null){
			try {
				Intent intent = new Intent(context, MainActivity.class);
				intent.putExtra("contactName", contact.getName());
				intent.putExtra("contactNumber", contact.getNumber());
				intent.putExtra("contactProfilePic", contact.getProfilePic());
				intent.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
				intent.putExtra("contacttype", contact.getContactStatus());
				startActivity(intent);
				finish();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	private void loadAvatar(ContactData contact, ImageView profileView,
                            boolean loadImage, ProgressBar progressBar, TextView initialsView) {

        boolean dontShow = false;
        // The profile picture is hidden unless the contact's setting equals "on" ignoring case; a
        // null setting counts as off.
        if (contact.getShowProfilePic() == null || !contact.getShowProfilePic().equalsIgnoreCase("on")){
            dontShow = true;
        }
            MainApplication.setInitialsAvatar(contact.getProfilePic(), profileView, 100, 100, initialsView, contact.getName(), 2, dontShow);

	}

    /**
     * Created at construction, so it exists before loadContacts sorts with it.
     */
    Comparator<ContactData> contactComparator = new ContactNameComparator2(this);

	/**
	 * Month names that already have a header row. Shared by every getView call and only ever added
	 * to while the activity lives.
	 */
	private Set<String> shownNumbers;

	String[] avatarColors = {
			"#1ABC9C",
			"#2ECC71",
			"#3498DB",
			"#9B59B6",
			"#FFAD33",
			"#E67E22",
			"#E74C3C",
			"#8E85EE",
			"#F28C48",
			"#F2749A"
	};
}
