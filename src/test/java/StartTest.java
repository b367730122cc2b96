/*
 * Covers the screens outside play: the sound prompt and main menu, the help and text pages, the
 * pause when the canvas is hidden, and loading every packed image.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest
{
    @Test
    public void soundPromptLeadsToMainMenuAndHelpPage() throws Exception
    {
        GameDriver game = GameDriver.start();
        game.toMainMenu();
        assertEquals(1, MJGame.soundSetting);

        // Menu item 7 opens screen 16 and item 8 opens screen 17. The right soft key returns from
        // each to the main menu.
        game.chooseMenuItem(7);
        game.waitForScreen(16);
        game.press(GameDriver.RIGHT_SOFT);
        game.waitForScreen(13);
    }

    @Test
    public void textPagesWrapAndStopAtBothEnds() throws Exception
    {
        GameDriver game = GameDriver.start();
        game.toMainMenu();
        game.chooseMenuItem(8);
        game.waitForScreen(17);

        // 24 one-character lines, then one long line that wraps into several
        String text = "";
        for(int i = 0; i < 24; i++)
        {
            text += "字\n";
        }
        for(int i = 0; i < 200; i++)
        {
            text += "字";
        }
        // The shown text is cleared and rewrapped at 110 by 160, so the number of wrapped lines,
        // 24 plus the long line's share, fixes the page count.
        GameCanvas.clearLines();
        GameCanvas.setText(text);
        GameCanvas.wrapText(110, 160);
        GameCanvas.textPage = 0;

        // UP on page 0 stays at 0. Pages hold 10 lines, so the last page is lineCount / 10; for 35
        // lines that is page 3.
        game.press(GameDriver.UP);
        assertEquals(0, GameCanvas.textPage);
        Field lineCount = GameCanvas.class.getDeclaredField("lineCount");
        lineCount.setAccessible(true);
        int lastPage = lineCount.getInt(null) / 10;
        assertTrue(lastPage > 2);
        // Pressing DOWN lastPage + 2 times shows that paging stops at the last page and goes no
        // further.
        for(int i = 0; i <= lastPage + 1; i++)
        {
            game.press(GameDriver.DOWN);
        }
        assertEquals(lastPage, GameCanvas.textPage);
        game.press(GameDriver.UP);
        assertEquals(lastPage - 1, GameCanvas.textPage);

        game.press(GameDriver.RIGHT_SOFT);
        game.waitForScreen(13);
    }

    @Test
    public void hiddenGamePausesWithoutMusicAndStarResumes() throws Exception
    {
        GameDriver game = GameDriver.start();
        game.toMainMenu();
        MJGame.soundSetting = 1;

        // Hiding the canvas switches to screen 0 and sets soundSetting to 0. STAR brings back the
        // main menu and soundSetting 1.
        game.canvas.hideNotify();
        assertEquals(0, game.canvas.screenId);
        assertEquals(0, MJGame.soundSetting);
        game.press(GameDriver.STAR);
        assertEquals(13, game.canvas.screenId);
        assertEquals(1, MJGame.soundSetting);
    }

    @Test
    public void everyPackedImageAndBothLogosLoad() throws Exception
    {
        GameDriver game = GameDriver.start();
        // res1 begins with an entry count. Each entry then holds a name, another string and two
        // ints; only the name is used, to load that image through loadImage.
        DataInputStream index = new DataInputStream(GameCanvas.class.getResourceAsStream("/res1"));
        int count = index.readInt();
        assertTrue(count > 70);
        for(int i = 0; i < count; i++)
        {
            String name = index.readUTF();
            index.readUTF();
            index.readInt();
            index.readInt();
            assertNotNull(name, game.canvas.loadImage("res1", name));
        }
        assertNotNull(Image.createImage("/logo/exit.png"));
        assertNotNull(Image.createImage("/logo/last.png"));
    }
}
