/*
 * Plays story mode. It picks the first chapter from the map and wins its round, checking that the
 * next chapter is unlocked and saved. It then shows that a win leaving scores[2] above zero deals
 * the chapter again, and that challenge mode still works afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StoryTest
{
    @Test
    public void chapterIsWonFromTheMapAndUnlocksTheNext() throws Exception
    {
        GameDriver game = GameDriver.start();
        game.toMainMenu();
        game.chooseMenuItem(1);
        game.waitForScreen(158);
        // KEY_9 leads from screen 158 to screen 102, and DOWN there leaves the chapter at 0.
        game.press(GameDriver.KEY_9);
        game.waitForScreen(102);
        game.press(GameDriver.DOWN);
        assertEquals(0, game.canvas.chapter);

        MJGame.dealer = 4;
        game.press(GameDriver.FIRE);
        // Screen 100 is paged through with FIRE until the table is dealt.
        game.waitForScreen(100);
        while(game.canvas.screenId == 100)
        {
            game.press(GameDriver.FIRE);
        }
        game.waitForTable();

        // With the player at 13000 and scores[2] at 0, the win ends the chapter. Screen 159 is
        // paged through, the chapter becomes 1, map1 is stored as 0 and the player restarts at
        // 10000.
        MJGame.app.scores[0] = 13000;
        MJGame.app.scores[2] = 0;
        game.winWith("123m 456m 789m 111m 55m");
        game.press(GameDriver.FIRE);
        game.waitForScreen(2);
        game.press(GameDriver.FIRE);
        game.waitForScreen(159);
        while(game.canvas.screenId == 159)
        {
            game.press(GameDriver.FIRE);
        }
        game.waitForScreen(102);
        assertEquals(1, game.canvas.chapter);
        assertEquals(0, MJGame.app.maps[1]);
        assertEquals("0", MJGame.loadRecord("map1", "1", false));
        assertEquals(10000, MJGame.app.scores[0]);

        // the next chapter's first round, 14000 reached with seat 3 still above 0: the chapter deals again
        game.press(GameDriver.FIRE);
        game.waitForScreen(100);
        while(game.canvas.screenId == 100)
        {
            game.press(GameDriver.FIRE);
        }
        game.waitForTable();
        game.winWith("123m 456m 789m 111m 55m");
        assertTrue(MJGame.app.scores[0] >= 14000 && MJGame.app.scores[2] > 0);
        game.press(GameDriver.FIRE);
        game.waitForScreen(2);
        game.press(GameDriver.FIRE);
        // After screen 2 the game moves to screen 44 and stays in chapter 1; the waitFor lets the
        // screen change first.
        GameDriver.waitFor(new GameDriver.Condition() { public boolean holds() { return game.canvas.screenId != 2; } });
        assertEquals(44, game.canvas.screenId);
        assertEquals(1, game.canvas.chapter);

        // challenge mode after the story, left from the table's menu: dealt, and 7 offers the character's own skill
        game.toPlayersTurn();
        game.press(GameDriver.LEFT_SOFT);
        for(int row = 0; row < 4; row++)
        {
            game.press(GameDriver.DOWN);
        }
        game.press(GameDriver.FIRE);
        game.waitForScreen(301);
        game.press(GameDriver.LEFT_SOFT);
        game.waitForScreen(13);
        game.toTable(1);
        game.toPlayersTurn();
        assertEquals(0, MJGame.app.board.discardPile.size());
        game.press(GameDriver.KEY_7);
        assertTrue(game.loop.choosingOpponent);
    }
}
