/*
 * Acknowledges one received message by sending a DELIVERED status for its id over MQTT to its
 * sender, then records in the mqttid preferences that this was done.
 */
package app.chat;

import android.content.Context;
import android.content.SharedPreferences;

final class SentReadRunnable implements Runnable {
    final ChatData message;

    SentReadRunnable(ChatData chatData) {
        this.message = chatData;
    }

    public void run() {
        try {
            SharedPreferences pref = MainApplication.application.getSharedPreferences("mqttid", Context.MODE_PRIVATE);
            String openedId = pref.getString("toid", null);
            boolean openedFlag = pref.getBoolean("screenopend", false);
            String formattedMsg = AppUtils.buildStatusMessage("Message", MessageStatus.DELIVERED.toString(), "" + this.message.getMessageId(), AppUtils.getMobileNumber(MainApplication.application));
            MqttServiceController.sendMessage(MainApplication.application, this.message.getSenderId(), formattedMsg.getBytes());
            // The flag is written only after sendMessage returns, so if building or sending
            // throws, it is not set.
            pref.edit().putBoolean("sent_read", true).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
