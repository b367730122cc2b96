import javax.microedition.lcdui.Display;

/** Starts MJGame in MicroEmulator's headless host and presses keys on the shown canvas. */
public class GameDriver
{
    /**
     * The digit and star codes are the keys' ASCII codes; the negative values are the emulator's
     * codes for the direction, fire and soft keys.
     */
    static final int KEY_7 = 55, KEY_9 = 57, STAR = 42;
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    GameCanvas canvas;
    GameLoop loop;

    interface Condition
    {
        boolean holds();
    }

    private static GameDriver running;

    // one MIDlet a JVM: every test of a class drives the same game
    static GameDriver start() throws Exception
    {
        if(running == null)
        {
            running = new GameDriver();
        }
        return running;
    }

    private GameDriver() throws Exception
    {
        // Record stores live in memory, so saved values last only as long as this JVM.
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "MJGame"});
        waitFor(new Condition() { public boolean holds() { return MJGame.app != null && Display.getDisplay(MJGame.app).getCurrent() instanceof GameCanvas; } });
        canvas = (GameCanvas) Display.getDisplay(MJGame.app).getCurrent();
        loop = MJGame.app.loop;
        canvas.speed = 6;
    }

    static void waitFor(Condition condition) throws Exception
    {
        // 600 tries 50 ms apart give a condition about 30 seconds before the test fails.
        for(int i = 0; i < 600; i++)
        {
            if(condition.holds())
            {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    void waitForScreen(final int screenId) throws Exception
    {
        waitFor(new Condition() { public boolean holds() { return canvas.screenId == screenId; } });
    }

    // held for a tick of GameLoop, which reads the key states
    void press(int keyCode) throws Exception
    {
        canvas.keyPressed(keyCode);
        Thread.sleep(200);
        canvas.keyReleased(keyCode);
        Thread.sleep(100);
    }

    // sound prompt answered with the left soft key, then the main menu
    void toMainMenu() throws Exception
    {
        // Later tests can find the game already on the main menu (13), and then the sound prompt
        // is not awaited.
        if(canvas.screenId != 13)
        {
            waitForScreen(103);
            press(LEFT_SOFT);
            waitForScreen(13);
        }
    }

    // moves the main menu's cursor to the item and takes it
    void chooseMenuItem(final int item) throws Exception
    {
        // The item must be reachable by RIGHT, or this loop never ends.
        while(canvas.mainMenuItem != item)
        {
            press(RIGHT);
        }
        press(FIRE);
    }

    // challenge mode with the first character, up to the dealt table
    void toTable(int dealer) throws Exception
    {
        toMainMenu();
        chooseMenuItem(0);
        waitForScreen(77);
        MJGame.dealer = dealer;
        press(FIRE);
        waitForTable();
    }

    void waitForTable() throws Exception
    {
        // The table screen (1), once the canvas is no longer active.
        waitFor(new Condition() { public boolean holds() { return canvas.screenId == 1 && !canvas.active; } });
    }

    boolean playersTurn()
    {
        // A size of 2 mod 3 means the player holds a drawn tile to discard, e.g. 14, or 11 after
        // one claimed meld.
        return canvas.screenId == 1 && canvas.inputMode == 0 && canvas.currentTile != null && MJGame.app.board.hand.size() % 3 == 2;
    }

    // as the player: takes every claim the action bar offers and discards the selected tile
    void playUntilScreen(int screenId) throws Exception
    {
        // At most 3000 steps of 20 ms or more; waitForScreen then fails if the screen never came.
        for(int i = 0; i < 3000 && canvas.screenId != screenId; i++)
        {
            if(canvas.screenId == 1 && (canvas.inputMode != 0 || playersTurn()))
            {
                press(FIRE);
            }
            Thread.sleep(20);
        }
        waitForScreen(screenId);
    }

    // passes on every claim until the player is to discard
    void toPlayersTurn() throws Exception
    {
        // -1 matches no screen, so only the player's turn stops the loop.
        toPlayersTurnOrScreen(-1);
        waitFor(new Condition() { public boolean holds() { return playersTurn(); } });
    }

    void toPlayersTurnOrScreen(int screenId) throws Exception
    {
        for(int i = 0; i < 3000 && !playersTurn() && canvas.screenId != screenId; i++)
        {
            if(canvas.screenId == 1 && canvas.inputMode == 1)
            {
                // Section 4 of the action bar is the pass entry.
                while(canvas.activeSection != 4)
                {
                    press(RIGHT);
                }
                press(FIRE);
            }
            Thread.sleep(20);
        }
    }

    // the player's hand becomes the given self-drawn winning hand, offered and taken as showDraw offers it
    void winWith(String hand) throws Exception
    {
        toPlayersTurn();
        // Swapped in at the player's turn, so the winning hand replaces a hand that is ready to
        // discard.
        MJGame.app.board.hand = Hands.of(hand);
        MJGame.app.board.selfDrawnWin = true;
        MJGame.app.offerAction(0);
        press(FIRE);
        waitForScreen(37);
    }
}
