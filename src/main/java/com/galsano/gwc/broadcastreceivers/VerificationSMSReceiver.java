/*
 * Scans incoming SMS messages for a marker string and rebroadcasts the digits of each matching
 * message as a code to receivers in the app's own package.
 */
package com.galsano.gwc.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class VerificationSMSReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        final Bundle bundle = intent.getExtras();
        // Each entry in the "pdus" extra is one raw PDU, decoded into its own SmsMessage below.
        Object[] smsExtra = (Object[]) bundle.get("pdus");
        SmsMessage[] msgs = new SmsMessage[smsExtra.length];

        for (int i = 0; i < smsExtra.length; i++) {
            msgs[i] = SmsMessage.createFromPdu((byte[]) smsExtra[i]);
        }

        // Broadcast the digits of a verification SMS as the code
        for (SmsMessage msg : msgs) {
            if (msg.getMessageBody().contains("U&Me")) {
                String code = msg.getDisplayMessageBody();
                // Removes every run of non-digits, so "Code: 12-34" becomes "1234"; each matching
                // message sends its own broadcast.
                code = code.replaceAll("\\D+", "");
                Intent in = new Intent(
                        "com.galsano.gwc.broadcastreceivers.VerificationSMSReceiver");
                in.setPackage(context.getPackageName());
                in.putExtra("code", code);
                context.sendBroadcast(in);
            }
        }
    }
}
