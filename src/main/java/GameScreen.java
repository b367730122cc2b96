import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The first screen the MIDlet shows. As soon as the host shows it, it hands
 * the display on to the GameCanvas, which draws every screen from the white
 * start screen (106) on.
 */
public final class GameScreen extends Canvas
{
    private MJGame app;
    private GameCanvas canvas;

    public GameScreen(MJGame app, GameCanvas canvas)
    {
        this.app = app;
        this.canvas = canvas;
    }

    protected final void paint(Graphics g)
    {

    }

    protected final void showNotify()
    {
        canvas.screenId = 106;
        Display.getDisplay(app).setCurrent(canvas);
    }
}
