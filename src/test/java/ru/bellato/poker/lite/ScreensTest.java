/*
 * Covers the screens around the game: the mode choice and its locks, the level list, the results
 * and game-over screens, the deck options and the about screen's hidden switch. Each test writes
 * the default preferences the screens read, starts a screen with Robolectric, clicks its views and
 * checks the stored preferences, the next started screen, toasts and whether the screen finishes.
 * Helpers here find a shown text, the ad box and the click sound by reflection.
 */
package ru.bellato.poker.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.bellato.poker.lite.GameActivityTest.NOTHING;
import static ru.bellato.poker.lite.GameActivityTest.deal;
import static ru.bellato.poker.lite.GameActivityTest.drawable;
import static ru.bellato.poker.lite.GameActivityTest.face;
import static ru.bellato.poker.lite.GameActivityTest.prefs;
import static ru.bellato.poker.lite.GameActivityTest.runUntil;
import static ru.bellato.poker.lite.GameActivityTest.state;
import static ru.bellato.poker.lite.GameActivityTest.text;
import static ru.bellato.poker.lite.MenuActivityTest.open;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Whether the screen's SoundManager played the deal sound, the sound of every button. */
    static boolean clickSounded(Activity screen) {
        try {
            // getDeclaredField looks only at the screen's own class, so the manager field must be
            // declared there and not in a superclass.
            Field manager = screen.getClass().getDeclaredField("manager");
            manager.setAccessible(true);
            Field pool = SoundManager.class.getDeclaredField("pool");
            pool.setAccessible(true);
            // Reads the SoundPool inside that manager and asks its shadow whether the deal sound
            // was played.
            return shadowOf((SoundPool) pool.get(manager.get(screen))).wasResourcePlayed(R.raw.deal);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static boolean shows(View view, String text) {
        // Buttons are TextViews too; the whole text must match exactly.
        if (view instanceof TextView) return text.equals(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first search of the view tree, stopping at the first match.
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    static void assertAd(Activity screen) {
        // The ad box must hold exactly one child view.
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.AdBox)).getChildCount());
    }

    static String started(Activity from) {
        // Removes the intent it returns, so a second call sees the next one or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void modeChoiceStoresSurvivalAndOpensTheTutorial() {
        GameModeActivity mode = Robolectric.setupActivity(GameModeActivity.class);
        assertAd(mode);
        Activity tutorial = open(mode, R.id.tutorial);
        // The tutorial button plays the click sound on the mode screen.
        assertTrue(clickSounded(mode));
        assertEquals(TutorialActivity.class, tutorial.getClass());
        for (int i = 1; i <= 4; i++) {
            // Each of tut_block1 to tut_block4 must appear as the full text of some TextView.
            String block = text(tutorial.getResources().getIdentifier("tut_block" + i, "string", ResourcesLoader.PACK));
            assertTrue(block, shows(tutorial.getWindow().getDecorView(), block));
        }
        // Opening the tutorial leaves the mode screen open.
        assertFalse(mode.isFinishing());

        mode.findViewById(R.id.survival).performClick();
        assertEquals("survival", prefs().getString("MODE", null));
        assertEquals(LevelsActivity.class.getName(), started(mode));
        assertTrue(mode.isFinishing());
    }

    @Test
    public void attackOpensOnlyWithAttackModeOpenOrDevMode() {
        GameModeActivity mode = Robolectric.setupActivity(GameModeActivity.class);
        mode.findViewById(R.id.attack).performClick();
        // Attack stays locked without the flags below: a toast explains it, the sound still plays,
        // and neither a screen nor MODE is set.
        assertEquals(text(R.string.lock_mode_message), ShadowToast.getTextOfLatestToast());
        assertTrue(clickSounded(mode));
        assertNull(started(mode));
        assertNull(prefs().getString("MODE", null));

        // ATTACK_MODE_OPEN unlocks attack; the screen is built again after each preference change.
        prefs().edit().putBoolean("ATTACK_MODE_OPEN", true).commit();
        mode = Robolectric.setupActivity(GameModeActivity.class);
        mode.findViewById(R.id.attack).performClick();
        assertEquals("attack", prefs().getString("MODE", null));
        assertEquals(LevelsActivity.class.getName(), started(mode));

        // clear() drops MODE and ATTACK_MODE_OPEN, so DEV_MODE alone must unlock attack here.
        prefs().edit().clear().putBoolean("DEV_MODE", true).commit();
        mode = Robolectric.setupActivity(GameModeActivity.class);
        mode.findViewById(R.id.attack).performClick();
        assertEquals("attack", prefs().getString("MODE", null));
        assertEquals(LevelsActivity.class.getName(), started(mode));
    }

    static int enabledLevels(Activity levels) {
        int enabled = 0;
        // Level buttons run from level_1 to level_TOTAL_LEVELS.
        for (int i = 1; i <= GameWinActivity.TOTAL_LEVELS; i++) {
            View button = levels.findViewById(levels.getResources().getIdentifier("level_" + i, "id", ResourcesLoader.PACK));
            if (button.isEnabled()) {
                // The enabled buttons must be a prefix, the n-th enabled one being level_n: with
                // 1, 2 and 4 enabled, level_4 would be the third and fail.
                assertEquals(i, ++enabled);
            }
        }
        return enabled;
    }

    @Test
    public void levelButtonsFollowTheModesMaxLevelOrDevModeAndStartTheLevel() {
        prefs().edit().putString("MODE", "attack").putInt("SUR_MAX_LEVEL", 5).putInt("ATT_MAX_LEVEL", 3).commit();
        // In attack mode ATT_MAX_LEVEL decides, so 3, not the survival 5.
        assertEquals(3, enabledLevels(Robolectric.setupActivity(LevelsActivity.class)));
        prefs().edit().putBoolean("DEV_MODE", true).commit();
        // DEV_MODE enables all 9 levels.
        assertEquals(9, enabledLevels(Robolectric.setupActivity(LevelsActivity.class)));
        prefs().edit().putBoolean("DEV_MODE", false).putString("MODE", "survival").commit();
        LevelsActivity levels = Robolectric.setupActivity(LevelsActivity.class);
        // Back in survival, SUR_MAX_LEVEL of 5 applies.
        assertEquals(5, enabledLevels(levels));
        assertAd(levels);

        GameActivity game = (GameActivity) open(levels, R.id.level_2);
        assertTrue(clickSounded(levels));
        assertTrue(levels.isFinishing());
        // The chosen level is stored before the game starts, and the game uses it: survival level
        // 2 loads 32 bricks.
        assertEquals(2, prefs().getInt("LEVEL", 0));
        runUntil(game, () -> state(game).loaded);
        assertEquals(32, state(game).bricks.size());
    }

    static GameWinActivity results(String mode, int level) {
        // Unlocks the level after the one won in that mode, then builds the results screen with
        // the extras that the game sends on an empty board.
        prefs().edit().putString("MODE", mode).putInt(mode.equals("attack") ? "ATT_MAX_LEVEL" : "SUR_MAX_LEVEL", level + 1).commit();
        Intent extras = new Intent().putExtra("TOTAL_WIN", 45).putExtra("TOTAL_TIME", "00:01:02")
                .putExtra("BEST_HAND", 6).putExtra("LEVEL", level);
        return Robolectric.buildActivity(GameWinActivity.class, extras).setup().get();
    }

    static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void resultsShowTheGameAndOpenTheLevels() {
        GameWinActivity win = results("survival", 4);
        assertEquals("Total win: $45", shown(win, R.id.totalWin));
        assertEquals("Total time: 00:01:02", shown(win, R.id.totalTime));
        // BEST_HAND 6 is shown by its pay-table title.
        assertEquals("Best hand: Full house", shown(win, R.id.bestHand));
        // Below the last level the info line stays empty.
        assertEquals("", shown(win, R.id.info));
        assertAd(win);
        win.findViewById(R.id.levels).performClick();
        assertTrue(clickSounded(win));
        assertEquals(LevelsActivity.class.getName(), started(win));
        assertTrue(win.isFinishing());

        win = results("survival", 4);
        win.findViewById(R.id.menu).performClick();
        // Menu only finishes the results screen, without starting another.
        assertNull(started(win));
        assertTrue(win.isFinishing());
    }

    @Test
    public void lastLevelsUnlockAttackModeThenTheClassicDeck() {
        GameWinActivity win = results("survival", 9);
        // Winning survival level 9 shows the info text, disables the levels button and opens
        // attack mode.
        assertEquals(text(R.string.info), shown(win, R.id.info));
        assertFalse(win.findViewById(R.id.levels).isEnabled());
        assertTrue(prefs().getBoolean("ATTACK_MODE_OPEN", false));
        assertFalse(prefs().getBoolean("CLASSIC_DECK_OPEN", false));

        // Preferences carry over within a test, so attack is already open; its level 9 unlocks the
        // classic deck.
        win = results("attack", 9);
        assertEquals(text(R.string.info2), shown(win, R.id.info));
        assertTrue(prefs().getBoolean("CLASSIC_DECK_OPEN", false));
    }

    @Test
    public void gameOverTriesAgainOrCloses() {
        GameOverActivity over = Robolectric.setupActivity(GameOverActivity.class);
        assertAd(over);
        over.findViewById(R.id.tryAgain).performClick();
        assertTrue(clickSounded(over));
        assertEquals(GameActivity.class.getName(), started(over));
        assertTrue(over.isFinishing());

        over = Robolectric.setupActivity(GameOverActivity.class);
        over.findViewById(R.id.menu).performClick();
        assertNull(started(over));
        assertTrue(over.isFinishing());
    }

    @Test
    public void classicDeckOpensOnlyWithClassicDeckOpenOrDevMode() {
        OptionsActivity options = Robolectric.setupActivity(OptionsActivity.class);
        assertAd(options);
        // The first deck is selected by default.
        assertTrue(options.findViewById(R.id.deck_1).isSelected());
        options.findViewById(R.id.deck_2).performClick();
        assertTrue(clickSounded(options));
        // Without CLASSIC_DECK_OPEN or DEV_MODE the second deck is refused: DECK_NAME stays unset
        // and deck_1 stays selected.
        assertEquals(text(R.string.lock_deck_message), ShadowToast.getTextOfLatestToast());
        assertEquals("fun", prefs().getString("DECK_NAME", "fun"));
        assertTrue(options.findViewById(R.id.deck_1).isSelected());

        prefs().edit().putBoolean("DEV_MODE", true).commit();
        options = Robolectric.setupActivity(OptionsActivity.class);
        options.findViewById(R.id.deck_2).performClick();
        // DEV_MODE lets either deck be chosen; the second stores c, the first stores fun.
        assertEquals("c", prefs().getString("DECK_NAME", "fun"));
        options.findViewById(R.id.deck_1).performClick();
        assertEquals("fun", prefs().getString("DECK_NAME", "fun"));

        prefs().edit().putBoolean("DEV_MODE", false).putBoolean("CLASSIC_DECK_OPEN", true).commit();
        options = Robolectric.setupActivity(OptionsActivity.class);
        options.findViewById(R.id.deck_2).performClick();
        assertEquals("c", prefs().getString("DECK_NAME", "fun"));
        // Picking the second deck moves the selection to it.
        assertTrue(options.findViewById(R.id.deck_2).isSelected());
        assertFalse(options.findViewById(R.id.deck_1).isSelected());

        GameActivity game = Robolectric.setupActivity(GameActivity.class);
        // DECK_NAME is the prefix of the card drawables: before a deal the slots show the c deck's
        // back, c_deck.
        assertEquals(drawable("c_deck"), face(game, 0));
        deal(game, NOTHING);
        // After a deal, slot 1 shows NOTHING's second card, suit 1 rank 2, from the same deck.
        assertEquals(drawable("c_1_2"), face(game, 1));
    }

    @Test
    public void aboutMenuKeyTogglesDevModeWhichOpensAttack() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertAd(about);
        about.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // The menu key on the about screen flips DEV_MODE and reports it in a toast.
        assertEquals("DEV MODE: on", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("DEV_MODE", false));

        GameModeActivity mode = Robolectric.setupActivity(GameModeActivity.class);
        mode.findViewById(R.id.attack).performClick();
        // While DEV_MODE is on, attack opens without ATTACK_MODE_OPEN.
        assertEquals(LevelsActivity.class.getName(), started(mode));

        about.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // A second press turns it off again.
        assertEquals("DEV MODE: off", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("DEV_MODE", true));
    }
}
