/*
 * Stand-in for the AdClick ad service, which is not available here: it shows no real ads,
 * only a plain placeholder in the box a screen hands it.
 */
package adclick.mod;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdClick {

    public static Context CONTX;

    public static String PUB_ID;

    public static LinearLayout AdBox;

    public void ShowAD() {
        TextView placeholder = new TextView(CONTX);
        placeholder.setText("Ad");
        AdBox.addView(placeholder);
    }
}
