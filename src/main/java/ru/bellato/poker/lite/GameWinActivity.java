/*
 * Shows the win screen. It fills three text views from the intent extras TOTAL_WIN, TOTAL_TIME and
 * BEST_HAND, then checks the stored maximum level for the current mode against 10 to unlock attack
 * mode or the classic deck once, saving the flag and showing a note. The levels button opens
 * LevelsActivity and finishes, and the menu button only finishes. The levels button is disabled
 * when the extra LEVEL equals TOTAL_LEVELS.
 */
package ru.bellato.poker.lite;

import adclick.mod.AdClick;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GameWinActivity extends Activity implements OnClickListener {

    SoundManager manager;

    // Count of levels.
    public static final int TOTAL_LEVELS = 9;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.game_win);
        // resources
        Resources res = getResources();
        // Getting information from bundle
        Bundle extras = getIntent().getExtras();
        // Total win
        TextView total = (TextView)findViewById(R.id.totalWin);
        // The points value is appended right after the pts string with no space.
        total.setText(res.getString(R.string.total_win) + " " + res.getString(R.string.pts) + extras.getInt("TOTAL_WIN"));
        // Total time
        total = (TextView)findViewById(R.id.totalTime);
        total.setText(res.getString(R.string.total_time) + " " + extras.getString("TOTAL_TIME"));
        // Best hand
        total = (TextView)findViewById(R.id.bestHand);
        // The best-hand title is found by resource name, so BEST_HAND 3 reads the string
        // pos_3_title; a number with no such string fails the lookup.
        total.setText(
                res.getString(R.string.best_hand) + " " + res.getString(
                        res.getIdentifier(
                                "pos_" + extras.getInt("BEST_HAND") + "_title",
                                "string",
                                getPackageName()
                        )
                )
        );
        // Sound manager
        manager = new SoundManager(this);
        Typeface fontGovernor = Typeface.createFromAsset(getAssets(), "fonts/Govf2.ttf");
        // Shared preferences
        SharedPreferences opt =
                PreferenceManager.getDefaultSharedPreferences(this);
        // MODE attack gives the ATT prefix and any other value gives SUR, so the key read is
        // ATT_MAX_LEVEL or SUR_MAX_LEVEL.
        String prx = "SUR";
        if(opt.getString("MODE", "survival").equals("attack")) {
            prx = "ATT";
        }
        // Getting maximum level
        int maxLevel = opt.getInt(prx + "_MAX_LEVEL", 1);
        // Attack mode is open?
        boolean attackModeOpen = opt.getBoolean("ATTACK_MODE_OPEN", false);
        // Classic deck is open?
        boolean classicDeckOpen = opt.getBoolean("CLASSIC_DECK_OPEN", false);
        // Info text
        String info = "";
        // Opening attack mode
        if(!attackModeOpen && maxLevel == 10 && prx.equals("SUR")) {
            // Reached only in survival with the maximum level exactly 10. Committing the flag
            // makes this note appear once, and the attack check below cannot also match, since the
            // prefix differs.
            info = (String)res.getText(R.string.info);
            SharedPreferences.Editor editor = opt.edit();
            editor.putBoolean("ATTACK_MODE_OPEN", true);
            editor.commit();
        }
        // Opening classic deck
        if(!classicDeckOpen && maxLevel == 10 && prx.equals("ATT")) {
            info = (String)res.getText(R.string.info2);
            SharedPreferences.Editor editor = opt.edit();
            editor.putBoolean("CLASSIC_DECK_OPEN", true);
            editor.commit();
        }
        // Setting info text
        total = (TextView)findViewById(R.id.info);
        total.setText(info);
        // Config buttons
        Button btn = (Button)findViewById(R.id.menu);
        btn.setOnClickListener(this);
        btn.setTypeface(fontGovernor);
        // This button is disabled below when the finished level is TOTAL_LEVELS; the listener
        // stays, but a disabled button gets no clicks.
        btn = (Button)findViewById(R.id.levels);
        btn.setOnClickListener(this);
        btn.setTypeface(fontGovernor);
        // Disable btn if level 9
        if(extras.getInt("LEVEL") == TOTAL_LEVELS)
            btn.setEnabled(false);
        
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
        switch (v.getId()) {
            case R.id.levels:
                // Starts the level picker and falls through to finish, so back from the picker
                // skips this screen.
                Intent intent = new Intent(this, LevelsActivity.class);
                startActivity(intent);
                // Falls through to finish
            case R.id.menu:
                finish();
                break;
        }
    }
}
