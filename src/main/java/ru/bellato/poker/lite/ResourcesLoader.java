/*
 * Runs on its own thread to fill a shared GameState for the current level: it first builds every
 * sprite bitmap, then the full-screen background, then reads the level XML into bricks and empty
 * cells. The screen is treated as a 10 by 10 grid, so every sprite is scaled to one cell. Each
 * level resource name is built from the mode prefix "att" or "sur" plus the level number. Once
 * parsing ends, the loader sets state.loaded, so readers of the state should wait for that flag.
 */
package ru.bellato.poker.lite;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResourcesLoader extends Thread {
    static final String PACK = "ru.bellato.poker.lite";
    private int canvasHeight;
    private int canvasWidth;
    private Resources res;
    private GameState state;

    public ResourcesLoader(Resources res, GameState state, int canvasWidth, int canvasHeight) {
        this.res = res;
        this.state = state;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }

    /**
     * Maps keys 0, 1 and 2 to the brick frames for the three brick types, with one, two and three
     * frames. The negative keys -1, -2 and -3 hold animation sequences of 22, 25 and 25 frames.
     * Every Brick gets this same map.
     */
    private HashMap<Integer, Bitmap[]> getStateSprites() {
        HashMap<Integer, Bitmap[]> sprites = new HashMap<>();
        // Integer division gives the cell size: on an 800x480 canvas a cell is 80x48 pixels, and
        // any leftover pixels are dropped.
        int cellX = this.canvasWidth / 10;
        int cellY = this.canvasHeight / 10;
        Bitmap[] woodSprites = {loadBitmap(this.res.getDrawable(R.drawable.wood_0), cellX, cellY, Bitmap.Config.RGB_565)};
        Bitmap[] stoneSprites = {loadBitmap(this.res.getDrawable(R.drawable.stone_0), cellX, cellY, Bitmap.Config.RGB_565), loadBitmap(this.res.getDrawable(R.drawable.stone_1), cellX, cellY, Bitmap.Config.RGB_565)};
        Bitmap[] steelSprites = {loadBitmap(this.res.getDrawable(R.drawable.steel_0), cellX, cellY, Bitmap.Config.RGB_565), loadBitmap(this.res.getDrawable(R.drawable.steel_1), cellX, cellY, Bitmap.Config.RGB_565), loadBitmap(this.res.getDrawable(R.drawable.steel_2), cellX, cellY, Bitmap.Config.RGB_565)};
        sprites.put(0, woodSprites);
        sprites.put(1, stoneSprites);
        sprites.put(2, steelSprites);
        // Animation frames use ARGB_8888 so they keep their alpha channel, while the opaque brick
        // frames use the smaller RGB_565.
        Bitmap[] showAnim = new Bitmap[22];
        for (int i = 0; i < showAnim.length; i++) {
            // Frames are looked up by name at runtime, so drawables show_0 to show_21 must exist
            // in this package.
            showAnim[i] = loadBitmap(this.res.getDrawable(this.res.getIdentifier("show_" + i, "drawable", PACK)), cellX, cellY, Bitmap.Config.ARGB_8888);
        }
        sprites.put(-1, showAnim);
        Bitmap[] expSpritesPart1 = new Bitmap[25];
        for (int i = 0; i < expSpritesPart1.length; i++) {
            expSpritesPart1[i] = loadBitmap(this.res.getDrawable(this.res.getIdentifier("bomb_" + i, "drawable", PACK)), cellX, cellY, Bitmap.Config.ARGB_8888);
        }
        sprites.put(-2, expSpritesPart1);
        Bitmap[] expSpritesPart2 = new Bitmap[25];
        for (int i = 0; i < expSpritesPart2.length; i++) {
            expSpritesPart2[i] = loadBitmap(this.res.getDrawable(this.res.getIdentifier("exp_" + i, "drawable", PACK)), cellX, cellY, Bitmap.Config.ARGB_8888);
        }
        sprites.put(-3, expSpritesPart2);
        return sprites;
    }

    @Override
    public void run() {
        HashMap<Integer, Bitmap[]> stateSprites = getStateSprites();
        int cellX = this.canvasWidth / 10;
        int cellY = this.canvasHeight / 10;
        String prefix = "att";
        if (this.state.survivalMode) {
            prefix = "sur";
        }
        // The drawable and the XML for a level share one name, such as sur_level_3 in survival
        // mode.
        this.state.background = loadBitmap(this.res.getDrawable(this.res.getIdentifier(prefix + "_level_" + this.state.level, "drawable", PACK)), this.canvasWidth, this.canvasHeight, Bitmap.Config.RGB_565);
        try (XmlResourceParser parser = this.res.getXml(this.res.getIdentifier(prefix + "_level_" + this.state.level, "xml", PACK))) {
            int y = 0;
            int x = 0;
            // Text events take the grid position from the most recent cell start tag, so a text
            // node must come after the cell tag it belongs to.
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("cell")) {
                        // Attributes are read by position, so the first must hold the row and the
                        // second the column.
                        y = Integer.parseInt(parser.getAttributeValue(0));
                        x = Integer.parseInt(parser.getAttributeValue(1));
                    }
                } else if (parser.getEventType() == XmlPullParser.TEXT) {
                    String value = parser.getText();
                    // Any other token is a type letter followed by a one-digit durability: "S3"
                    // gives type 1 with durability 3, "L1" gives type 2, and any other letter
                    // gives type 0.
                    if (!value.equals("E")) {
                        String typeInFile = value.substring(0, 1);
                        int type = 0;
                        if (typeInFile.equals("S")) {
                            type = 1;
                        } else if (typeInFile.equals("L")) {
                            type = 2;
                        }
                        int durability = Integer.parseInt(value.substring(1, 2));
                        // Grid column 3, row 2 on an 80x48 cell lands at pixel 240, 96.
                        this.state.bricks.add(new Brick(x, y, cellX * x, cellY * y, type, durability, stateSprites));
                    } else {
                        this.state.cells.add(new Brick(x, y, cellX * x, cellY * y, 0, -1, stateSprites));
                    }
                }
                parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This flag is set even after a parse or IO exception, so the state may hold only the
        // bricks read so far.
        this.state.loaded = true;
        this.state = null;
        super.run();
    }

    /**
     * Draws the drawable stretched to fill a new bitmap of the given size and pixel format.
     */
    private Bitmap loadBitmap(Drawable sprite, int width, int height, Bitmap.Config conf) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, conf);
        Canvas canvas = new Canvas(bitmap);
        sprite.setBounds(0, 0, width, height);
        sprite.draw(canvas);
        return bitmap;
    }
}
