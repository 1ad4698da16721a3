/*
 * Shows the pay table layout full screen with no title bar; the window feature and flags are set
 * before setContentView, since Android rejects requestWindowFeature once content has been added.
 */
package ru.bellato.poker.lite;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * The pay table: every hand with its points, opened by the menu key in a game.
 */
public class TableActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.table);
    }
}
