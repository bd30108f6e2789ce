/*
 * Shows the splash layout for three seconds, then closes it and opens GridViewActivity.
 */
package com.dordevex.tenscienceanimationch1p1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
              try{
                  // Runs on a separate thread so the 3000 ms wait does not block the main thread.
                  // If the thread is interrupted, neither finish nor the launch happens.
                  Thread.sleep(3000);
                  finish();
                  Intent intent= new Intent(SplashScreen.this.getApplicationContext(),GridViewActivity.class);
                  startActivity(intent);
              } catch (InterruptedException e)
              {

              }
            }
        });
        thread.start();

    }

}
