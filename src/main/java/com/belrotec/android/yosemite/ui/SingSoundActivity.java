/*
 * Logs presses and releases of the sound button.
 */
package com.belrotec.android.yosemite.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.belrotec.magicbunny.R;

public class SingSoundActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singsound);
        ImageButton sSoundButton = this.findViewById(R.id.ssoundButton);
        if (sSoundButton == null) {
            return;
        }
        // Returning false leaves the touch unconsumed, so the button's normal pressed and click
        // handling still runs. If the layout has no such button, no listener is set.
        sSoundButton.setOnTouchListener((v, event) -> {
           if(event.getAction() == MotionEvent.ACTION_DOWN) {
               Log.e("SingSoundActivity", "ACTION_BUTTON_DOWN");
           } else if(event.getAction() == MotionEvent.ACTION_UP){
               Log.e("SingSoundActivity", "ACTION_BUTTON_UP");
           }
            return false;
        });

    }
}
