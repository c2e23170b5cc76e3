/*
 * Handles a tap on a contact row in the forward picker. It records the tapped contact in the
 * static selection shared through ForwardTabPager, then shows a confirmation dialog. The dialog's
 * two text buttons either clear that selection or send a forward request.
 * ForwardTabPager.selectedContacts and mapList are static, so the dialog listeners and the pager
 * read what this click added. The contact's name is stored in the fragment's filterText and read
 * back for the dialog title.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.galsano.gwc.ForwardTabPager;

import java.util.HashMap;

class ContactRowClickListener implements View.OnClickListener {
  final ForwardPickerFragment.ContactListAdapter adapter;
  /**
   * Index into adapter.rows. It is read when the row is clicked, not when the listener is built.
   */
  final int position;

  ContactRowClickListener(final ForwardPickerFragment.ContactListAdapter adapter, final int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(final View v) {
    final ContactData contactData = this.adapter.rows.get(this.position);
    contactData.getContactStatus();
    // The selection is keyed by user ID (number for groups), so an already selected contact is not
    // added again.
    String userId = contactData.getUserId();
    // Groups have no user ID, so their number serves as the key instead. For example, a group with
    // a null user ID and number "g1" is keyed "g1".
    final String selectionKey = userId != null ? userId : contactData.getNumber();
    if (!ForwardTabPager.selectedContacts.contains(selectionKey)) {
      // A contact with a user ID becomes CHAT_NEARBY if muted and CHAT_SINGLE otherwise. A row
      // without a user ID is a group, and its number becomes the ID.
      String chatType;
      if (userId != null) {
        if (contactData.isMuted()) {
          chatType = ChatType.CHAT_NEARBY.toString();
        } else {
          chatType = ChatType.CHAT_SINGLE.toString();
        }
      } else {
        userId = contactData.getNumber();
        chatType = ChatType.CHAT_GROUP.toString();
      }
      ForwardTabPager.selectedContacts.add(userId);
      this.adapter.fragment.filterText = contactData.getName();
      // Each entry carries the ID under "no" and the chat type under "type". Entries are appended
      // to mapList in click order.
      final HashMap<String, String> hashMap = new HashMap<String, String>();
      hashMap.put("no", userId);
      hashMap.put("type", chatType);
      ForwardTabPager.mapList.add(hashMap);
      final String nameEntry = contactData.getName() + ",";
    }
    else {
      ForwardTabPager.selectedContacts.remove(null);
    }
    // The dialog opens on every click, whether or not the contact was newly added.
    final Dialog dialog = new Dialog(this.adapter.fragment.context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(2130903203);
    dialog.show();
    final TextView titleView = (TextView) dialog.findViewById(2131625544);
    titleView.setTypeface(this.adapter.fragment.customTypeface);
    final TextView textView = (TextView) dialog.findViewById(2131625545);
    final TextView textView2 = (TextView) dialog.findViewById(2131625546);
    // The string resource used as the title prefix depends on whether the content came from
    // another app. The prefix is followed by the stored name and " ?".
    if (ForwardTabPager.sharedFromOtherApp) {
      titleView.setText((CharSequence) (AppUtils.getStringResource(this.adapter.fragment.context, 2131166646) + " " + this.adapter.fragment.filterText + " ?"));
    }
    else {
      titleView.setText((CharSequence) (AppUtils.getStringResource(this.adapter.fragment.context, 2131165879) + " " + this.adapter.fragment.filterText + " ?"));
    }
    textView.setOnClickListener((View.OnClickListener) new DialogCancelListener3(this, dialog));
    textView2.setOnClickListener((View.OnClickListener) new DialogSendListener(this, dialog, contactData));
    // getCurrentFocus() is null when no view has focus. In that case there is no window token to
    // hide the keyboard from.
    if (this.adapter.fragment.getActivity().getCurrentFocus() != null) {
      ((InputMethodManager) this.adapter.fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.adapter.fragment.getActivity().getCurrentFocus().getWindowToken(), 0);
    }
  }
}
