/*
 * On each connectivity broadcast, classifies the active network and starts background work to suit
 * it. A Wi-Fi or mobile connection starts the MQTT service and creates a LocationTracker; Wi-Fi
 * also starts the read-receipt and media-download tasks, and mobile data starts the
 * acknowledgement task.
 */
package com.galsano.gwc.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.chat.AcknowledgementSendTask;
import app.chat.AppConstants;
import app.chat.LocationTracker;
import app.chat.MediaDownloadTask;
import app.chat.MqttServiceController;
import app.chat.ReadReceiptTask;

public class NetworkChangeReceiver extends BroadcastReceiver implements AppConstants {

	LocationTracker networkHelper;
	private int networkType;
	private ConnectivityManager connectivityManager;
	private NetworkInfo activeNetwork;

	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		// 1 = Wi-Fi, 2 = mobile data, 0 = no connection
		networkType=getNetworkType(context);
		if (networkType==1 ||networkType==2) {
			MqttServiceController.start(context);
			networkHelper = new LocationTracker(context);
		}
		
		if (networkType==1) {
			// Each task comes from getInstance(context) and is executed only when isRunning
			// reports false.
			if (!ReadReceiptTask.getInstance(context).isRunning())
				ReadReceiptTask.getInstance(context)
					.execute();
			if (!MediaDownloadTask.getInstance(context).isRunning())
				MediaDownloadTask.getInstance(context).execute();
		} 
		
		if (networkType==2) {
			if (!AcknowledgementSendTask.getInstance(context).isRunning())
				AcknowledgementSendTask.getInstance(context)
						.execute();
		}
	}
	
	
	/**
	 * Returns 1 for Wi-Fi, 2 for mobile, and 0 when there is no active network or its type is
	 * neither; it also keeps the manager and network info in fields.
	 */
	public int getNetworkType(Context context){
		int connectionStatus=0;
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		activeNetwork = connectivityManager.getActiveNetworkInfo();
		if (null!=activeNetwork) {
			if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
				connectionStatus=1;
	
			if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
				connectionStatus=2;
		} 
		return connectionStatus;
	}
}
