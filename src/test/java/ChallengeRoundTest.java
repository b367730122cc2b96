/*
 * Plays one dealt challenge round to screen 37, with the driver taking every claim. It then checks
 * the deal and that the round's scoring is zero-sum.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChallengeRoundTest
{
    @Test
    public void dealtRoundIsPlayedToItsEnd() throws Exception
    {
        GameDriver game = GameDriver.start();
        game.toMainMenu();
        game.chooseMenuItem(0);
        game.waitForScreen(77);
        // Pressing FIRE on the next character leaves the screen at 77, so that character is not
        // taken. LEFT returns the cursor to the first character.
        game.press(GameDriver.RIGHT);
        game.press(GameDriver.FIRE);
        assertEquals(77, game.canvas.screenId);
        game.press(GameDriver.LEFT);

        MJGame.dealer = 1;
        game.press(GameDriver.FIRE);
        game.toPlayersTurn();
        assertEquals(14, MJGame.app.board.hand.size());
        for(int seat = 1; seat < 4; seat++)
        {
            assertEquals(13, game.loop.hands[seat].size());
        }
        // 136 minus the 53 dealt tiles (14 + 3 × 13) and minus 8 that the wall keeps back, as
        // WallTest shows.
        assertEquals(136 - 53 - 8, MJGame.app.remainingTiles());

        game.playUntilScreen(37);
        int total = 0;
        for(int seat = 0; seat < 4; seat++)
        {
            total += MJGame.app.roundScores[seat];
        }
        // The round scores cancel out, and the four totals still add up to 40000.
        assertEquals(0, total);
        assertEquals(40000, MJGame.app.scores[0] + MJGame.app.scores[1] + MJGame.app.scores[2] + MJGame.app.scores[3]);
    }
}
