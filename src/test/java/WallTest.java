/*
 * Empties the drawable wall during the player's turn and checks that the round ends as a draw once
 * only the wall's last eight tiles remain.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;

import org.junit.Test;

public class WallTest
{
    @Test
    public void roundIsADrawWhenOnlyTheLastEightTilesAreLeft() throws Exception
    {
        GameDriver game = GameDriver.start();
        game.toTable(1);
        game.toPlayersTurn();
        Field wall = GameLoop.class.getDeclaredField("wall");
        wall.setAccessible(true);
        TileList tiles = (TileList) wall.get(game.loop);
        // remainingTiles reaches 0 while eight tiles are still in the wall list.
        while(MJGame.app.remainingTiles() > 0)
        {
            tiles.removeElementAt(0);
        }

        game.press(GameDriver.FIRE);
        game.toPlayersTurnOrScreen(37);
        assertEquals(8, tiles.size());
        assertFalse(game.canvas.hasWinner);
        // There is no winner and all round scores are 0. After the draw the deal stays with seat
        // 1.
        assertArrayEquals(new int[4], MJGame.app.roundScores);

        game.press(GameDriver.FIRE);
        game.toPlayersTurn();
        assertEquals(1, MJGame.dealer);
    }
}
