/*
 * Drives the video player screen, CustomVideoPlayerView, through Robolectric's VideoView shadow.
 * open builds the screen with an optional "id" extra, and prepare fires the screen's prepared
 * listener with a chosen length. The tests then feed touches, seek-bar changes and completion to
 * the screen's own listeners and read back the video state, labels and visibility. The controls'
 * hide delay is advanced by idling the main looper, not by sleeping.
 */
package com.dordevex.tenscienceanimationch1p1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** Robolectric's VideoView decodes nothing: these tests play the host's part through its shadow. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /**
     * Raw videos in id order: id n must play VIDEOS[n].
     */
    private static final int[] VIDEOS = {R.raw.one, R.raw.two, R.raw.three, R.raw.four, R.raw.five};

    private CustomVideoPlayerView open(Integer id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomVideoPlayerView.class);
        // A null id leaves the "id" extra out entirely, which differs from passing a bad number.
        if (id != null) {
            intent.putExtra("id", id);
        }
        return Robolectric.buildActivity(CustomVideoPlayerView.class, intent).setup().get();
    }

    private ShadowVideoView video(CustomVideoPlayerView player) {
        return shadowOf((VideoView) player.findViewById(R.id.videoView1));
    }

    /** Reports the video as prepared with the given length, as the host's player would. */
    private void prepare(CustomVideoPlayerView player, int durationMs) throws Exception {
        ShadowVideoView video = video(player);
        Uri uri = Uri.parse(video.getVideoURIString());
        // Registers a length for the view's URI so that the MediaPlayer below accepts
        // setDataSource and prepare in Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player, uri),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(player, uri);
        mp.prepare();
        // The view and the player report the same length before the screen's prepared listener
        // runs.
        video.setDuration(durationMs);
        video.getOnPreparedListener().onPrepared(mp);
    }

    @Test
    public void playsTheChosenRawVideoAndNothingForABadId() {
        for (int id = 0; id < VIDEOS.length; id++) {
            ShadowVideoView video = video(open(id));
            assertEquals("android.resource://com.dordevex.tenscienceanimationch1p1/" + VIDEOS[id],
                    video.getVideoURIString());
            assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        }
        // null, 5 (one past the last index) and -1 must set no video and must not close the
        // screen.
        for (Integer bad : new Integer[] {null, 5, -1}) {
            CustomVideoPlayerView player = open(bad);
            assertNull(video(player).getVideoURIString());
            assertFalse(player.isFinishing());
        }
    }

    @Test
    public void preparedVideoShowsItsLength() throws Exception {
        CustomVideoPlayerView player = open(2);
        prepare(player, 3725000);
        // 3,725,000 ms = 3725 s = 1 h 2 min 5 s, shown as "1:02:05"; the seek bar's max is the
        // length in ms.
        assertEquals("1:02:05", ((TextView) player.findViewById(R.id.endtime)).getText().toString());
        assertEquals(3725000, ((SeekBar) player.findViewById(R.id.seekBar1)).getMax());
    }

    @Test
    public void touchTogglesPlayAndShowsTheControlsForFiveSeconds() {
        CustomVideoPlayerView player = open(0);
        View seekBar = player.findViewById(R.id.seekBar1);
        View start = player.findViewById(R.id.starttime);
        View end = player.findViewById(R.id.endtime);
        // One ACTION_DOWN event is reused for both touches.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);

        // The first touch pauses the playing video and shows the controls.
        player.onTouchEvent(down);
        assertEquals(ShadowVideoView.PAUSE, video(player).getCurrentVideoState());
        // The controls hide 5000 ms after the touch: still visible at 4900 ms, invisible at 5000
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.INVISIBLE, seekBar.getVisibility());
        assertEquals(View.INVISIBLE, start.getVisibility());
        assertEquals(View.INVISIBLE, end.getVisibility());

        // The second touch resumes playback and shows all three controls again.
        player.onTouchEvent(down);
        assertEquals(ShadowVideoView.START, video(player).getCurrentVideoState());
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.VISIBLE, end.getVisibility());
    }

    @Test
    public void draggingSeeksAndPlayerProgressOnlyRefreshesTheLabel() throws Exception {
        CustomVideoPlayerView player = open(1);
        prepare(player, 3725000);
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekBar1);
        TextView start = (TextView) player.findViewById(R.id.starttime);

        // With fromUser true, the screen seeks the video to 3,665,000 ms and the start label reads
        // "1:01:05".
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 3665000, true);
        assertEquals(3665000, ((VideoView) player.findViewById(R.id.videoView1)).getCurrentPosition());
        assertEquals("1:01:05", start.getText().toString());

        // setProgress from code reports fromUser as false: the label updates to "0:01:05" while
        // the video stays at 3,665,000 ms.
        seekBar.setProgress(65000);
        assertEquals("0:01:05", start.getText().toString());
        assertEquals(3665000, ((VideoView) player.findViewById(R.id.videoView1)).getCurrentPosition());
    }

    @Test
    public void endOfVideoClosesTheScreen() {
        CustomVideoPlayerView player = open(4);
        // Completion must finish the screen even when the listener is given a null player.
        video(player).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }
}
