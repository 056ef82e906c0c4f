/*
 * Reacts only to the custom CloseDeskTopBroadCast action: it clears the logged-in user, finishes
 * the non-main activities and stops GpsService; intents with any other action are ignored.
 */
package com.weldelix.broadCast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldelix.IApplication;
import com.weldelix.service.GpsService;

public class CloseDeskTopBroadCast extends BroadcastReceiver {
	private final String action = "android.intent.action.CloseDeskTopBroadCast";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (action.equals(intent.getAction())) {
			IApplication.currentUser = null;
			((IApplication) context.getApplicationContext())
					.finishNonMainActivities();

			Intent gpsIntent = new Intent(context, GpsService.class);
			context.stopService(gpsIntent);
		}
	}

}
