/*
 * Handles a tap on a contact row in the forward list. It toggles the contact's id in the shared
 * ForwardTabPager selection, records a single-chat forward target on a new selection, then shows a
 * confirmation dialog. The dialog's cancel text is wired to DismissDialogListener2 and its confirm
 * text to ForwardClickListener, and both get this listener so they can reach the fragment through
 * holder. After the dialog is shown, the soft keyboard is hidden.
 */
package app.chat;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.galsano.gwc.ForwardTabPager;
import com.galsano.gwc.R;

import java.util.HashMap;

class ContactClickListener6 implements View.OnClickListener {
	final ForwardFragment.ContactAdapter holder;
	/**
	 * Index into holder.items captured when the listener was built; it is read at click time, so
	 * it must still match the list then.
	 */
	final int position;

	ContactClickListener6(ForwardFragment.ContactAdapter holder, int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		ContactData info = holder.items.get(this.position);

		// A tap on an unselected id adds it, sets the subject and adds a forward target; a tap on
		// a selected id only removes it from selectedContacts, leaving mapList and subject as they
		// were.
		if (!ForwardTabPager.selectedContacts.contains(info.getUserId())) {

			ForwardTabPager.selectedContacts.add(info.getUserId());

			holder.fragment.subject = info.getName();

			// Each target is a map whose "no" key holds the user id and whose "type" key holds the
			// single-chat type name.
			HashMap<String, String> forwardMap = new HashMap<String, String>();
			forwardMap.put("no", info.getUserId());
			forwardMap.put("type", ChatType.CHAT_SINGLE.toString());
			ForwardTabPager.mapList.add(forwardMap);
			String temp = info.getName() + ",";
		} else {

			ForwardTabPager.selectedContacts.remove(info.getUserId());

		}
		// The dialog is built and shown in both branches, so a deselect tap also opens the
		// confirmation.
		final Dialog dialog = new Dialog(holder.fragment.context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_forward);

		dialog.show();

		TextView tv = (TextView) dialog.findViewById(R.id.forward_txt);
		tv.setTypeface(holder.fragment.typeface);
		TextView dontForward = (TextView) dialog.findViewById(R.id.dont_txt);
		TextView forward = (TextView) dialog.findViewById(R.id.forward_to_txt);
		// The prefix depends on whether the share came from another app; either way the text reads
		// prefix + " " + subject + " ?".
		if (ForwardTabPager.sharedFromOtherApp) {
			tv.setText(AppUtils.getStringResource(holder.fragment.context, R.string.forward_message_question) + " "
					+ holder.fragment.subject + " ?");
		} else {
			tv.setText(AppUtils.getStringResource(holder.fragment.context, R.string.forwarding_to_question) + " "
					+ holder.fragment.subject + " ?");
		}
		dontForward.setOnClickListener(new DismissDialogListener2(ContactClickListener6.this, dialog));
		forward.setOnClickListener(new ForwardClickListener(ContactClickListener6.this, info));

		// getCurrentFocus may return null when no view has focus, so the keyboard is hidden only
		// when a focused view supplies a window token.
		if (holder.fragment.getActivity().getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) holder.fragment.getActivity()
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(holder.fragment.getActivity().getCurrentFocus().getWindowToken(), 0);
		}
	}
}
