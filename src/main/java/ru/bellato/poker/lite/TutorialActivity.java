/*
 * Shows the tutorial layout full screen without a title bar, with the same window setup as the pay
 * table; ScreensTest checks that its four text blocks appear.
 */
package ru.bellato.poker.lite;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * The tutorial: how the hands, the bonus and the bombs play.
 */
public class TutorialActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.tutorial);
    }
}
