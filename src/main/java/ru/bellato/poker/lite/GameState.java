/*
 * Holds the board of a brick game and draws it frame by frame. Until loaded is set, drawState
 * shows a loading message and starts a ResourcesLoader once; after that it plays sounds, vibrates
 * and counts down brick life as each brick passes its click, bang and destroy stations. Bricks
 * move between two lists, bricks on the board and cells holding free slots, and the end checks
 * read their sizes. buyBombs starts a background Detonation that bombs random live bricks in
 * rounds, while the drawing side reports finished explosions through a shared atomic counter.
 * After clear the object cannot be used, since the lists and the sound manager are set to null.
 */
package ru.bellato.poker.lite;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class GameState  {

    /**
     * Backdrop colour of the loading screen.
     */
    static final int BACK_COLOR = Color.parseColor("#006400");
    /**
     * Milliseconds of vibration per explosion.
     */
    static final int VIBRATION_TIMEOUT = 30;
    /**
     * Milliseconds Detonation sleeps between bombs and between checks while waiting for explosions
     * to finish.
     */
    static final int BOMB_TIMEOUT = 80;
    /**
     * At most this many bombs are dropped in one Detonation round.
     */
    static final int BOMB_ON_STEP = 100;
    /**
     * Number of bricks moved from cells onto the board per addBricks call, fewer if cells runs
     * out.
     */
    static final int ADD_STEP = 3;

    public GameActivity activity;

    public Bitmap background;

    /**
     * Bricks on the board, drawn each frame and also read by Detonation on its own thread, so
     * every change to its contents is made under its own lock.
     */
    public ArrayList<Brick> bricks = new ArrayList<Brick>();

    /**
     * Free bricks not on the board; addBricks takes from it and destroyed bricks return to it, so
     * the two lists share one pool.
     */
    public ArrayList<Brick> cells = new ArrayList<Brick>();

    public boolean loaded;

    /**
     * Bombs still in flight: Detonation adds one per bomb and drawState removes one when a brick
     * reaches its destroy station; it is atomic because the two sides run on different threads.
     */
    private final AtomicInteger bombCounter = new AtomicInteger();

    /**
     * Start of the current one-second window for the frame counter; fps holds the frames counted
     * in the last full window.
     */
    private long point;

    private int fps, fCounter;

    /**
     * Bombs still to drop; buyBombs sets it and Detonation counts it down.
     */
    public int totalWin = 0;

    private boolean devMode = false;

    private final Random random = new Random();

    public boolean survivalMode = false;

    public int level = 1;

    /**
     * Request flag set by addBricksNow and consumed on the next loaded frame, so bricks are only
     * added on the drawing thread.
     */
    private boolean addBricks = false;

    /**
     * Set once an end check fires, so gameOver or playerWin is called only once.
     */
    private boolean gameEnd = false;

    private Resources res;

    private Paint fPaint, lPaint;

    public SoundManager manager;

    public Vibrator vibrator;

    private ResourcesLoader loader;

    public GameState(Context context) {
        // Resources
        res = context.getResources();

        // loading Paint
        lPaint = new Paint();
        lPaint.setAntiAlias(true);
        lPaint.setStyle(Paint.Style.FILL);
        lPaint.setTextSize(24);
        lPaint.setTextAlign(Paint.Align.CENTER);
        lPaint.setColor(Color.WHITE);
        lPaint.setFakeBoldText(true);
        // Create sound manager
        manager = new SoundManager(context);
        // Create vibrator
        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        // Load condition from preferences
        SharedPreferences opt =
                PreferenceManager.getDefaultSharedPreferences(context);
        // Any MODE other than survival, including attack, leaves survivalMode false.
        if(opt.getString("MODE", "survival").equals("survival"))
            survivalMode = true;
        level = opt.getInt("LEVEL", 1);
        // Debug information
        devMode = opt.getBoolean("DEV_MODE", false);
        // fPaint exists only in dev mode, and drawDebugInfo draws only when devMode is set, so it
        // never touches a null fPaint.
        if(devMode) {
            fPaint = new Paint();
            fPaint.setAntiAlias(true);
            fPaint.setStyle(Paint.Style.FILL);
            fPaint.setTextSize(18);
            fPaint.setFakeBoldText(true);
            fPaint.setTextAlign(Paint.Align.RIGHT);
            fPaint.setColor(Color.WHITE);
        }
    }

    public void clear() {
        synchronized (bricks) {
            bricks.clear();
        }
        bricks = null;
        cells.clear();
        cells = null;
        activity = null;
        vibrator = null;
        manager.clear();
        manager = null;
    }

    public void buyBombs(int win) {
        // Replaces, rather than adds to, any bombs still pending, and each call starts another
        // Detonation task.
        this.totalWin = win;
        // Detonation
        new Detonation().execute();
    }

    public void addBricksNow() {
        addBricks = true;
    }

    private void addBricks() {
        int i = 0, n = 0, t = 0;
        Brick brick = null;
        // Create bricks randomly with random type
        while (i < ADD_STEP && cells.size() != 0) {
            // Each pass takes a random free cell; the loop stops after ADD_STEP bricks or when
            // cells is empty, so a full board adds nothing.
            n = random.nextInt(cells.size());
            // t runs 0 to 99: 0..50 gives type 0 (51 chances in 100), 51..80 gives type 1 (30),
            // and 81..99 gives type 2 (19).
            t = random.nextInt(100);
            if(t <= 50)
                t = 0;
            else if(t > 50 && t <= 80)
                t = 1;
            else if(t > 80 && t <= 100)
                t = 2;
            brick = cells.get(n);
            brick.cellType = t;
            // Life starts at the index of the last sprite for the type, so a type with three state
            // sprites takes three bangs (life 2, 1, 0, then below 0) before it is removed.
            brick.life = brick.stateSprites.get(t).length - 1;
            cells.remove(brick);
            bricks.add(brick);
            brick.showStart();
            i++;
        }
    }

    public void drawState(Canvas canvas) {
        if(loaded) {
            // Pending adds run under the bricks lock so Detonation never copies the list
            // mid-change.
            if(addBricks) {
                synchronized (bricks) {
                    addBricks();
                }
                addBricks = false;
            }
            canvas.drawBitmap(background, 0, 0, null);
            ArrayList<Brick> removed = new ArrayList<Brick>();
            for(Brick brick: bricks) {
                // In stations 2 and 3 the effect fires when frameCounter is 0 and the matching
                // flag is still clear; the flag is then set so the same brick does not fire it
                // again.
                switch (brick.station) {
                    // Click
                    case 2:
                        if(brick.frameCounter == 0 && !brick.station2) {
                            manager.playSound(SoundManager.HISS);
                            brick.station2 = true;
                        }
                        break;
                    // Bang
                    case 3:
                        if(brick.frameCounter == 0 && !brick.station3) {
                            manager.playSound(SoundManager.BOOM);
                            vibrator.vibrate(VIBRATION_TIMEOUT);
                            brick.life--;
                            brick.station3 = true;
                        }
                        break;
                    // Destroy
                    case 4:
                        // Reaching station 4 ends one bomb whether or not the brick survives; a
                        // survivor drops back to station 1 and stays on the board.
                        if(brick.life < 0)
                            removed.add(brick);
                        bombCounter.decrementAndGet();
                        brick.station = 1;
                        break;
                    // Default
                    default:
                        break;
                }
                brick.draw(canvas);
            }
            drawDebugInfo(canvas);
            // Removal is deferred to after the loop, because removing from bricks while iterating
            // it would throw ConcurrentModificationException.
            synchronized (bricks) {
                for(Brick brick: removed) {
                    cells.add(brick);
                    bricks.remove(brick);
                    if(bricks.size() == 0)
                        break;
                }
            }
            removed.clear();
            // Runs after the removals, so the sizes it checks include the bricks destroyed this
            // frame.
            if(!gameEnd)
                testEndGame();
        } else {
            // rowHeight is a tenth of the height, so rowHeight * 10 is the height rounded down to
            // a multiple of 10 (805 gives 800).
            int width = canvas.getWidth(), rowHeight = canvas.getHeight() / 10;
            canvas.drawColor(BACK_COLOR);
            canvas.drawText(
                    res.getString(R.string.loading),
                    width / 2,
                    (rowHeight * 10) / 2,
                    lPaint
            );
            if(loader == null) {
                // Created once; it gets the canvas width and the height rounded down by rowHeight.
                loader = new ResourcesLoader(res, this, width, rowHeight * 10);
                loader.start();
            }
        }
    }

    private void testEndGame() {
        if(activity != null) {
            // Survival mode checks the free pool first: no free cells means the board is full and
            // the player loses; otherwise an empty board wins in any mode.
            if(cells.size() == 0 && survivalMode) {
                activity.gameOver();
                gameEnd = true;
            }
            else if(bricks.size() == 0) {
                activity.playerWin();
                gameEnd = true;
            }
        }
    }

    private void drawDebugInfo(Canvas canvas) {
        if(devMode) {
            long nextPoint = System.currentTimeMillis();
            // Frames are counted until a second has passed since point; then the count becomes fps
            // and a new window starts, so the shown value lags by up to one second.
            if (nextPoint - point < 1000)
                fCounter++;
            else {
                fps = fCounter;
                fCounter = 0;
                point = nextPoint;
            }
            canvas.drawText(
                    "FPS: " + fps + " BRICKS: " + bricks.size() + " CELLS: " + cells.size(),
                    canvas.getWidth() - 3,
                    canvas.getHeight() - 3,
                    fPaint
            );
        }
    }

    private class Detonation extends AsyncTask<Void, Void, Void> {

        // clear() empties this list before it drops the field, so leaving the game ends the bombs.
        private final ArrayList<Brick> bricks = GameState.this.bricks;

        /**
         * Snapshot of bricks with life 0 or more, copied under the lock so the bombing loop can
         * pick from it without holding the lock.
         */
        private ArrayList<Brick> getTmpArray() {
            ArrayList<Brick> temp = new ArrayList<Brick>();
            synchronized (bricks) {
                for(Brick b: bricks) {
                    if(b.life >= 0)
                        temp.add(b);
                }
            }
            return temp;
        }

        private void step() {
            ArrayList<Brick> temp = getTmpArray();
            int n, nMax = totalWin;
            // One round drops min(totalWin, BOMB_ON_STEP, live bricks) bombs, each on a different
            // brick since picked ones leave temp; while bombs remain and the board is not empty,
            // step calls itself for another round. For example, totalWin 250 with plenty of live
            // bricks gives rounds of 100, 100 and 50.
            for(int i = 0; i < nMax && i != BOMB_ON_STEP && !temp.isEmpty() && !bricks.isEmpty(); i++) {
                n = random.nextInt(temp.size());
                temp.get(n).boomStart();
                bombCounter.incrementAndGet();
                temp.remove(n);
                totalWin--;
                try {
                    Thread.sleep(BOMB_TIMEOUT);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Waits until every bombed brick has reached its destroy state, so the next round sees
            // updated life values. Once the game is left no frame is drawn, so an empty list ends it.
            while (true) {
                if(bombCounter.get() == 0 || bricks.isEmpty())
                    break;
                try {
                    Thread.sleep(BOMB_TIMEOUT);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if(totalWin > 0 && bricks.size() != 0)
                step();
        }

        @Override
        protected Void doInBackground(Void... param) {
            // Runs on the AsyncTask background thread; nothing is published back to the UI thread.
            step();
            return null;
        }
    }
}
