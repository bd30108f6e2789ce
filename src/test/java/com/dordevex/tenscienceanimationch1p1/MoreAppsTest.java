/*
 * Tests the More app list and its detail screen against a local HTTP server. proxyTo sets the
 * JVM's http.proxyHost and http.proxyPort so that the app's plain-HTTP requests reach that server.
 * stopServer clears those properties and stops the server after every test, so routing doesn't
 * carry over into the next test. open builds RedLinkActivity and idles the main looper until the
 * loading dialog has closed and the expected rows are showing. The tests then read rows, clicks
 * and started intents.
 */
package com.dordevex.tenscienceanimationch1p1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppListServer;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    /**
     * Name, description and store URL expected for each row, in list order; entry 1 is reused by
     * the click test.
     */
    private static final String[][] APPS = {
            {"Solar Quiz", "Questions on the sun and its planets", "http://www.example.com/apps/solar-quiz"},
            {"Atom Lab", "Build atoms from protons, neutrons and electrons", "http://www.example.com/apps/atom-lab"},
            {"Plant Cells", "A tour of the parts of a plant cell", "http://www.example.com/apps/plant-cells"}};

    private HttpServer server;
    private RedLinkActivity activity;
    private ProgressDialog dialog;

    /**
     * Every plain-HTTP connection in this JVM then goes to localhost:port, whatever host the app
     * names.
     */
    private void proxyTo(int port) {
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /**
     * Runs after each test, whether it passed or failed.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Opens the list and idles the main looper until the dialog closes and, if rows are expected,
     * every row shows its image.
     */
    private ListView open(int rows) throws Exception {
        // setup() runs onCreate through onResume, which must already have shown the progress
        // dialog that is read back next.
        activity = Robolectric.buildActivity(RedLinkActivity.class).setup().get();
        dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        ListView list = (ListView) activity.findViewById(R.id.app_list);
        // Up to 200 rounds of 50 ms, about ten seconds. Sleeping between idles gives work outside
        // the main looper time to post its results. The loop ends early once the dialog is gone,
        // the row count matches and every row has a drawable. On timeout it returns the list as it
        // stands, and the caller's assertions report what is missing.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!dialog.isShowing() && list.getChildCount() == rows && imagesIn(list)) {
                break;
            }
            Thread.sleep(50);
        }
        return list;
    }

    /**
     * True for an empty list, so open(0) waits only for the dialog and the row count.
     */
    private boolean imagesIn(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((ImageView) list.getChildAt(i).findViewById(R.id.app_view_image)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    private ListView openWithServer() throws Exception {
        // Port 0 lets the OS choose a free port, which is read back and handed to the proxy
        // properties.
        server = AppListServer.start(0);
        proxyTo(server.getAddress().getPort());
        return open(APPS.length);
    }

    @Test
    public void listShowsEveryAppFromTheServer() throws Exception {
        ListView list = openWithServer();
        assertEquals("Loading Data...", shadowOf(dialog).getMessage().toString());
        assertTrue(shadowOf(dialog).hasBeenDismissed());
        assertEquals(APPS.length, list.getChildCount());
        // Expected ARGB pixel at (24, 24) of each row's image, in row order; distinct values check
        // that each row got its own image.
        int[] colours = {0xFFD81B60, 0xFF3F51B5, 0xFF7CB342};
        for (int i = 0; i < APPS.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(APPS[i][0], ((TextView) row.findViewById(R.id.app_view_name)).getText().toString());
            assertEquals(APPS[i][1], ((TextView) row.findViewById(R.id.app_view_desc)).getText().toString());
            assertEquals(APPS[i][2], ((TextView) row.findViewById(R.id.app_view_store_url)).getText().toString());
            Bitmap image = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.app_view_image)).getDrawable()).getBitmap();
            assertEquals(colours[i], image.getPixel(24, 24));
        }
    }

    @Test
    public void unreachableServerLeavesTheListEmpty() throws Exception {
        int closed;
        // Binds a free port and closes the socket at once, leaving a port that refuses
        // connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        proxyTo(closed);
        ListView list = open(0);
        assertFalse(dialog.isShowing());
        // A failed load still closes the dialog but never sets an adapter, and the activity stays
        // open.
        assertNull(list.getAdapter());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tappingARowOpensItsDetails() throws Exception {
        ListView list = openWithServer();
        // Clicks the second row; the details intent must carry its three text fields and its image
        // as bytes.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDescActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(APPS[1][0], details.getStringExtra("AppName"));
        assertEquals(APPS[1][1], details.getStringExtra("AppDesc"));
        assertEquals(APPS[1][2], details.getStringExtra("AppStoreUrl"));
        byte[] png = details.getByteArrayExtra("AppImage");
        // The image travels as PNG-encoded bytes: the first four must be the PNG signature, and
        // decoding them must give back the second app's pixel value.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        assertEquals(0xFF3F51B5, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(24, 24));
    }

    @Test
    public void shortRecordIsSkippedAndARowWithoutImageStillOpens() throws Exception {
        // Fields are split on "54321" and records on "12345". "Lone App" has a single field and is
        // dropped. The next record splits into the name "Lost Image", a description, an image URL
        // and a store URL, so exactly one row remains.
        byte[] body = ("Lone App12345Lost Image54321No picture54321http://library.example/none.png54321"
                + APPS[0][2]).getBytes("UTF-8");
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Only /load_data.php is answered here, so the row's image request fails; the row must
        // still open, with no "AppImage" extra.
        server.createContext("/load_data.php", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        proxyTo(server.getAddress().getPort());
        ListView list = open(1);
        assertEquals(1, list.getChildCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("Lost Image", details.getStringExtra("AppName"));
        assertNull(details.getByteArrayExtra("AppImage"));
    }

    @Test
    public void detailsShowEachFieldInItsViewAndLinkAfterStore() throws Exception {
        // Builds the details intent by hand with the same extra keys the list uses, so this screen
        // is tested without any network.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDescActivity.class)
                .putExtra("AppImage", Files.readAllBytes(Paths.get("stubs/server/app1.png")))
                .putExtra("AppName", APPS[0][0])
                .putExtra("AppDesc", APPS[0][1])
                .putExtra("AppStoreUrl", APPS[0][2]);
        AppDescActivity details = Robolectric.buildActivity(AppDescActivity.class, intent).setup().get();
        assertNotNull(((ImageView) details.findViewById(R.id.app_desc_iv_image)).getDrawable());
        assertEquals(APPS[0][0], ((TextView) details.findViewById(R.id.app_desc_iv_name)).getText().toString());
        assertEquals(APPS[0][1], ((TextView) details.findViewById(R.id.app_desc_iv_desc)).getText().toString());
        TextView link = (TextView) details.findViewById(R.id.app_desc_iv_link);
        assertEquals(APPS[0][2], link.getText().toString());
        // The store URL becomes exactly one link span, but clicks on it are enabled only once
        // onStore sets LinkMovementMethod.
        assertEquals(1, link.getUrls().length);
        assertFalse(link.getMovementMethod() instanceof LinkMovementMethod);
        details.onStore(link);
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);

        // Without an "AppImage" extra the screen must still start, leaving its image view empty.
        intent.removeExtra("AppImage");
        details = Robolectric.buildActivity(AppDescActivity.class, intent).setup().get();
        assertNull(((ImageView) details.findViewById(R.id.app_desc_iv_image)).getDrawable());
    }
}
