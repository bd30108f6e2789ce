/*
 * Checks, through Robolectric, the path from the splash screen into the grid home screen and out
 * of it. The splash hands off to the grid. Each of the grid's five icons opens the video player
 * with its position. The More button opens the app list only while a network is active, and the
 * back key asks before sending the user to the launcher. Each test builds a fresh activity and
 * reads started intents, toasts and dialogs back from Robolectric's shadows, so no device is
 * needed.
 */
package com.dordevex.tenscienceanimationch1p1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * setup() runs create, start and resume, so the grid's adapter and click listeners exist
     * before a test touches them.
     */
    private GridViewActivity openHome() {
        return Robolectric.buildActivity(GridViewActivity.class).setup().get();
    }

    @Test
    public void splashOpensHomeAboutThreeSecondsLater() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash must put exactly one top-level view into the content frame.
        assertEquals(1, ((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount());
        // This is a real wait on the test thread: after 2000 ms the splash must not have started
        // anything yet, nor be finishing.
        Thread.sleep(2000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Polls every 100 ms for up to 40 rounds and stops at the first started intent, so the
        // handoff must land between about 2 s and 6 s after setup.
        Intent next = null;
        for (int i = 0; i < 40 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(GridViewActivity.class.getName(), next.getComponent().getClassName());
        // After handing off, the splash must be finishing itself.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void gridShowsTheFiveIconsInOrderBesideTheAd() {
        GridViewActivity home = openHome();
        assertNotNull(home.findViewById(R.id.adViewAd));
        GridView grid = (GridView) home.findViewById(R.id.iv);
        ListAdapter adapter = grid.getAdapter();
        // Expected drawables in grid order; each adapter item is a map whose "ICON" entry holds
        // the drawable resource id.
        int[] icons = {R.drawable.nenotechnology_no_parichay, R.drawable.neno_technology_nenoscience,
                R.drawable.bhautik_chijvastuo_no_khyal, R.drawable.neno_technology_potana_agva_nayam,
                R.drawable.karban_adharit_neno_badharan};
        assertEquals(icons.length, adapter.getCount());
        for (int i = 0; i < icons.length; i++) {
            assertEquals(icons[i], ((Map<?, ?>) adapter.getItem(i)).get("ICON"));
            // Builds each cell with no recycled view, which checks that the adapter itself binds
            // an image into iv_icon.
            View cell = adapter.getView(i, null, grid);
            assertNotNull(((ImageView) cell.findViewById(R.id.iv_icon)).getDrawable());
        }
    }

    @Test
    public void tappingAnIconOpensThePlayerWithItsPosition() {
        GridViewActivity home = openHome();
        GridView grid = (GridView) home.findViewById(R.id.iv);
        for (int n = 0; n < 5; n++) {
            grid.performItemClick(null, n, n);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent started by that click.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(CustomVideoPlayerView.class.getName(), started.getComponent().getClassName());
            // The player must receive the tapped position n as its "id" extra; -1 is returned only
            // if the extra is missing.
            assertEquals(n, started.getIntExtra("id", -1));
        }
    }

    @Test
    public void moreNeedsANetwork() {
        GridViewActivity home = openHome();
        home.findViewById(R.id.more).performClick();
        assertEquals(RedLinkActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same button must show a toast and start nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.findViewById(R.id.more).performClick();
        assertEquals("Internet Connection Require", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeLeavingForTheLauncher() {
        GridViewActivity home = openHome();
        // Back must be consumed (true) and raise a confirm dialog instead of finishing the
        // activity.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit application?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that work posted by the button click runs before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent launcher = shadowOf(home).getNextStartedActivity();
        // Yes sends a MAIN intent with the HOME category, which leaves for the launcher, and the
        // activity itself is not finishing.
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // No closes the dialog, starts nothing and keeps the activity open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }
}
