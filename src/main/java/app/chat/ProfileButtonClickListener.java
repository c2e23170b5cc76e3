/*
 * Single click handler for the profile edit screen that dispatches on the clicked view's id: going
 * back home, opening the picture editor or viewer, saving, opening status, picking a relation, the
 * wall screen or the birth date dialog. Saving runs its checks in order (optional personal email,
 * name, network, then optional company email), and a SaveProfileTask starts only when all of them
 * pass. Failures are reported with toasts.
 */
package app.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galsano.gwc.R;
import com.galsano.gwc.StatusActivity;

class ProfileButtonClickListener implements View.OnClickListener {
	final ProfileEditActivity parent;

	ProfileButtonClickListener(ProfileEditActivity profileEditActivity) {
		parent = profileEditActivity;
	}

	@Override
	public void onClick(View v) {

		Intent i;
		switch (v.getId()) {
		case R.id.backArrow_profile_editprofile:
			i = new Intent(parent, HomeActivity.class);
			parent.startActivity(i);
			parent.finish();
			AppUtils.hideKeyboard(parent.context, parent.nameEdit);
			break;

		case R.id.avatartext_profile:
			AppUtils.isConnected = true;
			// The picture editor opens only when checkStoragePermissions returns false.
			if (!parent.checkStoragePermissions()) {
				i = new Intent(parent, ProfilePicActivity.class);
				i.putExtra("hasProfilePic", parent.hasProfilePic);
				parent.startActivity(i);
			}
			break;

		case R.id.profilepic_profile:
			// Null and empty paths both show the missing-image warning; only a non-empty path
			// opens the viewer.
			if (parent.picturePath != null) {
				if (!TextUtils.isEmpty(parent.picturePath)) {
					i = new Intent(parent.context, ImageViewerActivity.class);
					i.putExtra("master_contact", true);
					i.putExtra("pic", parent.picturePath);
					parent.startActivity(i);
				} else {
					AppUtils.showToast(parent.context,
							AppUtils.getStringResource(parent.context, R.string.user_image_warning));

				}
			} else {
				AppUtils.showToast(parent.context,
						AppUtils.getStringResource(parent.context, R.string.user_image_warning));
			}

			break;

		case R.id.savebutton:
			// Resetting flagTwo lets the under-age message show again on the next date pick.
			parent.flagTwo = false;

			// An empty personal email is allowed, but a non-empty one that fails isValidEmail
			// stops the save before any other check.
			if (!TextUtils.isEmpty(parent.emailEdit.getText().toString())) {

				if (!parent.isValidEmail(parent.emailEdit.getText().toString())) {
					Toast.makeText(parent.context, "Enter Valid EmailID", Toast.LENGTH_LONG).show();
					return;
				}

			}

			if (parent.validateName()) {

				if (AppUtils.isNetworkConnected(parent)) {

					// The company email is optional: an empty field skips straight to saving,
					// while a filled one must pass hasValidEmail and then isCompanyEmail.
					if (parent.companyEmailEdit.getText().toString().length() > 0) {
						if (parent.hasValidEmail()) {
							if (parent.isCompanyEmail())

								parent.new SaveProfileTask().execute();
							else
								parent.toaster
										.show(AppUtils.getStringResource(parent, R.string.company_email_warning));
						} else
							parent.toaster.show(AppUtils.getStringResource(parent, R.string.register_errortwo));
					} else
						parent.new SaveProfileTask().execute();

				} else
					parent.toaster.show(AppUtils.getStringResource(parent, R.string.network_error));
			}
			break;

		case R.id.statusText:

			if (parent.hasStatusItem) {
				Intent intent = new Intent(parent, StatusActivity.class);
				parent.startActivity(intent);
			}

			break;

		case R.id.relationEdit:
			parent.showRelationDialog();

			break;

		// Saves like the save button, but skips the personal email check and checks the company
		// email only with hasValidEmail, not isCompanyEmail.
		case R.id.save_button6:
			if (parent.validateName()) {

				if (AppUtils.isNetworkConnected(parent)) {

					if (parent.companyEmailEdit.getText().toString().length() > 0) {
						if (parent.hasValidEmail()) {
							parent.new SaveProfileTask().execute();
						} else
							parent.toaster.show(AppUtils.getStringResource(parent, R.string.register_errortwo));
					} else
						parent.new SaveProfileTask().execute();

				} else
					parent.toaster.show(AppUtils.getStringResource(parent, R.string.network_error));
			}
			break;
		case R.id.user_add_link:
			i = new Intent(parent.context, MyWallActivity.class);
			// Request code 1002 marks this launch when its result returns to the activity.
			parent.startActivityForResult(i, 1002);
			break;
		case R.id.dobText:
			parent.flagTwo = false;
			// flagTwo is reset as on save, then dialog id 0 is requested from the activity.
			parent.showDialog(0);

			break;

		}
	}
}
