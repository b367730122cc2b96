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
        game.press(GameDriver.KEY_9);
        game.waitForScreen(102);
        game.press(GameDriver.DOWN);
        assertEquals(0, game.canvas.chapter);

        MJGame.dealer = 4;
        game.press(GameDriver.FIRE);
        game.waitForScreen(100);
        while(game.canvas.screenId == 100)
        {
            game.press(GameDriver.FIRE);
        }
        game.waitForTable();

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

        // challenge mode after the story: dealt, and 7 offers the character's own skill
        game.press(GameDriver.RIGHT_SOFT);
        game.waitForScreen(13);
        game.toTable(1);
        game.toPlayersTurn();
        assertEquals(0, MJGame.app.board.discardPile.size());
        game.press(GameDriver.KEY_7);
        assertTrue(game.loop.choosingOpponent);
    }
}
