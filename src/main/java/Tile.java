/**
 * One of the 136 tiles of the wall: 34 kinds, four of each.
 * Kinds 1..3 are the number suits (rank 1..9), kind 4 the honours
 * (rank 1..4 the winds, 5..7 the dragons). Every honour is a suit of
 * its own, so suit runs 1..10.
 */
public final class Tile
{
    // 1..136, one for each tile of the wall
    public int id;
    public int suit;
    public int rank;
    public int kind;
    public int order;
    // face in the 34-face strips cards.png / cards_left.png / cards_right.png
    public int faceIndex;
    public boolean highlighted;
    // a concealed kong, drawn face down
    public boolean concealed;

    public Tile(int id)
    {
        this.id = id;
        faceIndex = (id - 1) / 4;
        order = faceIndex;

        if(faceIndex < 27)
        {
            kind = faceIndex / 9 + 1;
            rank = faceIndex % 9 + 1;
            suit = kind;
        }
        else
        {
            kind = 4;
            rank = faceIndex - 26;
            suit = 3 + rank;
        }
    }

    public final boolean matches(Object other)
    {
        return faceIndex == ((Tile) other).faceIndex;
    }

    public final boolean isBonus()
    {
        return kind == 5;
    }

    public final boolean isTerminal()
    {
        return kind <= 3 && (rank == 1 || rank == 9);
    }

    public final boolean isHonor()
    {
        return kind == 4;
    }
}
