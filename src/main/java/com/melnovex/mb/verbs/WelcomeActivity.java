/*
 * Shows a splash layout, then opens MainActivity and closes itself once a background thread's wait
 * ends; a touch ends the wait early.
 */
package com.melnovex.mb.verbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

public class WelcomeActivity extends Activity {

    /**
     * Volatile so the splash thread sees the UI thread's write from onTouchEvent.
     */
    protected volatile boolean _active = true;
    /**
     * Compared with the loop's counter, not with elapsed milliseconds.
     */
    protected int _splashTime = 200;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);


        Thread splashThread = new Thread() {


            @Override
            public void run() {
                try {
                    int waited = 0;
                    // Each pass sleeps 350 ms but adds only 100, so a limit of 200 takes two
                    // passes, about 700 ms.
                    while (_active && (waited < _splashTime)) {
                        sleep(350);
                        if (_active) {
                            waited += 100;
                        }
                    }

                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    // Runs after a timeout, a touch or an interrupt alike.
                    finish();


                    Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(mainIntent);

                }



            }
        };

        splashThread.start();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The loop stops after its current sleep, without counting it.
            _active = false;

        }

        return true;
    }
}
