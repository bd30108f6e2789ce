/*
 * Static helpers used by screens: a check for an active network, highlighting of the chosen answer
 * among three buttons, and scheduling of a repeating alarm that starts NotifiacationService. The
 * last chosen answer view is kept in a static field, so every caller shares it.
 */
package com.dordevex.tenscienceanimationch1p1;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;

import java.util.Calendar;

public class Tools {
    public static View selectedView;

    /**
     * These are instance fields, not static, so they can only be read through a Tools object.
     */
    String
            RATEUS_DIALOG_BACK_GROUND_COLOR = "#FFFFFF",
            RATEUS_DILOG_TEXT_COLOR = "#000000",
            RATEUS_DIALOG_BUTTON_BG_COLOR = "#007FFF",
            RATEUS_DIALOG_BUTTON_TEXT_COLOR = "#FFFFFF",
            APPLICATION_NAME = "R.T.O. Test",
            APP_TITLE = APPLICATION_NAME,
            PACKAGE_NAME = "com.dordevex.rtoquiz",
            TOAST_BACK_GROUND_COLOR = "#000000",
            TOAST_TEXT_COLOR = "#007FFF",
            TOAST_MESSAGE = "Internet Connection Require";

    public static boolean isNetworkConnectionAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the result is null, which is reported as not available.
        if (info == null)
            return false;
        NetworkInfo.State network = info.getState();
        // A network that is still connecting also counts as available.
        return (network == NetworkInfo.State.CONNECTED || network == NetworkInfo.State.CONNECTING);

    }

    public static void onOptionChoice(Button ansOptA,
                                      Button ansOptB, Button ansOptC, View checkedView) {

        // checkedView must be a Button because it is cast to one below. It stays in selectedView
        // after the call.
        Tools.selectedView = checkedView;
        // Clearing all three first leaves only the chosen button highlighted, even if another was
        // highlighted before.
        ansOptA.setBackgroundResource(0);
        ansOptB.setBackgroundResource(0);
        ansOptC.setBackgroundResource(0);
        ((Button) Tools.selectedView).setBackgroundResource(R.drawable.ic_launcher);

    }

    public static void setNotificationTime(Context context) {

        Intent intent = new Intent(context, NotifiacationService.class);
        Calendar calendar = Calendar.getInstance();
        // The first run is 48 hours from now. The interval is 48 × 3,600,000 = 172,800,000 ms,
        // also 48 hours, and RTC_WAKEUP wakes the device to deliver it.
        calendar.add(Calendar.HOUR, 48);
        // Request code 0 and no flags give the same PendingIntent on each call. AlarmManager
        // cancels an existing alarm for the same PendingIntent before setting the new one, so
        // repeated calls reschedule the alarm rather than add another.
        PendingIntent pintent = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(), 48 * (60 * 60 * 1000), pintent);
    }

}
