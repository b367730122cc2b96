/*
 * Drives the key 7 skill during the player's turn. At 1700 points it is refused; at 5000 it swaps
 * the player's selected tile with an opponent's tile.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SkillTest
{
    @Test
    public void skillIsRefusedWithoutPointsAndSwapsATileForItsPrice() throws Exception
    {
        GameDriver game = GameDriver.start();
        game.toTable(1);
        game.toPlayersTurn();

        MJGame.app.scores[0] = 1700;
        game.press(GameDriver.KEY_7);
        // At 1700 nothing is charged and the insufficient-score flag is set. The right soft key
        // then dismisses it with the skill menu closed.
        assertTrue(game.canvas.insufficientScore);
        assertEquals(1700, MJGame.app.scores[0]);
        game.press(GameDriver.RIGHT_SOFT);
        assertFalse(game.loop.skillMenuOpen);

        MJGame.app.scores[0] = 5000;
        game.press(GameDriver.KEY_7);
        assertTrue(game.loop.choosingOpponent);
        // RIGHT then FIRE picks the opponent whose hand is hands[2]. After the next RIGHT, the
        // tile at index 1 of that hand is the one exchanged.
        game.press(GameDriver.RIGHT);
        game.press(GameDriver.FIRE);
        assertTrue(game.loop.skillChosen);
        game.press(GameDriver.RIGHT);
        Tile mine = game.canvas.currentTile;
        Tile theirs = (Tile) game.loop.hands[2].elementAt(1);
        game.press(GameDriver.FIRE);

        assertSame(mine, game.loop.hands[2].elementAt(1));
        assertTrue(MJGame.app.board.hand.contains(theirs));
        assertFalse(MJGame.app.board.hand.contains(mine));
        assertSame(theirs, game.canvas.currentTile);
        // The score drops from 5000 to 3300, 1700 less, and is written to the score0 record at
        // once.
        assertEquals(3300, MJGame.app.scores[0]);
        assertEquals("3300", MJGame.loadRecord("score0", "", false));
        assertFalse(game.loop.skillMenuOpen);
    }
}
