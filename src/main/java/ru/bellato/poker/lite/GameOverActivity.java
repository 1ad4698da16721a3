/*
 * Shows the game-over screen as a full-screen layout with two buttons in a custom font and an ad
 * box. Either button plays the deal sound first. Try again opens a fresh GameActivity and then
 * finishes this screen, while menu only finishes it. The sound manager created in onCreate is
 * released in onDestroy.
 */
package ru.bellato.poker.lite;

import adclick.mod.AdClick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

public class GameOverActivity extends Activity implements OnClickListener {

    private SoundManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.game_over);
        // Created before the buttons are wired, so onClick always finds it; onDestroy releases it.
        manager = new SoundManager(this);
        // Fonts
        Typeface fontGovernor = Typeface.createFromAsset(getAssets(), "fonts/Govf2.ttf");

        Button btn = (Button)findViewById(R.id.menu);
        btn.setOnClickListener(this);
        btn.setTypeface(fontGovernor);
        btn = (Button)findViewById(R.id.tryAgain);
        btn.setOnClickListener(this);
        btn.setTypeface(fontGovernor);
        
        // Ad
		AdClick ADS = new AdClick();
	    ADS.CONTX = this;
	    ADS.PUB_ID = "YOUR_PUB_ID";
	    ADS.AdBox = (LinearLayout)findViewById(R.id.AdBox);
	    ADS.ShowAD();
    }

    @Override
    protected void onDestroy() {
        manager.clear();
        super.onDestroy();
    }
    
    @Override
    public void onClick(View v) {
        // The sound plays for both buttons before the switch picks the action.
        manager.playSound(SoundManager.DEAL);
        switch (v.getId()) {
            case R.id.tryAgain:
                Intent intent = new Intent(this, GameActivity.class);
                startActivity(intent);
                // Falls through to finish
            case R.id.menu:
                // Finishing removes this screen from the back stack, so after try again the back
                // key does not return here.
                finish();
                break;
        }
    }
}
