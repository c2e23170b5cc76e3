/*
 * Stores the picked birth date on the activity, then accepts it as dobText only if the person is
 * at least 13 years old.
 */
package app.chat;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.galsano.gwc.R;

import java.util.Date;

class DateSetListener3 implements DatePickerDialog.OnDateSetListener {
	final ProfileEditActivity parent;

	DateSetListener3(ProfileEditActivity profileEditActivity) {
		parent = profileEditActivity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		parent.birthYear = year;
		parent.birthMonth = monthOfYear;
		parent.birthDay = dayOfMonth;

		try {

			// DatePicker months are zero-based, so 1 is added: monthOfYear 0 is written as 1 in
			// the day/month/year string that is then parsed.
			Date dob = AppConstants.DATE_FORMAT.parse(parent.birthDay + "/" + (parent.birthMonth + 1) + "/" + parent.birthYear);
			Date nw = new Date();

			int years = DateUtils.yearsBetween(dob, nw);

			// Under 13 shows the below-age message once until flagTwo is reset by the save or date
			// button; the birth fields keep the rejected date, but dobText is left unchanged.
			if (years < 13) {

				if (!parent.flagTwo) {
					parent.flagTwo = true;
					parent.toaster.show(AppUtils.getStringResource(parent, R.string.below_age_text));
				}

			} else {

				parent.dobText = AppConstants.DATE_FORMAT.format(dob);

				parent.validateDob();
			}
		} catch (Exception e) {
			// A parse failure is only printed; the birth fields set above stay changed.
			e.printStackTrace();
		}

	}
}
