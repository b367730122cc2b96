/*
 * Checks how a won round is paid. Once through the UI, a self-drawn win moves the scores, saves
 * them and passes the deal. Once by calling computeScores directly, the flags set beforehand pick
 * who pays and how much.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RoundEndTest
{
    @Test
    public void playerWinPaysTheFanAndPassesTheDeal() throws Exception
    {
        GameDriver game = GameDriver.start();
        game.toTable(2);
        int rounds = MJGame.turnCounter;
        // -20000 plus the 24000 won gives 4000. Each other seat pays 8000, so the asserted 2000
        // each means they held 10000 before the round.
        MJGame.app.scores[0] = -20000;

        game.winWith("123m 456m 789m 111m 55m");
        assertArrayEquals(new int[] {24000, -8000, -8000, -8000}, MJGame.app.roundScores);
        assertArrayEquals(new int[] {4000, 2000, 2000, 2000}, MJGame.app.scores);
        assertEquals("4000", MJGame.loadRecord("score0", "", false));
        assertEquals("2000", MJGame.loadRecord("score3", "", false));

        game.press(GameDriver.FIRE);
        game.waitForScreen(2);
        game.press(GameDriver.FIRE);
        game.waitForScreen(1);
        // The deal passes from 2 to 1, and the round counter goes up by one.
        assertEquals(1, MJGame.dealer);
        assertEquals(rounds + 1, MJGame.turnCounter);
    }

    @Test
    public void payoutsFollowHowTheHandWasWon() throws Exception
    {
        GameDriver.start();
        MJGame app = MJGame.app;
        MJGame.winnerSeat = 1;
        app.board.selfDrawnWin = true;
        GameCanvas.isLowFan = true;
        GameCanvas.roundWindPung = true;
        GameCanvas.seatWindPung = true;
        // On a self-drawn win all three other seats pay the winner equally. Here that is 8 each
        // for 4 with both wind flags, and 2 each for 1 without them.
        assertArrayEquals(new int[] {24, -8, -8, -8}, app.computeScores(4));
        GameCanvas.roundWindPung = false;
        GameCanvas.seatWindPung = false;
        assertArrayEquals(new int[] {6, -2, -2, -2}, app.computeScores(1));

        app.board.selfDrawnWin = false;
        app.board.discardWin = true;
        GameLoop.actionSeat = 3;
        // On a discard win only one seat pays, the one at index 2 once actionSeat is 3. It pays
        // just the value passed: 1 with isLowFan set, 16 without.
        assertArrayEquals(new int[] {1, 0, -1, 0}, app.computeScores(1));
        GameCanvas.isLowFan = false;
        assertArrayEquals(new int[] {16, 0, -16, 0}, app.computeScores(16));
        app.board.discardWin = false;
    }
}
