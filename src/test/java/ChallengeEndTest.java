/*
 * Plays two challenge-mode rounds in one game. Before each, the player's score is forced low, and
 * then the player wins self-drawn with the same one-suit hand, which pays 24000.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChallengeEndTest
{
    @Test
    public void reachingFourteenThousandUnlocksTheNextCharacterAndBelowZeroEndsTheGame() throws Exception
    {
        GameDriver game = GameDriver.start();
        game.toTable(2);
        // Starting from -10000, the 24000 win lands on exactly 14000. That unlocks character 1:
        // its persons entry and the stored person1 record both become 0.
        MJGame.app.scores[0] = -10000;
        game.winWith("123m 456m 789m 111m 55m");
        assertEquals(14000, MJGame.app.scores[0]);
        game.press(GameDriver.FIRE);
        game.waitForScreen(2);
        game.press(GameDriver.FIRE);
        game.waitForScreen(77);
        assertEquals(0, MJGame.app.persons[1]);
        assertEquals("0", MJGame.loadRecord("person1", "1", false));

        game.press(GameDriver.FIRE);
        game.waitForTable();
        // Starting from -30000, the same 24000 leaves -6000, below zero. The game then returns to
        // the main menu (13), and all four scores are reset to 10000 and saved.
        MJGame.app.scores[0] = -30000;
        game.winWith("123m 456m 789m 111m 55m");
        game.press(GameDriver.FIRE);
        game.waitForScreen(2);
        game.press(GameDriver.FIRE);
        game.waitForScreen(13);
        assertArrayEquals(new int[] {10000, 10000, 10000, 10000}, MJGame.app.scores);
        assertEquals("10000", MJGame.loadRecord("score0", "", false));
    }
}
