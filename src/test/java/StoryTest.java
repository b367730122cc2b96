import static org.junit.Assert.assertEquals;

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
    }
}
