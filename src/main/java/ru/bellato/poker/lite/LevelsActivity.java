/*
 * Shows the level picker for the current mode. TOTAL_LEVELS buttons, found by the resource names
 * level_1 to level_9, are enabled up to the stored maximum level for that mode, or all of them in
 * dev mode. A click stores the chosen number under LEVEL in the default preferences, starts
 * GameActivity and finishes this screen.
 */
package ru.bellato.poker.lite;

import adclick.mod.AdClick;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

public class LevelsActivity extends Activity implements OnClickListener {

	SoundManager manager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
		);
		setContentView(R.layout.levels);
		// Fonts
		Typeface fontGovernor = Typeface.createFromAsset(getAssets(), "fonts/Govf2.ttf");
		// Resources
		Resources res = getResources();
		// Package name
		String pack = getPackageName();
		// Shared preferences
		SharedPreferences opt =
				PreferenceManager.getDefaultSharedPreferences(this);
		// MODE attack reads ATT_MAX_LEVEL and any other value reads SUR_MAX_LEVEL, with level 1
		// open when nothing is stored.
		String prx = "SUR";
        if(opt.getString("MODE", "survival").equals("attack")) {
        	prx = "ATT";
        }
        // Getting maximum level
        int maxLevel = opt.getInt(prx + "_MAX_LEVEL", 1);
        // Debug mode
		boolean devMode = opt.getBoolean("DEV_MODE", false);
		// Open all levels
		if(devMode)
			maxLevel = 10;
		// Setting levels buttons
        for(int i = 1; i <= GameWinActivity.TOTAL_LEVELS; i++) {
        	// Each button is looked up by building its id name from the loop index, so the layout
        	// must hold ids level_1 up to level_TOTAL_LEVELS.
        	Button btn = (Button)findViewById(res.getIdentifier("level_" + i, "id", pack));
            btn.setOnClickListener(this);
            btn.setText(String.valueOf(i));
            btn.setTypeface(fontGovernor);
            // Buttons above the maximum are disabled; for example, maxLevel 3 leaves 1 to 3
            // playable and 4 to 9 disabled.
            if(i > maxLevel)
            	btn.setEnabled(false);
        }
        // Sound manager
        manager = new SoundManager(this);
        // Controll music volume
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // Ad
		AdClick ADS = new AdClick();
	    ADS.CONTX = this;
	    ADS.PUB_ID = "YOUR_PUB_ID";
	    ADS.AdBox = (LinearLayout)findViewById(R.id.AdBox);
	    ADS.ShowAD();
	}

	@Override
	public void onClick(View v) {
		// Every enabled button here is a level button, so each click leads to a game start.
		manager.playSound(SoundManager.DEAL);
		// Starting game activity in depend on selected level
		Intent intent = new Intent(this, GameActivity.class);
		// Selected level
        SharedPreferences opt = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = opt.edit();
        // Setting of preferences
		switch (v.getId()) {
			case R.id.level_1:
				editor.putInt("LEVEL", 1);
				break;
			case R.id.level_2:
				editor.putInt("LEVEL", 2);
				break;
			case R.id.level_3:
				editor.putInt("LEVEL", 3);
				break;
			case R.id.level_4:
				editor.putInt("LEVEL", 4);
				break;
			case R.id.level_5:
				editor.putInt("LEVEL", 5);
				break;
			case R.id.level_6:
				editor.putInt("LEVEL", 6);
				break;
			case R.id.level_7:
				editor.putInt("LEVEL", 7);
				break;
			case R.id.level_8:
				editor.putInt("LEVEL", 8);
				break;
			case R.id.level_9:
				editor.putInt("LEVEL", 9);
				break;
		}
		// commit writes synchronously before GameActivity starts, and GameState reads LEVEL from
		// these preferences when it is built; a view matching no case leaves the previous LEVEL in
		// place.
		editor.commit();
        startActivity(intent);
        // Finishing removes the picker from the back stack, so leaving the game does not return
        // here.
        finish();
	}

}
