/*
 * Handles a date chosen in the registration screen's date picker, checks the age it implies and
 * writes the result back into the screen's fields.
 */
package app.chat;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Date;

/**
 * <h1> This is used to set date on user selections, then formatted
 * </h1>
 */
class DateSetListener2 implements DatePickerDialog.OnDateSetListener {
    final RegisterActivity registrationScreen;

    DateSetListener2(RegisterActivity registrationScreen) {
        super();
        this.registrationScreen = registrationScreen;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        registrationScreen.defaultYear = year;
        registrationScreen.defaultMonth = monthOfYear;
        registrationScreen.defaultDay = dayOfMonth;
        try {
            // DatePicker months are zero-based, so one is added: picking 5 March 2010 gives
            // monthOfYear 2 and the string "5/3/2010", which DATE_FORMAT must parse in
            // day/month/year order.
            Date dobDate = AppConstants.DATE_FORMAT
                    .parse(registrationScreen.defaultDay + "/" + (registrationScreen.defaultMonth + 1) + "/" + registrationScreen.defaultYear);
            int noOfYears = DateUtils.yearsBetween(dobDate, new Date());
            if (noOfYears < 13) {
                // dateChanged keeps the under-13 warning to one toast per dialog opening; the
                // registration click listener resets it before showing the dialog.
                if (!registrationScreen.dateChanged) {
                    registrationScreen.dateChanged = true;
                    registrationScreen.toaster.showMessage(ResourceUtility.getStringResourceFromId(registrationScreen.context, R.string.age_check_msg));
                }

            } else {
                registrationScreen.dobString = AppConstants.DATE_FORMAT.format(dobDate);
                registrationScreen.updateDisplay();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
