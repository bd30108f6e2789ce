/*
 * Started service that posts one notification each time it is started; tapping the notification
 * opens GridViewActivity. Binding is not supported, since onBind returns null.
 */
package com.dordevex.tenscienceanimationch1p1;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class NotifiacationService extends Service{
	@Override
	public IBinder onBind(Intent arg) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		generatePushNotification();
		// START_STICKY asks the system to recreate the service after it is killed. The restart
		// calls onStartCommand again, which posts the notification again.
		return Service.START_STICKY;
	}

	private void generatePushNotification() {

		NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		@SuppressWarnings("deprecation")
		Notification nf = new Notification(R.drawable.ic_launcher,"Message from Cinema quiz ",System.currentTimeMillis());

		Intent showContentIntent = new Intent(getApplicationContext(),GridViewActivity.class);

		PendingIntent pShowContentIntent = PendingIntent.getActivity(getApplicationContext(), 0, showContentIntent, 0);
		nf.contentIntent = pShowContentIntent;

		// Notification id 0 is fixed, so each post replaces the previous notification instead of
		// adding another one.
		nManager.notify(0, nf);
	}

}
