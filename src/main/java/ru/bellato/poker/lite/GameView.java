/*
 * Hands every onDraw canvas to a GameState that the view builds from its context when inflated;
 * the state is a public field, so tests reach it through this view.
 */
package ru.bellato.poker.lite;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * The game board of layout game. Each frame is drawn by the state on the UI thread, because
 * drawState starts AsyncTasks; every draw asks for the next frame.
 */
public class GameView extends View {

    public GameState state;

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = new GameState(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        state.drawState(canvas);
        invalidate();
    }
}
