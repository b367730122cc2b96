import java.util.Vector;

/** A list of tiles: a hand, a meld, a wall or a discard pile. */
public final class TileList extends Vector
{
    public final TileList copy()
    {
        TileList list = new TileList();

        for(int i = 0; i < size(); i++)
        {
            list.addElement(elementAt(i));
        }

        return list;
    }

    // removes the given tiles from this list
    public final TileList exclude(TileList tiles)
    {
        for(int i = 0; i < tiles.size(); i++)
        {
            removeElement(tiles.elementAt(i));
        }

        return this;
    }

    public final TileList appendAll(TileList tiles)
    {
        for(int i = 0; i < tiles.size(); i++)
        {
            addElement(tiles.elementAt(i));
        }

        return this;
    }
}
