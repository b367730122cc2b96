/*
 * Unlocks character 2 and starts challenge mode with it. It uses the skill on key 7, then checks
 * that the player pays nothing when another seat wins on the player's discard.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NoPaySkillTest
{
    @Test
    public void playerPaysNothingForAWinOnTheirDiscardAfterUsingIt() throws Exception
    {
        GameDriver game = GameDriver.start();
        game.toMainMenu();
        game.chooseMenuItem(0);
        game.waitForScreen(77);
        MJGame.app.persons[2] = 0;
        game.press(GameDriver.RIGHT);
        game.press(GameDriver.RIGHT);
        MJGame.dealer = 1;
        game.press(GameDriver.FIRE);
        game.toPlayersTurn();

        game.press(GameDriver.KEY_7);
        game.press(GameDriver.FIRE);
        // 9200 is what is left after the skill's price; this same figure must survive the win
        // below.
        assertEquals(9200, MJGame.app.scores[0]);

        // seat 2 waits on the tile the player discards
        Tile discard = game.canvas.currentTile;
        TileList waiting = Hands.of("555z 666z 777z 111z");
        waiting.addElement(Hands.tile(discard.kind, discard.rank));
        // The hand becomes three dragon pungs, an east pung and a match for the discarded tile, so
        // it wins on that discard; winnerSeat reports this as 2.
        game.loop.hands[1].removeAllElements();
        game.loop.hands[1].appendAll(waiting);
        game.press(GameDriver.FIRE);
        game.waitForScreen(37);

        assertEquals(2, MJGame.winnerSeat);
        // A round score of 0 and the unchanged 9200 show that the player paid nothing for the
        // discard.
        assertEquals(0, MJGame.app.roundScores[0]);
        assertEquals(9200, MJGame.app.scores[0]);
    }
}
