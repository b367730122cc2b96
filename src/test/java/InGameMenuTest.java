/*
 * Opens the table's menu with the left soft key during the player's turn, moves down to its fifth
 * row and takes it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InGameMenuTest
{
    @Test
    public void lastRowQuitsTheTableToTheMainMenu() throws Exception
    {
        GameDriver game = GameDriver.start();
        game.toTable(1);
        game.toPlayersTurn();
        game.press(GameDriver.LEFT_SOFT);
        assertTrue(game.loop.menuActive);
        for(int row = 0; row < 4; row++)
        {
            game.press(GameDriver.DOWN);
        }
        assertEquals(4, game.loop.selected);
        game.press(GameDriver.FIRE);
        // The quit goes through screen 301. Its left soft key returns to the main menu with the
        // hands cleared and the menu cursor back on item 0.
        game.waitForScreen(301);
        game.press(GameDriver.LEFT_SOFT);
        game.waitForScreen(13);
        assertNull(game.loop.hands);
        assertEquals(0, game.canvas.mainMenuItem);
    }
}
