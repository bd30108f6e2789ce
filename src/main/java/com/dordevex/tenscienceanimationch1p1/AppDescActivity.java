/*
 * Shows the details of one app passed in through the launching Intent: an image sent as encoded
 * bytes plus name, store link and description strings. Everything is read once in onCreate, and
 * the link only becomes tappable after onStore runs.
 */
package com.dordevex.tenscienceanimationch1p1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AppDescActivity extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_desc);
		Intent i = getIntent();

		// If there is no "AppImage" extra, getByteArrayExtra returns null and reading
		// byteArray.length throws the NullPointerException caught below, so the ImageView keeps
		// its layout default.
		try{
			byte[] byteArray = i.getByteArrayExtra("AppImage");
			Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
			((ImageView)findViewById(R.id.app_desc_iv_image)).setImageBitmap(bmp);
		}catch(NullPointerException npe){
			// no image was passed; leave the view empty
		}

		((TextView)findViewById(R.id.app_desc_iv_name)).setText(i.getStringExtra("AppName"));
		((TextView)findViewById(R.id.app_desc_iv_link)).setText(i.getStringExtra("AppStoreUrl"));
		((TextView)findViewById(R.id.app_desc_iv_desc)).setText(i.getStringExtra("AppDesc"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.app_desc, menu);
		return true;
	}

	/**
	 * Installs LinkMovementMethod on the link TextView so that link spans in it react to taps;
	 * until this is called, taps on the text do nothing.
	 */
	public void onStore(View v){
		TextView txtView = (TextView) findViewById(R.id.app_desc_iv_link);
		txtView.setMovementMethod(LinkMovementMethod.getInstance());      
	}

}
