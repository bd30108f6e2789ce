/*
 * Walks through the app's screens and prints what each one shows, without asserting anything; it
 * returns early when a step yields no intent. The splash's handoff intent is replayed to build
 * whichever activity it names, so the printed screen follows the app instead of a fixed class.
 * With launch.more set, it also taps More and prints the downloaded app list.
 */
package com.dordevex.tenscienceanimationch1p1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its host here: the launcher activity, SplashScreen, then the
 * screen that the splash opens, and prints what that screen shows; with -Dlaunch.more=true it
 * then taps "More" and prints the list of apps. Run it as README says.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("Showing: SplashScreen");
        Intent next = null;
        // Waits up to 100 rounds of 100 ms, ten seconds of real time, for the splash to start its
        // next screen.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            System.out.println("The splash opened nothing.");
            return;
        }
        // The class comes from the intent's component; asSubclass throws ClassCastException if it
        // is not an Activity.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the intent in lets the next screen read any extras the splash put on it.
        Activity home = Robolectric.buildActivity(screen, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Showing: " + screen.getSimpleName());
        ListAdapter grid = ((GridView) home.findViewById(R.id.iv)).getAdapter();
        for (int i = 0; i < grid.getCount(); i++) {
            // Each item is a map whose "ICON" value is a drawable id; getResourceEntryName turns
            // it into the resource name that gets printed.
            int icon = (Integer) ((Map<?, ?>) grid.getItem(i)).get("ICON");
            System.out.println("  grid item " + i + ": " + home.getResources().getResourceEntryName(icon));
        }
        System.out.println("  button: " + ((Button) home.findViewById(R.id.button2)).getText());
        System.out.println("  button: " + ((Button) home.findViewById(R.id.more)).getText());
        // Boolean.getBoolean reads a system property and is true only for "true", ignoring case;
        // otherwise the walk stops at the home screen.
        if (Boolean.getBoolean("launch.more")) {
            home.findViewById(R.id.more).performClick();
            Intent more = shadowOf(home).getNextStartedActivity();
            if (more == null) {
                return;
            }
            Activity list = Robolectric.buildActivity(RedLinkActivity.class, more).setup().get();
            ListView apps = (ListView) list.findViewById(R.id.app_list);
            // Sleeps and idles the main looper for up to ten seconds until the list gets an
            // adapter; if it never does, the loop ends and no app lines print.
            for (int i = 0; i < 100 && apps.getAdapter() == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("Showing: RedLinkActivity");
            // Reads the rows the ListView has laid out, not the adapter, so only created rows are
            // printed.
            for (int i = 0; i < apps.getChildCount(); i++) {
                System.out.println("  app: " + ((TextView) apps.getChildAt(i).findViewById(R.id.app_view_name)).getText());
            }
        }
    }
}
