/*
 * Holds one grid cell's position, sprites and animation state, and draws it on a canvas. The
 * constructor takes the appear sequence and two explosion sequences from the shared sprite map.
 * showStart or boomStart resets the frame counter and picks a station. Each draw call paints the
 * base sprite, then the current animation frame, and lets updateFrame advance it at most once per
 * FRAME_TIMEOUT.
 */
package ru.bellato.poker.lite;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.HashMap;

public class Brick {

static final int FRAME_TIMEOUT = 30; //ms
public int column;
public int row;
public float rawX;
public float rawY;
public int cellType;
/**
 * Station 0 plays the appear frames, and stations 2 and 3 play the two explosion parts; station 1
 * and values above 3 draw no overlay.
 */
public int station = 1;
public int frameCounter = 0;
/**
 * Time of the last frame step; because it starts at 0, the first updateFrame call advances at
 * once.
 */
private long point = 0; 
public HashMap<Integer, Bitmap[]> stateSprites;
private Bitmap[] showSprites;
private Bitmap[] boomSpritesPart1;
private Bitmap[] boomSpritesPart2;
public int life;
public boolean station2 = false;
public boolean station3 = false;
	
	public Brick (int column, int row, float rawX, float rawY, int cellType, int life, 
			      HashMap<Integer, Bitmap[]> stateSprites) {
		this.column = column; 
		this.row = row;
		this.rawX = rawX;
		this.rawY = rawY;
		this.cellType = cellType;
		this.stateSprites = stateSprites;
		this.life = life;
		// animation sprites are stored under negative keys
		showSprites = this.stateSprites.get(-1);
		boomSpritesPart1 = this.stateSprites.get(-2);
		boomSpritesPart2 = this.stateSprites.get(-3);
	}
	
	public void showStart() {
		frameCounter = 0;
		station = 0; //идет появление
	}
	
	public void boomStart() {
		frameCounter = 0;
		station = 2; //идет взрыв 1
		station2 = false;
		station3 = false;
	}
	
	public void draw(Canvas canvas) {
		// A negative life skips the base sprite; otherwise life indexes the sprite array for
		// cellType.
		if (life >= 0) { //для трех камней в блоке
			canvas.drawBitmap(stateSprites.get(cellType)[life], rawX, rawY, null);
		}
		switch (station) {
		case 0: 
			canvas.drawBitmap(showSprites[frameCounter], rawX, rawY, null);
			updateFrame();
			break;
		case 2:
			canvas.drawBitmap(boomSpritesPart1[frameCounter], rawX, rawY, null);
			updateFrame();
			break;
		case 3:
			canvas.drawBitmap(boomSpritesPart2[frameCounter], rawX, rawY, null);
			updateFrame();
			break;
		}		
	}
	
	private void updateFrame() {

		long now = System.currentTimeMillis();
		if (now - point >= FRAME_TIMEOUT) {
			point = now;

			int delta = showSprites.length;

				if (station == 2) {
					delta = boomSpritesPart1.length;
				} else if (station == 3) {
					delta = boomSpritesPart2.length;
				}
				
					// after the last frame move on to the next station
					if (frameCounter + 1 < delta) {
						frameCounter++;
					} else {
						station++;
						frameCounter = 0;
					}
		}
	}	
}
