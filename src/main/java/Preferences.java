/** The game's settings (MJGame.settings); the values themselves are kept in the RecordStore by MJGame.saveRecord. */
public class Preferences
{
}
