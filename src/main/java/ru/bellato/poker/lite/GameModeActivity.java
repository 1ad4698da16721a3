/*
 * Mode selection screen. Survival and attack store the chosen MODE in default preferences and move
 * on to LevelsActivity, while tutorial opens TutorialActivity on top. Attack opens only when
 * ATTACK_MODE_OPEN is set or DEV_MODE is on; otherwise a toast says it is locked. An ad banner is
 * shown in the AdBox layout.
 */
package ru.bellato.poker.lite;

import adclick.mod.AdClick;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Toast;

public class GameModeActivity extends Activity implements OnClickListener {
	
	/**
	 * Read from DEV_MODE in onCreate; when true, attack mode opens even while it is locked.
	 */
	private boolean devMode = false;
	SoundManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.mode);        
                 
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Govf2.ttf");        
                
        Button survival = (Button) findViewById(R.id.survival);
        survival.setOnClickListener(this);
        survival.setTypeface(face);
         
        Button attack = (Button) findViewById(R.id.attack);
        attack.setOnClickListener(this);
        attack.setTypeface(face);
        
        Button tutorial = (Button) findViewById(R.id.tutorial);
        tutorial.setOnClickListener(this);
        tutorial.setTypeface(face);
                
        manager = new SoundManager(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        SharedPreferences opt = PreferenceManager.getDefaultSharedPreferences(this);
    	devMode = opt.getBoolean("DEV_MODE", false);

	    AdClick ADS = new AdClick();    
	    // The ad helper is configured through static fields before ShowAD is called.
	    AdClick.CONTX  = this;
	    AdClick.PUB_ID = "YOUR_PUB_ID";
	    AdClick.AdBox  = (LinearLayout) findViewById(R.id.AdBox);
        ADS.ShowAD();
    }
    
    private void lockMessage() {  	
    	Toast toast = Toast.makeText(this, getResources().getText(R.string.lock_mode_message), Toast.LENGTH_SHORT);      
		toast.show();    	
    }
    
	@Override
	public void onClick(View v) { 
		// The deal sound plays on every tap, including a tap on the locked attack button.
		manager.playSound(SoundManager.DEAL);
		
		Intent levels = new Intent(this, LevelsActivity.class);
		SharedPreferences opt = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = opt.edit();
		
    	switch (v.getId()) {
    	
	    	case R.id.survival:
	    		editor.putString("MODE", "survival");
	    		// commit writes MODE before LevelsActivity starts, so later screens such as
	    		// GameActivity read the new mode.
	    		editor.commit();
	    		
	    		startActivity(levels);
    			finish(); 
    			break;
    			
    		case R.id.attack:
    			boolean attackModeOpen = opt.getBoolean("ATTACK_MODE_OPEN", false);
    			
    			if (!attackModeOpen) { 
        			if (!devMode) {
		    			lockMessage();
		    			// A locked attack button leaves the screen as it is; break skips the mode
		    			// write and the navigation.
		    			break;
	    			}
	    		}
    			editor.putString("MODE", "attack");
	    		editor.commit();
	    		
	        	startActivity(levels);    	    		
	    		finish(); 
    			break;
    			
	    	case R.id.tutorial:
	    		Intent tutorial = new Intent(this, TutorialActivity.class);
	    		
	    		// There is no finish here, so backing out of the tutorial returns to this screen.
	    		startActivity(tutorial);
	    		
	    		break;
    	}
	}
}
