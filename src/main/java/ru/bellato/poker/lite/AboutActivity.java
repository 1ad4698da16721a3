/*
 * Shows a full-screen about screen without a title bar and places an AdClick banner in the AdBox
 * layout. The menu key flips a DEV_MODE flag kept in the default shared preferences.
 */
package ru.bellato.poker.lite;

import adclick.mod.AdClick;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

public class AboutActivity extends Activity implements View.OnKeyListener
{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, which is why it comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.about);
		AdClick ADS = new AdClick();
		// Context, id and container are static fields on AdClick, and all are assigned before
		// ShowAD is called.
		AdClick.CONTX = this;
		AdClick.PUB_ID = "YOUR_PUB_ID";
		AdClick.AdBox = (LinearLayout)findViewById(R.id.AdBox);
		ADS.ShowAD(); 
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false leaves the key event unconsumed.
		return false;
	}

	// The menu key toggles developer mode
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Each press reads the stored flag (false when absent), writes its inverse synchronously
		// with commit and shows the new state; for example, off becomes "DEV MODE: on". Returning
		// true consumes the press.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			SharedPreferences opt = PreferenceManager.getDefaultSharedPreferences(this);
			boolean devMode = opt.getBoolean("DEV_MODE", false);
			SharedPreferences.Editor editor = opt.edit();
			editor.putBoolean("DEV_MODE", !devMode);
			editor.commit();
			Toast toast = Toast.makeText(this, "DEV MODE: " + (!devMode ? "on" : "off"), Toast.LENGTH_SHORT);
			toast.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}	

}
