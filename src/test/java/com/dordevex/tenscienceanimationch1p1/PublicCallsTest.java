/*
 * Calls the static helpers of LibraryManager and Tools directly, outside any screen. Post data,
 * user fields and the selected view persist from one call to the next, so the order of calls
 * inside each test matters. Posting is checked against the local app-list server, and network
 * availability against Robolectric's connectivity shadow.
 */
package com.dordevex.tenscienceanimationch1p1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import appserver.AppListServer;

/** The public calls of LibraryManager and Tools. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    @Test
    public void postDataIsUrlEncodedAndKeptWhenLengthsDiffer() {
        // Keys are paired with values as form data: the space becomes "+" and the pairs are joined
        // with "&".
        LibraryManager.setPostData(new String[] {"a", "b"}, new String[] {"1", "x y"});
        assertEquals("a=1&b=x+y", LibraryManager.getPostData());
        // Arrays of unequal length leave the post data unchanged, so the earlier "a=1&b=x+y" is
        // still returned.
        LibraryManager.setPostData(new String[] {"a"}, new String[] {"1", "2"});
        assertEquals("a=1&b=x+y", LibraryManager.getPostData());
    }

    @Test
    public void networkPostReturnsTheAnswer() throws Exception {
        HttpServer server = AppListServer.start(0);
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/load_data.php";
            // Posts straight to the server's localhost URL, with no proxy set, and returns the
            // response body as a string.
            String answer = LibraryManager.networkPost(url, "a=1");
            assertTrue(answer.startsWith("Solar Quiz54321Questions on the sun and its planets54321"));
            // Three records joined by "12345" split into exactly three pieces.
            assertEquals(3, answer.split("12345").length);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void userDataComesFromTheFirstObjectOfAnArray() {
        // Only the first object of the JSON array is read; the second, with user_id 8, is ignored.
        LibraryManager.setUserData("[{\"user_id\":\"7\",\"user_name\":\"Asha\",\"contact_no\":\"555\","
                + "\"password\":\"pw\",\"fb_id\":\"fb7\",\"gp_id\":\"gp7\"},{\"user_id\":\"8\"}]");
        assertEquals("7", LibraryManager.getUserID());
        assertEquals("Asha", LibraryManager.getUserName());
        assertEquals("555", LibraryManager.getContactNo());
        assertEquals("pw", LibraryManager.getPassword());
        assertEquals("fb7", LibraryManager.getFbID());
        assertEquals("gp7", LibraryManager.getGpID());

        // A bare object instead of an array leaves the stored user id at "7".
        LibraryManager.setUserData("{\"user_id\":\"9\"}");
        assertEquals("7", LibraryManager.getUserID());

        // The id and name are taken from the new object, while the contact number, absent from it,
        // keeps its earlier value "555".
        LibraryManager.setUserData("[{\"user_id\":\"10\",\"user_name\":\"Ravi\",\"password\":\"new\"}]");
        assertEquals("10", LibraryManager.getUserID());
        assertEquals("Ravi", LibraryManager.getUserName());
        assertEquals("555", LibraryManager.getContactNo());
        assertEquals("pw", LibraryManager.getPassword());
    }

    @Test
    public void networkIsAvailableWhenConnectedOrConnecting() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network at all counts as unavailable.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(Tools.isNetworkConnectionAvailable(app));
        NetworkInfo.DetailedState[] details = {NetworkInfo.DetailedState.CONNECTED,
                NetworkInfo.DetailedState.CONNECTING, NetworkInfo.DetailedState.DISCONNECTED};
        NetworkInfo.State[] states = {NetworkInfo.State.CONNECTED, NetworkInfo.State.CONNECTING,
                NetworkInfo.State.DISCONNECTED};
        // Expected result for each state: connected and connecting count as available,
        // disconnected does not.
        boolean[] available = {true, true, false};
        for (int i = 0; i < states.length; i++) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(details[i],
                    ConnectivityManager.TYPE_WIFI, 0, true, states[i]));
            assertEquals(available[i], Tools.isNetworkConnectionAvailable(app));
        }
    }

    @Test
    public void optionChoiceMarksOnlyTheChosenButton() {
        Context app = RuntimeEnvironment.getApplication();
        Button a = new Button(app), b = new Button(app), c = new Button(app);
        // Choosing a and then b: a loses its background, c is never chosen and stays without one,
        // and only b gets the ic_launcher drawable and becomes selectedView.
        Tools.onOptionChoice(a, b, c, a);
        Tools.onOptionChoice(a, b, c, b);
        assertNull(a.getBackground());
        assertNull(c.getBackground());
        assertEquals(R.drawable.ic_launcher, shadowOf(b.getBackground()).getCreatedFromResId());
        assertSame(b, Tools.selectedView);
    }
}
