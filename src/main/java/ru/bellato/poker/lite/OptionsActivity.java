/*
 * Shows the deck choice. Two buttons reflect and set the DECK_NAME preference: fun for the first
 * and c for the second, and any stored value other than fun marks the second as selected. The
 * second deck can be chosen only once CLASSIC_DECK_OPEN is true, which GameWinActivity sets, or in
 * dev mode; otherwise a short toast explains the lock and the stored choice stays.
 */
package ru.bellato.poker.lite;

import adclick.mod.AdClick;

import android.app.Activity;
import android.content.SharedPreferences;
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

public class OptionsActivity extends Activity implements OnClickListener {

    SoundManager manager;

    /**
     * Default preferences, fetched in onCreate and reused by onClick to read the unlock flag and
     * write the deck.
     */
    SharedPreferences opt;

    /**
     * Read once in onCreate, so a change to dev mode takes effect only when this screen is opened
     * again.
     */
    private boolean devMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.options);
        // Sound manager
        manager = new SoundManager(this);
        // Controll music volume
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Buttons
        Button pic1 = (Button)findViewById(R.id.deck_1);
        pic1.setOnClickListener(this);
        Button pic2 = (Button)findViewById(R.id.deck_2);
        pic2.setOnClickListener(this);
        // Getting selected deck
        opt = PreferenceManager.getDefaultSharedPreferences(this);
        // Setting current
        if(opt.getString("DECK_NAME", "fun").equals("fun"))
            pic1.setSelected(true);
        else
            pic2.setSelected(true);
        // Dev mode
        devMode = opt.getBoolean("DEV_MODE", false);
        
        // Ad
		AdClick ADS = new AdClick();
	    ADS.CONTX = this;
	    ADS.PUB_ID = "YOUR_PUB_ID";
	    ADS.AdBox = (LinearLayout)findViewById(R.id.AdBox);
	    ADS.ShowAD();
    }
    
    @Override
    public void onClick(View v) {
        manager.playSound(SoundManager.DEAL);
        // Preferences
        SharedPreferences.Editor editor = opt.edit();
        // Buttons
        Button pic1 = (Button)findViewById(R.id.deck_1);
        Button pic2 = (Button)findViewById(R.id.deck_2);
        // Setting preferences
        switch (v.getId()) {
		    // An editor is opened on every click but committed only when a deck is actually
		    // stored.
		    case R.id.deck_1:
		    	editor.putString("DECK_NAME", "fun");
		        editor.commit();
		        // The other button is deselected first, so only the chosen deck shows as selected.
		        pic2.setSelected(false);
		        pic1.setSelected(true);
		        break;
		    case R.id.deck_2:
		    	// Classic deck opened?
		        boolean classicDeckOpen = opt.getBoolean("CLASSIC_DECK_OPEN", false);
		        // The unlock flag is read on each click rather than cached, so an unlock saved
		        // after this screen opened counts at once.
		        if(classicDeckOpen || devMode) {
		        	editor.putString("DECK_NAME", "c");
			        editor.commit();
			        pic1.setSelected(false);
			        pic2.setSelected(true);
		        } else
		        	lockMessage();
		        break;
		}
    }

    private void lockMessage() {
        Toast toast = Toast.makeText(this, getResources().getText(R.string.lock_deck_message), Toast.LENGTH_SHORT);
        toast.show();
    }
}
