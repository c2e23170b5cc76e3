package app.chat;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for picking contacts from three lists (groups of coworkers, close friends, items). It holds
 * the selection state that GroupCheckListener, FriendCheckListener and ItemCheckListener2 update:
 * one checked flag per row of each list, the contacts chosen in each list, all chosen contacts
 * together in selectedList, and each list's select-all box.
 */
public class ContactSelectActivity extends Activity {

	TextView titleView;

	boolean[] groupChecked, closeFriendChecked, itemChecked;

	ArrayList<ContactData> selectedList, groupSelected, closeFriendSelected, itemSelected;

	List<ContactData> itemList;

	CheckBox groupCheckAll, closeFriendCheckAll, itemCheckAll;

	/**
	 * The views of one contact row.
	 */
	static class RowHolder {
		CheckBox checkBox;
	}

	/**
	 * A list's rows as one listener sees them: the screen, the list's contacts, its type and the
	 * contact last clicked.
	 */
	static class Selection {
		ContactSelectActivity activity;
		List<ContactData> contacts;
		ContactData contact;
		String type;
	}

	static class GroupSelection extends Selection {
	}

	static class FriendSelection extends Selection {
	}

	static class ItemSelection extends Selection {
	}
}
