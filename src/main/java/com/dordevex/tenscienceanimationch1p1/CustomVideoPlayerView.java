/*
 * Full-screen player for one of five bundled raw videos, chosen by the "id" extra that
 * GridViewActivity sends. onCreate sets the video URI and wires listeners: the prepared callback
 * fills in the total time and starts the seek runnable, and the seek bar listener keeps the
 * elapsed-time label current. The activity finishes when playback completes. A touch toggles play
 * and pause, shows the controls and schedules the runnable r to hide them again.
 */
package com.dordevex.tenscienceanimationch1p1;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

public class CustomVideoPlayerView extends Activity {
	VideoView mVideoView;
	SurfaceView surfaceView;
	MediaPlayer mediaPlayer;
	SurfaceHolder surfaceHolder;
	SeekBar seekbar;
	int[] files;
	TextView startField, totalField;
	String formatted, currenttime;
	Handler mHandler = new Handler();
	Runnable r, seek;
	int ID =0;
	String uriPath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_videoplayer);

		startField = (TextView) findViewById(R.id.starttime);
		totalField = (TextView) findViewById(R.id.endtime);
		seekbar = (SeekBar) findViewById(R.id.seekBar1);

		// The value is -1 when the extra is missing; then no index in the loop below matches, and
		// no video URI is ever set.
		ID = getIntent().getIntExtra("id", -1);
		// The order must match the icon order in GridViewActivity, because the grid position is
		// used directly as the index here.
		files =new int[]{R.raw.one,R.raw.two,R.raw.three,R.raw.four,R.raw.five};
		r = new Runnable() {

			@Override

			public void run() {
				seekbar.setVisibility(View.INVISIBLE);
				startField.setVisibility(View.INVISIBLE);
				totalField.setVisibility(View.INVISIBLE);
			}
		};

		// Copies the playback position in milliseconds into the seek bar every 100 ms. It stops
		// rescheduling itself once playback pauses or ends, so onTouchEvent posts it again.
		seek = new Runnable() {

			@Override

			public void run() {
				if (seekbar != null) {

					seekbar.setProgress(mVideoView.getCurrentPosition());

				}

				if (mVideoView.isPlaying()) {

					seekbar.postDelayed(seek, 100);

				}
			}

		};

		mVideoView = (VideoView) findViewById(R.id.videoView1);
		seekbar = (SeekBar) findViewById(R.id.seekBar1);
		// Only an ID from 0 to 4 matches, so this loop also acts as a bounds check before
		// files[ID] is read.
		for (int i = 0; i < files.length; i++) {
			if(ID ==i)
			{
				// An android.resource URI made from the package name and the raw resource id,
				// which lets VideoView stream the bundled file.
				uriPath = "android.resource://com.dordevex.tenscienceanimationch1p1/" + files[ID];
				Uri uri=Uri.parse(uriPath);
				mVideoView.setVideoURI(uri);
				mVideoView.requestFocus();
				mVideoView.start();
			}
		}

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override

			public void onCompletion(MediaPlayer mp) {
				finish();
			}

		});

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override

			public void onPrepared(MediaPlayer mp) {

				// For example, 3725000 ms gives 3725 s, minutes = 62 % 60 = 2 and hours = 1, and
				// seconds = 3725 - 3600 - 120 = 5, so the text is "1:02:05".
				int totalDuration = mp.getDuration() / 1000;

				int minutes = (totalDuration / 60) % 60;
				int hours = (totalDuration / 60) / 60;

				formatted = String.format("%d:%02d:%02d", hours, minutes, (totalDuration - hours * 3600) - minutes * 60);

				totalField.setText(formatted);

				// The maximum is in milliseconds, the same unit the seek runnable passes to
				// setProgress.
				seekbar.setMax(mVideoView.getDuration());

				seekbar.postDelayed(seek, 100);

				mVideoView.start();

			}

		});

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// The seek runnable's setProgress calls also arrive here, so only a user's drag
				// makes the player seek; every call updates the elapsed-time label.
				if (fromUser) {

					mVideoView.seekTo(progress);		

				}
				int totalseconds = progress / 1000;
				int minutes = (totalseconds / 60) % 60;
				int hours = (totalseconds / 60) / 60;
				currenttime = String.format("%d:%02d:%02d", hours, minutes, (totalseconds - hours * 3600) - minutes*60);

				startField.setText(currenttime);

				Log.i("ProgressChanged", "" + currenttime);

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			if (mVideoView.isPlaying()) {

				mVideoView.pause();

			} else {

				mVideoView.start();

			}

			seekbar.setVisibility(View.VISIBLE);

			startField.setVisibility(View.VISIBLE);

			totalField.setVisibility(View.VISIBLE);

			seekbar.postDelayed(seek, 100);

			// Each touch queues another hide. Earlier posts are not removed, so the controls
			// disappear five seconds after the earliest pending touch.
			mHandler.postDelayed(r, 5000);

		}

		return super.onTouchEvent(event);

	}
}
