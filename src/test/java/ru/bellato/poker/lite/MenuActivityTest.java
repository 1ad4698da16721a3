/*
 * Checks that the main menu shows its ad box and that its start, options and logo views open the
 * game mode, options and about screens, with the click sound on start.
 */
package ru.bellato.poker.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /** Clicks the view and opens the screen that the click started. */
    static Activity open(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        // Takes and removes the next started intent; the click must start a screen, or next is
        // null.
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen;
        try {
            screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // The same intent builds the new screen, so its extras reach onCreate; setup takes it to
        // resumed.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void menuOpensModeOptionsAndAbout() {
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        ScreensTest.assertAd(menu);
        Activity mode = open(menu, R.id.start);
        assertEquals(GameModeActivity.class, mode.getClass());
        assertNotNull(mode.findViewById(R.id.survival));
        // Checked on the menu, whose sound manager played the click.
        assertTrue(ScreensTest.clickSounded(menu));
        Activity options = open(menu, R.id.options);
        assertEquals(OptionsActivity.class, options.getClass());
        assertNotNull(options.findViewById(R.id.deck_1));
        Activity about = open(menu, R.id.logo);
        assertEquals(AboutActivity.class, about.getClass());
    }
}
