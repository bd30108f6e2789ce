/*
 * Shows a list of apps fetched from a server and opens a detail screen for the one tapped.
 * onCreate creates the handler and starts DoLoadData, which posts to the server on a background
 * thread. It then splits the reply into App records and binds them to the list through
 * MySimpleArrayAdapter. For each row the adapter builds, a GetImageBitmap task downloads that
 * row's image and sets it when done. A tap copies the row's image, name, description and store URL
 * into an Intent for AppDescActivity. The handler, set in onCreate before the first task starts,
 * queues each task's view updates.
 */
package com.dordevex.tenscienceanimationch1p1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class RedLinkActivity extends Activity {

    /**
     * Created on the main thread in onCreate. Both tasks post their view updates through it, so it
     * must be set before either task runs.
     */
    private Handler handler;

    /**
     * One app record parsed from the server reply. The constructor takes the fields in the reply's
     * order: name, description, image URL, store URL.
     */
    private class App {
        private String imageUrl, name, desc, storeUrl;

        public App(String name, String desc, String imageUrl, String storeUrl) {
            this.name = name;
            this.desc = desc;
            this.imageUrl = imageUrl;
            this.storeUrl = storeUrl;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getStoreUrl() {
            return storeUrl;
        }
    }

    /**
     * Fetches the app list once and fills the list view. The network call runs off the main thread
     * while a progress dialog covers the screen.
     */
    private class DoLoadData extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        DoLoadData(){
            // Rewrites the shared server link to the base link plus the load_data.php script, so
            // doInBackground posts to that script. This runs on the calling thread when the task
            // is built.
            LibraryManager.setServerLink(LibraryManager.getPartServerLink()+"load_data.php");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog =  ProgressDialog.show(RedLinkActivity.this, "Please wait...", "Loading Data...");
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = null;

            try {
                // Any exception is logged and leaves result null, which onPostExecute treats as
                // nothing to show.
                result = LibraryManager.networkPost(LibraryManager.getServerLink(), null);
            } catch (Exception e) {
                Log.e("NetworkPost Exception: ", e.getMessage());
            }

            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            // Dismissed before the result is checked, so the dialog also closes when loading
            // failed.
            progressDialog.dismiss();

            handler.post(new Runnable() {
                public void run() {
                    // Nothing to show when loading failed
                    if (result == null)
                        return;

                    ListView listView = (ListView)findViewById(R.id.app_list);
                    // Records are split on "12345" and fields on "54321". For example,
                    // "A54321a54321i54321s12345B54321b54321j54321t" gives two apps. Each record
                    // needs at least four fields, in the order name, description, image URL, store
                    // URL; a record with fewer is skipped.
                    String[] apps = result.split("12345");
                    ArrayList<App> appsObj = new ArrayList<App>();

                    for (int i=0; i < apps.length; i++) {
                        String[] fields = apps[i].split("54321");
                        if (fields.length >= 4)
                            appsObj.add(new App(fields[0], fields[1], fields[2], fields[3]));
                    }

                    // Only records that parsed are passed on, so the list can be shorter than the
                    // number of split pieces, or empty.
                    MySimpleArrayAdapter mySimpleArrayAdapter = new MySimpleArrayAdapter(RedLinkActivity.this, appsObj.toArray(new App[0]));
                    listView.setAdapter(mySimpleArrayAdapter);

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Intent intent = new Intent(RedLinkActivity.this, AppDescActivity.class);
                            // The casts assume the row's children are, in order, the image, name,
                            // description and store URL views. The extras are read from what the
                            // row shows, not from the App objects.
                            RelativeLayout appview = (RelativeLayout) view;

                            ImageView itemImageView = (ImageView) appview.getChildAt(0);
                            Bitmap itemBitmap = itemImageView.getDrawable() == null ? null : ((BitmapDrawable) itemImageView.getDrawable()).getBitmap();
                            ByteArrayOutputStream blob = new ByteArrayOutputStream();
                            byte[] byteArr = null;
                            // PNG is lossless, so the quality argument of 0 is ignored. If the
                            // image is not loaded or compression fails, the AppImage extra is null.
                            if (itemBitmap != null && itemBitmap.compress(Bitmap.CompressFormat.PNG, 0, blob))
                                byteArr = blob.toByteArray();
                            intent.putExtra("AppImage", byteArr);

                            TextView appName = (TextView) appview.getChildAt(1);
                            intent.putExtra("AppName", appName.getText());

                            TextView appDesc = (TextView) appview.getChildAt(2);
                            intent.putExtra("AppDesc", appDesc.getText());

                            TextView appStoreUrl = (TextView) appview.getChildAt(3);
                            intent.putExtra("AppStoreUrl", appStoreUrl.getText());

                            startActivity(intent);
                        }
                    });
                }
            });
        }
    }

    /**
     * Downloads one image URL and puts the decoded bitmap into the ImageView of the row it was
     * built for.
     */
    private class GetImageBitmap extends AsyncTask<String, Void, Bitmap> {
        private View rowView;

        public GetImageBitmap(View view) {
            rowView = view;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            URL url;
            Bitmap bitmap = null;

            // A bad URL or an I/O error is logged and leaves bitmap null.
            // BitmapFactory.decodeStream also returns null for data it cannot decode.
            try {
                url = new URL(strings[0]);
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                // try-with-resources closes the stream, and finally disconnects even when decoding
                // throws.
                try (InputStream inputStream =  connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } finally {
                    connection.disconnect();
                }
            } catch (MalformedURLException e) {
                Log.e("MalformedURLException: ", e.getMessage());
            } catch (IOException e) {
                Log.e("IOException: ", e.getMessage());
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(final Bitmap result) {
            super.onPostExecute(result);

            handler.post(new Runnable() {
                public void run() {
                    ImageView img = (ImageView) rowView.findViewById(R.id.app_view_image);
                    img.setImageBitmap(result);
                }
            });
        }
    }

    /**
     * Binds App records to rows of the app_view layout. values is the same array that is handed to
     * the superclass.
     */
    private class MySimpleArrayAdapter extends ArrayAdapter<App> {
        private final Context context;
        private final App[] values;

        public MySimpleArrayAdapter(Context context, App[] values) {
            super(context, R.layout.app_view, values);
            this.context = context;
            this.values = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on each call and convertView is ignored. Each call also starts
            // its own image download, so a row's image stays empty until that task finishes.
            View rowView = inflater.inflate(R.layout.app_view, parent, false);
            TextView appview_name = (TextView) rowView.findViewById(R.id.app_view_name);
            appview_name.setText(values[position].getName());
            TextView appview_desc = (TextView) rowView.findViewById(R.id.app_view_desc);
            appview_desc.setText(values[position].getDesc());
            TextView appview_store_url = (TextView) rowView.findViewById(R.id.app_view_store_url);
            // The store URL is shown in the row because the click listener reads it back from
            // child 3.
            appview_store_url.setText(values[position].getStoreUrl());

            (new GetImageBitmap(rowView)).execute(values[position].getImageUrl());

            return rowView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_link);
        handler = new Handler();
        // Starts the load only after the content view and handler exist, since the task looks up
        // app_list and posts through handler.
        new DoLoadData().execute();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.red_link, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }
}
