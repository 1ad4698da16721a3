/*
 * Shows the main menu and routes its four clickable views. Start opens GameModeActivity, options
 * opens OptionsActivity, the logo opens AboutActivity and exit ends the process. Each click plays
 * the deal sound first.
 */
package ru.bellato.poker.lite;

import adclick.mod.AdClick;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class MenuActivity extends Activity implements OnClickListener {

    private SoundManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Expand Activity to fullscreen
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.menu);
        // Buttons listeners
        findViewById(R.id.start).setOnClickListener(this);
        findViewById(R.id.options).setOnClickListener(this);
        findViewById(R.id.logo).setOnClickListener(this);
        findViewById(R.id.exit).setOnClickListener(this);
        // Create sound manager
        manager = new SoundManager(this);
        // Controll music volume
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // Ad
		AdClick ADS = new AdClick();
	    ADS.CONTX = this;
	    ADS.PUB_ID = "YOUR_PUB_ID";
	    ADS.AdBox = (LinearLayout)findViewById(R.id.AdBox);
	    ADS.ShowAD();
    }
    
    @Override
    public void onClick(View v) {
        // The sound is requested before the switch, so it plays even for exit, though the process
        // may end before it is heard.
        manager.playSound(SoundManager.DEAL);
        Intent intent = null;
        switch (v.getId()) {
            // This screen is not finished when another opens, so back from those screens returns
            // to the menu.
            case R.id.start:
                intent = new Intent(this, GameModeActivity.class);
                startActivity(intent);
                break;
            case R.id.options:
                intent = new Intent(this, OptionsActivity.class);
                startActivity(intent);
                break;
            case R.id.logo:
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.exit:
                // System.exit stops the whole process at once, so no onDestroy runs and any other
                // activities on the stack end with it.
                System.exit(0);
                break;
        }
    }
}
