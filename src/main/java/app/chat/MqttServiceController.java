/*
 * Controls MqttService through intents. start runs the service only once the mobile number is
 * verified and the user is registered. sendMessage, subscribe and unsubscribe each send an action
 * plus a topic extra via startService, so the service receives them as start commands.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;

public class MqttServiceController {

	
	private static boolean canRunService(Context context){
		return ChatHelper.isMobileNumberVerified(context) && ChatHelper.isUserRegistered(context);
	}

	public static void start(Context context) {
		
		if (!canRunService(context))
			return;
		// Stopping first makes start restart a service that is already running, instead of only
		// delivering a new intent to it.
		stop(context);
		context.startService(new Intent(context, MqttService.class));
	}

	public static void stop(Context context) {
		
		context.stopService(new Intent(context, MqttService.class));
	}

	public static void sendMessage(Context appContext, String topic,
			byte[] messageContent) {
		// Drops topics that start with "0/" or contain a comma, the same rule
		// MqttClientAdapter.publish applies. A null topic is still sent to the service.
		if(topic != null && (topic.startsWith("0/") || topic.contains(","))){
			return;
		}
		Intent intent = new Intent(appContext, MqttService.class);
		intent.setAction("com.galsano.gwc.mqtt.SENDMSG");
		intent.putExtra("com.galsano.gwc.mqtt.SENDMSG_TOPIC", topic);
		intent.putExtra("com.galsano.gwc.mqtt.SENDMSG_MSG",
				messageContent);
		appContext.startService(intent);
	}
	
	public static void subscribe(Context appContext, String topic){
		Intent intent = new Intent(appContext, MqttService.class);
		intent.setAction("com.galsano.gwc.mqtt.SUBSCRIBETOPIC");
		// subscribe and unsubscribe reuse the SENDMSG topic extra key to carry their topic.
		intent.putExtra("com.galsano.gwc.mqtt.SENDMSG_TOPIC",
				topic);
		appContext.startService(intent);
	}
	
	public static void unsubscribe(Context appContext, String topic){
		Intent intent = new Intent(appContext, MqttService.class);
		intent.setAction("com.galsano.gwc.mqtt.UNSUBSCRIBETOPIC");
		intent.putExtra("com.galsano.gwc.mqtt.SENDMSG_TOPIC",
				topic);
		appContext.startService(intent);
	}

}
