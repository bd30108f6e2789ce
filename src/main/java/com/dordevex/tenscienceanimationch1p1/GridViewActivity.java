/*
 * Home screen showing a grid of five chapter icons and a banner ad. Tapping an icon opens
 * CustomVideoPlayerView with the grid position as its "id" extra. The "more" button opens
 * RedLinkActivity only when Tools reports a network connection. The back key is caught and shows a
 * dialog that sends the user to the launcher instead of finishing the activity.
 */
package com.dordevex.tenscienceanimationch1p1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class GridViewActivity extends Activity {
	GridView gv_grid;
	int img_icon[],img_text[];
	int[] files;
	int j=0;
	File delete_dir,create_directory;
	String[] filelist=null;
	ImageView iv_icon, iv_text;
	LinearLayout ll;
	ArrayList<HashMap<String, Object>> list;
	String path;
	Tools tools;
	Button next, more;
	AdView mAdView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_gridview);
		tools = new Tools();
		Tools.setNotificationTime(this);
		next = (Button)findViewById(R.id.button2);
		more = (Button)findViewById(R.id.more);
		// Ad initialization runs with an empty callback, and the ad request below is built and
		// loaded without waiting for it.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		// Look up the AdView as a resource and load a request.
		mAdView = (AdView)findViewById(R.id.adViewAd);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		files=new int[]{R.raw.one,R.raw.two,R.raw.three,R.raw.four,R.raw.five};
		// The grid shows icons in this order, and that order decides which position, and therefore
		// which video index, each icon sends.
		img_icon=new int[]{R.drawable.nenotechnology_no_parichay,R.drawable.neno_technology_nenoscience,R.drawable.bhautik_chijvastuo_no_khyal,R.drawable.neno_technology_potana_agva_nayam,R.drawable.karban_adharit_neno_badharan};

		gv_grid = (GridView)findViewById(R.id.iv);		
		list = new ArrayList<HashMap<String, Object>>();
		// Each row map holds only the "ICON" drawable id. SimpleAdapter binds an Integer value to
		// the ImageView iv_icon as an image resource.
		for(int i = 0; i<img_icon.length; i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ICON", img_icon[i]);
			list.add(map);
		}
		SimpleAdapter listAdapter = new SimpleAdapter(GridViewActivity.this,list,
				R.layout.activity_grid_templateview,
				new String[] {"ICON"},
				new int[] {R.id.iv_icon});
		
		gv_grid.setAdapter(listAdapter);
		gv_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {

				Intent intent = new Intent(GridViewActivity.this, CustomVideoPlayerView.class);
				// Position runs from 0 to 4 and becomes the "id" that the player uses to index its
				// own files array.
				intent.putExtra("id", position);
				startActivity(intent);


			}

		});

		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When there is no connection, only a toast is shown and no activity starts.
				if(!Tools.isNetworkConnectionAvailable(GridViewActivity.this)){
					Toast.makeText(GridViewActivity.this, "Internet Connection Require", Toast.LENGTH_SHORT).show();
				}else{
				// A failure to start the activity is logged and reported with a toast instead of
				// crashing the click handler.
				try{
				Intent redLink = new Intent(GridViewActivity.this,RedLinkActivity.class);
				startActivity(redLink);
				}catch(Exception e){
					Log.e("Error",e.toString());
					Toast.makeText(GridViewActivity.this, "Try again after sometime", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default back handling does not finish this
		// activity; only the dialog's choice matters.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitByBackKey();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void exitByBackKey() {

		new AlertDialog.Builder(this)
		.setMessage("Do you want to exit application?")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			// send the user to the home screen
			public void onClick(DialogInterface arg0, int arg1) {

				// A MAIN/HOME intent brings up the launcher. This activity is left in the
				// background rather than finished, so returning to the app shows it again.
				Intent startMain = new Intent(Intent.ACTION_MAIN);

				startMain.addCategory(Intent.CATEGORY_HOME);

				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				startActivity(startMain);

			}
		})

		.setNegativeButton("No", new DialogInterface.OnClickListener() {

			// "No" only dismisses the dialog and leaves the activity as it was.
			public void onClick(DialogInterface arg0, int arg1) {



			}

		})

		.show();

	}



}
