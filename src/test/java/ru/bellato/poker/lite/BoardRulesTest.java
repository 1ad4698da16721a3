/*
 * Checks how a loaded level lays out the board: which cells hold wood, stone or steel bricks, with
 * which lives and pixel positions, and how added bricks fill free cells until none are left.
 */
package ru.bellato.poker.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.bellato.poker.lite.GameActivityTest.frame;
import static ru.bellato.poker.lite.GameActivityTest.loadedGame;
import static ru.bellato.poker.lite.GameActivityTest.state;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {

    /**
     * Finds the brick at a row and column by linear search; null means the list holds none there,
     * as for cell (2, 7) below.
     */
    static Brick at(ArrayList<Brick> list, int row, int column) {
        for (Brick b : list) if (b.row == row && b.column == column) return b;
        return null;
    }

    @Test
    public void loaderReadsFreeWoodStoneAndSteelCellsByRowAndColumn() {
        GameState state = state(loadedGame("survival", 9));
        assertEquals(74, state.bricks.size());
        Brick steel = at(state.bricks, 7, 2);
        assertEquals(2, steel.cellType);
        assertEquals(2, steel.life);
        // Position is column times 48 and row times 80 pixels, so steel at row 7, column 2 sits at
        // (96, 560).
        assertEquals(48 * 2, (int) steel.rawX);
        assertEquals(80 * 7, (int) steel.rawY);
        Brick stone = at(state.bricks, 3, 2);
        assertEquals(1, stone.cellType);
        assertEquals(1, stone.life);
        assertEquals(0, at(state.bricks, 0, 1).life);
        assertEquals(0, at(state.bricks, 0, 0).cellType);
        // Free cells are kept in cells, apart from the bricks, with life -1.
        assertEquals(-1, at(state.cells, 0, 3).life);
        assertNull(at(state.bricks, 2, 7));
    }

    @Test
    public void addedBricksTakeTheirTypesLivesUntilTheBoardIsFullWhichEndsNoAttack() {
        GameActivity game = loadedGame("attack", 2);
        GameState state = state(game);
        state.addBricksNow();
        frame(game);
        // Each call adds three bricks on the next frame; each new one starts at station 0 with
        // full life, the highest index of its sprite list.
        assertEquals(53, state.bricks.size());
        for (Brick b : state.bricks.subList(50, 53)) {
            assertEquals(0, b.station);
            assertEquals(b.stateSprites.get(b.cellType).length - 1, b.life);
        }
        for (int i = 0; i < 16; i++) {
            state.addBricksNow();
            frame(game);
        }
        // Seventeen calls would ask for 50 + 17 * 3 = 101 bricks, but only the 100 cells fill,
        // leaving no free cell.
        assertEquals(100, state.bricks.size());
        assertEquals(0, state.cells.size());
        frame(game);
        // In attack mode a full board ends nothing: Draw stays enabled and no screen is started.
        assertTrue(game.findViewById(R.id.draw).isEnabled());
        assertNull(shadowOf(game).peekNextStartedActivity());
    }
}
