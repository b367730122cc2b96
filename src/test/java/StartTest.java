import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest
{
    @Test
    public void soundPromptLeadsToMainMenuAndHelpPage() throws Exception
    {
        GameDriver game = GameDriver.start();
        game.toMainMenu();
        assertEquals(1, MJGame.soundSetting);

        game.chooseMenuItem(7);
        game.waitForScreen(16);
        game.press(GameDriver.DOWN);
        assertEquals(1, GameCanvas.clearCount);

        game.press(GameDriver.RIGHT_SOFT);
        game.waitForScreen(13);
    }
}
