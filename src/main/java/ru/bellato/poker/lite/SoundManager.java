/*
 * Loads six sound effects into a SoundPool and plays them by the public constants. The map links
 * each constant to the sample id that the pool returns. Once clear has run, both fields are null,
 * so playSound must not be called after it.
 */
package ru.bellato.poker.lite;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
    public static final int BONUS_EQUAL = 4;
    public static final int BONUS_LOSE = 5;
    public static final int BONUS_WIN = 3;
    public static final int BOOM = 1;
    public static final int DEAL = 0;
    public static final int HISS = 2;
    private HashMap<Integer, Integer> map = new HashMap<>();
    /**
     * With only one stream, a new sound cuts off the one playing.
     */
    private SoundPool pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

    public SoundManager(Context context) {
        // SoundPool loads samples asynchronously, so a sound played before its load finishes may
        // not be heard.
        this.map.put(DEAL, this.pool.load(context, R.raw.deal, 1));
        this.map.put(BOOM, this.pool.load(context, R.raw.boom, 1));
        this.map.put(HISS, this.pool.load(context, R.raw.hiss, 1));
        this.map.put(BONUS_WIN, this.pool.load(context, R.raw.win, 1));
        this.map.put(BONUS_EQUAL, this.pool.load(context, R.raw.equal, 1));
        this.map.put(BONUS_LOSE, this.pool.load(context, R.raw.lose, 1));
    }

    public void clear() {
        this.pool.release();
        this.pool = null;
        this.map = null;
    }

    public void playSound(int soundId) {
        // Plays once at full volume in both channels and at normal rate. An id not in the map
        // makes get return null, and unboxing that null throws.
        this.pool.play(this.map.get(soundId), 1.0f, 1.0f, 1, 0, 1.0f);
    }
}
