/*
 * Checks the company email typed into a dialog and, when it passes, sends it to a web service
 * through HttpPostTask behind a cancelable loading dialog. Checks run in order: network,
 * non-empty, pattern, then not one of three listed public mail domains; the first failure shows a
 * resource message and leaves the dialog open. On success the address is stored on the fragment
 * and the input dialog is dismissed.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

class CompanyEmailClickListener
    implements View.OnClickListener
{

    final Dialog dialog;
    final TextView emailField;
    final ChatListFragment fragment;

    CompanyEmailClickListener(ChatListFragment chatListFragment, TextView textview, Dialog dialog1)
    {
        fragment = chatListFragment;
        emailField = textview;
        dialog = dialog1;
    }

    // Public mail providers are not accepted as a company address
    private boolean isCorporateEmail()
    {
        String s = emailField.getText().toString().trim();
        if(s.contains("@"))
        {
            s = s.split("@")[1];
            if(!s.equalsIgnoreCase("gmail.com") && !s.equalsIgnoreCase("yahoo.com") && !s.equalsIgnoreCase("rediff.com"))
                return true;
        }
        return false;
    }

    private boolean isValidEmail()
    {
        return emailField.getText().toString().trim().matches("[a-zA-Z0-9\\.\\+\\-]+@[a-zA-Z0-9\\-\\_\\.]+\\.[a-zA-Z0-9]{2,}");
    }

    @Override
    public void onClick(View view)
    {
        if(AppUtils.isNetworkConnected(ChatListFragment.context))
        {
            // A fresh MessageDialog is stored on the fragment before the checks, and each failure
            // branch inside the network check shows its message through it.
            fragment.pendingDialog = new MessageDialog(ChatListFragment.context);
            if(emailField.getText().toString().length() > 0)
            {
                if(isValidEmail())
                {
                    if(isCorporateEmail())
                    {
                        fragment.companyEmail = emailField.getText().toString();
                        fragment.topupTask = new HttpPostTask(fragment);
                        fragment.loadingDialog = new LoadingDialog(ChatListFragment.context, AppUtils.getStringResource(ChatListFragment.context, 0x7f070384));
                        fragment.loadingDialog.setCancelable(true);
                        fragment.loadingDialog.show();
                        // Parameters combine the device IMEI, the master contact number and the
                        // typed email; the third array element is passed to the task as given.
                        String params = AppUtils.buildImeiMobileCompanyParam(ChatHelper.getImei(ChatListFragment.context), ChatHelper.getMasterContact(ChatListFragment.context), emailField.getText().toString());
                        fragment.topupTask.execute(new String[] {
                            "https://appservice.example/AppService/service.asmx/UpdateCompanyEmail", params, "999"
                        });
                        // The input dialog closes only once the request has started; entries that
                        // fail keep it open for correction.
                        dialog.dismiss();
                    } else
                    {
                        fragment.pendingDialog.showMessage(AppUtils.getStringResource(ChatListFragment.context, 0x7f070226));
                    }
                } else
                {
                    fragment.pendingDialog.showMessage(AppUtils.getStringResource(ChatListFragment.context, 0x7f07024b));
                }
            } else
            {
                fragment.pendingDialog.showMessage(AppUtils.getStringResource(ChatListFragment.context, 0x7f07024b));
            }
        } else
        {
            fragment.pendingDialog.showMessage(AppUtils.getStringResource(ChatListFragment.context, 0x7f070441));
        }
    }
}
