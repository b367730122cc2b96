/*
 * Plays a MIDI resource on a loop through one Player that is created on the first play call and
 * reused after stop. If creating or starting the player throws, it is closed and dropped, so the
 * next play call builds a new one. Stop ignores any failure.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** The looped background tune, played through javax.microedition.media. */
public final class BackgroundMusic
{
    private Player player;

    public final void play()
    {
        try
        {
            if(player == null)
            {
                player = Manager.createPlayer(getClass().getResourceAsStream("/music.mid"), "audio/midi");
                // A loop count of -1 repeats the tune without end.
                player.setLoopCount(-1);
            }

            player.start();
        }
        catch(Exception e)
        {
            // no sound device: the game goes on without music
            if(player != null)
            {
                player.close();
            }

            player = null;
        }
    }

    public final void stop()
    {
        try
        {
            if(player != null)
            {
                player.stop();
            }
        }
        catch(Exception e)
        {

        }
    }
}
