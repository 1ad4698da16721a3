/*
 * Drives GameActivity under Robolectric: each test picks a mode and level through the default
 * preferences, swaps the activity's private Random for one that returns chosen values, presses
 * buttons and draws frames until the asynchronous deal, bonus or bomb step settles. The helpers
 * here are shared with BoardRulesTest and ScreensTest. Cards are indexed suit times 13 plus rank,
 * and each card slot is checked by the drawable its background was created from, named by deck,
 * suit and rank.
 */
package ru.bellato.poker.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * View ids of the five card slots in hand order, used to read each slot's face.
     */
    static final int[] CARDS = {R.id.card_0, R.id.card_1, R.id.card_2, R.id.card_3, R.id.card_4};

    /** Index of a card in GameActivity's deck: suit 0..3, rank 0 (two) .. 12 (ace). */
    static int card(int suit, int rank) {
        // For example the jack of suit 2, rank 9, is 2 * 13 + 9 = 35; indices run from 0 to 3 * 13
        // + 12 = 51.
        return suit * 13 + rank;
    }

    /**
     * Two, four, six, eight and ten in mixed suits: no pair, straight or flush, so no win.
     */
    static final int[] NOTHING = {card(0, 0), card(1, 2), card(2, 4), card(3, 6), card(0, 8)};
    /**
     * A pair of jacks (rank 9) with a two, five and seven: the lowest winning hand, worth 5
     * points.
     */
    static final int[] JACKS = {card(0, 9), card(1, 9), card(2, 0), card(3, 3), card(0, 5)};

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static ActivityController<GameActivity> gameController(String mode, int level) {
        // commit writes synchronously, so the activity built next reads this mode and level.
        prefs().edit().putString("MODE", mode).putInt("LEVEL", level).commit();
        // setup takes the activity through create, start, resume and visible, so the views and the
        // GameState exist on return.
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    static GameActivity startGame(String mode, int level) {
        return gameController(mode, level).get();
    }

    static GameState state(GameActivity game) {
        // Available right after setup, before the level has loaded.
        return ((GameView) game.findViewById(R.id.gameFrame)).state;
    }

    /** Draws frames of the board and lets AsyncTasks and the main looper run until done holds. */
    static void runUntil(GameActivity game, BooleanSupplier done) {
        GameView view = game.findViewById(R.id.gameFrame);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // Fails after 30 seconds of wall time instead of spinning forever on a condition that
        // never comes true.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each draw runs GameState.drawState, which may start AsyncTasks for the current step.
            view.draw(canvas);
            // Idling the main looper runs what those tasks posted back to the UI thread.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives background threads time to progress before the next check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void frame(GameActivity game) {
        // One frame without idling the looper; enough where the tests expect the change inside
        // drawState itself, as when added bricks appear.
        game.findViewById(R.id.gameFrame).draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    }

    static GameActivity loadedGame(String mode, int level) {
        GameActivity game = startGame(mode, level);
        // Loading runs in the background; once loaded is true the tests find the bricks, cells and
        // background set.
        runUntil(game, () -> state(game).loaded);
        return game;
    }

    /** The next draws of the game's random come from cards, each checked against its bound. */
    static void stack(GameActivity game, int... cards) {
        // ConcurrentLinkedQueue lets a poll on any thread take the next value in order.
        Queue<Integer> next = new ConcurrentLinkedQueue<>();
        for (int c : cards) next.add(c);
        Random random = new Random() {
            @Override
            public int nextInt(int bound) {
                Integer c = next.poll();
                // Once the queue is empty, draws are random again, so a test stacks only what it
                // checks.
                if (c == null) return super.nextInt(bound);
                // A value at or past the bound fails at once instead of giving a result the game
                // could never draw.
                if (c >= bound) throw new IllegalStateException("card " + c + " is past nextInt(" + bound + ")");
                return c;
            }
        };
        try {
            // Set by reflection on the activity's private field named random; the stack applies to
            // draws made after this call.
            Field field = GameActivity.class.getDeclaredField("random");
            field.setAccessible(true);
            field.set(game, random);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void press(GameActivity game, int id) {
        // performClick also fires the click listener, so sounds and toasts follow as on a tap.
        game.findViewById(id).performClick();
    }

    static boolean drawEnabled(GameActivity game) {
        // Draw is disabled while a deal or bonus round plays, so its return to enabled marks the
        // end of the step.
        return game.findViewById(R.id.draw).isEnabled();
    }

    /** Presses Draw with the next cards stacked and waits for the deal to end. */
    static void deal(GameActivity game, int... cards) {
        // Stacking comes before the press, since the press starts the draws.
        stack(game, cards);
        press(game, R.id.draw);
        runUntil(game, () -> drawEnabled(game));
    }

    static String tip(GameActivity game) {
        return ((TextView) game.findViewById(R.id.tip)).getText().toString();
    }

    static int face(GameActivity game, int pos) {
        // The resource id the slot's background drawable was created from, compared with ids from
        // drawable().
        return shadowOf(game.findViewById(CARDS[pos]).getBackground()).getCreatedFromResId();
    }

    static int drawable(String name) {
        // Resolves a drawable by name, such as fun_0_9 or c_deck, in the app's package.
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "drawable", ResourcesLoader.PACK);
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static int lifeSum(GameState state) {
        // Free cells carry life -1, so a brick turning into a cell also lowers the sum; bomb
        // damage shows as the drop.
        int sum = 0;
        for (Brick b : state.bricks) sum += b.life;
        for (Brick b : state.cells) sum += b.life;
        return sum;
    }

    /** Deals jacks or better, opens the bonus and banks the points with the boom button. */
    static void bankJacks(GameActivity game) {
        deal(game, JACKS);
        // JACKS wins 5 points; NOTHING feeds the bonus round's cards.
        stack(game, NOTHING);
        press(game, R.id.bonus);
        runUntil(game, () -> drawEnabled(game));
        stack(game, NOTHING);
        // In the bonus the Draw button reads Boom, and pressing it banks the points as bombs; the
        // helper returns without waiting, so callers wait for what they need.
        press(game, R.id.draw);
    }

    @Test
    public void boardShowsLoadingThenLoadsTheLevelOfModeAndLevel() {
        // No wait for loaded here, so the first frame comes before the level exists.
        GameActivity game = startGame("attack", 2);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        game.findViewById(R.id.gameFrame).draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        // Before loading, the first text drawn in a frame is the loading string.
        assertEquals(text(R.string.loading), drawn.getDrawnTextEvent(0).text);

        GameState state = state(game);
        runUntil(game, () -> state.loaded);
        // Attack level 2 starts with 50 bricks and 50 free cells.
        assertEquals(50, state.bricks.size());
        assertEquals(50, state.cells.size());
        assertNotNull(state.background);
        drawn.resetCanvasHistory();
        game.findViewById(R.id.gameFrame).draw(canvas);
        // After loading the frame draws something; only a non-empty canvas history is checked.
        assertTrue(drawn.getDescription().length() > 0);
    }

    @Test
    public void drawDealsHoldsAndScoresTheHand() {
        GameActivity game = startGame("attack", 1);
        deal(game, JACKS);
        // The stacked values become the faces in slot order: slot 0 shows suit 0, rank 9.
        assertEquals(drawable("fun_0_9"), face(game, 0));
        assertEquals(drawable("fun_1_9"), face(game, 1));
        assertTrue(game.findViewById(R.id.bonus).isEnabled());
        // A winning deal shows the hand's title as a toast and its points in the tip.
        assertEquals(text(R.string.pos_1_title), ShadowToast.getTextOfLatestToast());
        assertEquals("Deal 1: Jacks or better win 5$", tip(game));

        press(game, R.id.card_0);
        press(game, R.id.card_1);
        // Pressing card 4 twice toggles its hold on and off again, leaving cards 0 and 1 held.
        press(game, R.id.card_4);
        press(game, R.id.card_4);
        assertEquals(drawable("hold_true"), shadowOf(game.findViewById(R.id.top_1_hold).getBackground()).getCreatedFromResId());
        assertEquals(drawable("hold_false"), shadowOf(game.findViewById(R.id.bottom_4_hold).getBackground()).getCreatedFromResId());
        // Deal 2 replaces cards 2..4 only; a third jack makes three of a kind.
        deal(game, card(2, 9), card(1, 2), card(3, 7));
        assertEquals(drawable("fun_0_9"), face(game, 0));
        assertEquals(drawable("fun_1_9"), face(game, 1));
        assertEquals(drawable("fun_2_9"), face(game, 2));
        assertEquals(drawable("fun_3_7"), face(game, 4));
        assertEquals("Deal 2: Three of a kind win 15$", tip(game));
    }

    @Test
    public void handsRankAsSearchHandsOrdersThem() {
        GameActivity game = startGame("attack", 1);
        int[][] hands = {
                // royal flush in suit 3, whose jack to ace are the deck's last four cards
                {card(3, 8), card(3, 9), card(3, 10), card(3, 11), card(3, 12)},
                {card(1, 3), card(1, 4), card(1, 5), card(1, 6), card(1, 7)},
                NOTHING,
                {card(0, 4), card(1, 4), card(2, 4), card(3, 4), card(0, 9)},
                {card(0, 6), card(1, 6), card(2, 6), card(0, 2), card(1, 2)},
                NOTHING,
                {card(0, 6), card(1, 6), card(2, 6), card(0, 2), card(1, 11)},
                {card(0, 6), card(1, 6), card(2, 2), card(0, 2), card(1, 11)},
                // a pair of tens is below jacks or better
                {card(0, 8), card(1, 8), card(2, 2), card(0, 4), card(1, 11)},
                {card(2, 0), card(2, 3), card(2, 5), card(2, 7), card(2, 11)},
                {card(0, 4), card(1, 5), card(2, 6), card(3, 7), card(0, 8)},
                JACKS,
        };
        // Pay-table position of each hand, matching pos_N_title, with 0 for no win: 9 royal flush,
        // 8 straight flush, 7 four of a kind, 6 full house, 5 flush, 4 straight, 3 three of a
        // kind, 2 two pair, 1 jacks or better.
        int[] ranks = {9, 8, 0, 7, 6, 0, 3, 2, 0, 5, 4, 1};
        for (int i = 0; i < hands.length; i++) {
            deal(game, hands[i]);
            // Deals count 1, 2, 3 and then start again at 1, so hand i is deal i % 3 + 1; for i =
            // 4 that is deal 2.
            String deal = text(game.getResources().getIdentifier("deal_" + (i % 3 + 1), "string", ResourcesLoader.PACK));
            if (ranks[i] == 0) {
                // A hand without a win leaves only the deal text in the tip.
                assertEquals(deal, tip(game));
            } else {
                String title = text(game.getResources().getIdentifier("pos_" + ranks[i] + "_title", "string", ResourcesLoader.PACK));
                assertTrue(tip(game), tip(game).startsWith(deal + " " + title + " win"));
            }
        }
    }

    @Test
    public void bonusRaisesKeepsOrLosesThePoints() {
        GameActivity game = startGame("attack", 1);
        // A flush wins 30 points.
        deal(game, card(1, 0), card(1, 3), card(1, 5), card(1, 7), card(1, 11));
        // Slot 0 takes the first value face up, while slot 1 stays face down until picked.
        stack(game, card(0, 5), card(1, 9), card(2, 1), card(3, 2), card(0, 12));
        press(game, R.id.bonus);
        runUntil(game, () -> drawEnabled(game));
        assertEquals(drawable("fun_0_5"), face(game, 0));
        assertEquals(drawable("fun_deck"), face(game, 1));
        assertEquals("Boom", ((Button) game.findViewById(R.id.draw)).getText().toString());
        assertEquals("win 30$ up to 60?", tip(game));

        // Higher: 30 points double, then above 30 the step is 1.5.
        stack(game, card(0, 8), card(1, 4), card(2, 8), card(3, 0), card(1, 1));
        // Picking a slot sets the tip at once; the new offer appears only after the round settles.
        press(game, R.id.card_1);
        assertEquals(text(R.string.you_win), tip(game));
        runUntil(game, () -> drawEnabled(game));
        assertEquals("win 60$ up to 90?", tip(game));

        // Equal keeps them.
        stack(game, card(0, 10), card(1, 4), card(2, 5), card(3, 4), card(1, 1));
        press(game, R.id.card_2);
        assertEquals(text(R.string.equal), tip(game));
        runUntil(game, () -> drawEnabled(game));
        assertEquals("win 60$ up to 90?", tip(game));

        // Lower loses them, and the boom button turns back into draw.
        press(game, R.id.card_3);
        assertEquals(text(R.string.you_lose), tip(game));
        runUntil(game, () -> drawEnabled(game));
        // No stack came before this pick; slot 3 is expected to show card(3, 4), a value stacked
        // for the equal round.
        assertEquals(drawable("fun_3_4"), face(game, 3));
        assertEquals("Draw", ((Button) game.findViewById(R.id.draw)).getText().toString());
    }

    @Test
    public void bankedPointsBecomeBombsThatTakeLives() {
        GameActivity game = loadedGame("attack", 1);
        GameState state = state(game);
        int lives = lifeSum(state);
        bankJacks(game);
        // Points drain from totalWin as bombs fall; the wait ends once all 5 are spent and Draw is
        // enabled again.
        runUntil(game, () -> state.totalWin == 0 && drawEnabled(game));
        // The 5 banked points take exactly 5 from the life sum.
        assertEquals(lives - 5, lifeSum(state));
        for (Brick b : state.bricks) assertTrue(b.life >= 0);
        // Bricks only move between bricks and cells, so together they stay 100.
        assertEquals(100, state.bricks.size() + state.cells.size());
        // A hit vibrates for VIBRATION_TIMEOUT milliseconds.
        assertEquals(GameState.VIBRATION_TIMEOUT, shadowOf(state.vibrator).getMilliseconds());
    }

    @Test
    public void leavingDuringBombsLetsTheNextGameDeal() {
        ActivityController<GameActivity> left = gameController("attack", 1);
        GameActivity game = left.get();
        GameState state = state(game);
        runUntil(game, () -> state.loaded);
        bankJacks(game);
        // No frame is drawn any more, so the falling bombs never reach their destroy state.
        runUntil(game, () -> state.totalWin < 5);
        // Back, then the positive button, leaves the game while bombs are still pending.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // destroy runs the rest of the lifecycle, so the next game starts after the old one is
        // gone.
        left.destroy();

        GameActivity next = startGame("attack", 1);
        deal(next, JACKS);
        // The new game still deals: the stacked jacks reach slot 1, so the old game's pending
        // bombs do not block it.
        assertEquals(drawable("fun_1_9"), face(next, 1));
    }

    @Test
    public void survivalAddsBricksAfterARoundWithoutWinAndEndsOnAFullBoard() {
        GameActivity game = loadedGame("survival", 1);
        GameState state = state(game);
        deal(game, NOTHING);
        deal(game, NOTHING);
        deal(game, NOTHING);
        // Three deals of NOTHING make a round without a win, yet the board still holds its 26
        // bricks here.
        assertEquals(26, state.bricks.size());
        stack(game, NOTHING);
        press(game, R.id.draw);
        frame(game);
        // The bricks come on the first frame after the next Draw, 26 to 29; the newest, at index
        // 28, starts at station 0.
        assertEquals(29, state.bricks.size());
        assertEquals(0, state.bricks.get(28).station);
        // Lets that deal finish before the board is filled.
        runUntil(game, () -> drawEnabled(game));

        // Adds bricks until no free cell is left; unlike attack mode, a full board ends survival.
        while (state.cells.size() > 0) {
            state.addBricksNow();
            frame(game);
        }
        runUntil(game, () -> shadowOf(game).peekNextStartedActivity() != null);
        // A full board opens GameOverActivity and finishes the game.
        assertEquals(GameOverActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void emptyBoardOpensTheResultsAndTheNextLevel() {
        GameActivity game = loadedGame("attack", 1);
        GameState state = state(game);
        // Leave a single wood brick, so that the banked jacks clear the board.
        Brick last = null;
        // Keeps the last wood brick in list order; wood bricks have life 0.
        for (Brick b : state.bricks) if (b.cellType == 0) last = b;
        // Moving every other brick into cells keeps bricks plus cells at 100; retainAll then
        // leaves only that one brick.
        state.cells.addAll(state.bricks);
        state.cells.remove(last);
        state.bricks.retainAll(java.util.Collections.singleton(last));
        bankJacks(game);
        runUntil(game, () -> shadowOf(game).peekNextStartedActivity() != null);

        Intent results = shadowOf(game).getNextStartedActivity();
        assertEquals(GameWinActivity.class.getName(), results.getComponent().getClassName());
        // The results carry the 5 points won, best hand 1 (jacks or better), the level and a time
        // under a minute.
        assertEquals(5, results.getIntExtra("TOTAL_WIN", 0));
        assertEquals(1, results.getIntExtra("BEST_HAND", 0));
        assertEquals(1, results.getIntExtra("LEVEL", 0));
        assertTrue(results.getStringExtra("TOTAL_TIME").matches("00:00:\\d\\d"));
        // Clearing attack level 1 unlocks level 2 for that mode.
        assertEquals(2, prefs().getInt("ATT_MAX_LEVEL", 1));
        assertTrue(game.isFinishing());
    }

    @Test
    public void menuKeyOpensThePayTable() {
        GameActivity game = startGame("survival", 1);
        // The menu key opens the pay table even before the level has loaded.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(TableActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeLeavingTheGame() {
        GameActivity game = startGame("survival", 1);
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(text(R.string.exit_confirm), shadowOf(confirm).getMessage().toString());
        // The negative button keeps the game running; the positive one, pressed later, finishes
        // it.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.isFinishing());

        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }
}
