/** Builds tiles from a short spec: "123m" number tiles (m, p, s = kinds 1..3), "1z".."7z" honours (1..4 winds, 5..7 dragons). */
public class Hands
{
    /**
     * Tiles made so far for each face. Repeated calls hand out the four ids of a face in turn and
     * wrap around after four.
     */
    private static int[] copies = new int[34];

    static Tile tile(int kind, int rank)
    {
        // For example, 5p is face (2 - 1) × 9 + 5 - 1 = 13, and 3z is face 26 + 3 = 29, matching
        // the faceIndex that Tile derives.
        int face = kind <= 3 ? (kind - 1) * 9 + rank - 1 : 26 + rank;
        // Ids run from face × 4 + 1 to face × 4 + 4, so Tile's (id - 1) / 4 gives the face back.
        return new Tile(face * 4 + (copies[face]++ % 4) + 1);
    }

    static TileList of(String spec)
    {
        TileList list = new TileList();
        String ranks = "";
        for(int i = 0; i < spec.length(); i++)
        {
            char c = spec.charAt(i);
            if(Character.isDigit(c))
            {
                ranks += c;
            }
            else if(c != ' ')
            {
                // The letter z gives kind 4, and a letter not in mpsz gives kind 0.
                int kind = "mpsz".indexOf(c) + 1;
                for(int j = 0; j < ranks.length(); j++)
                {
                    list.addElement(tile(kind, ranks.charAt(j) - '0'));
                }
                ranks = "";
            }
        }
        FanCalculator.resortHand(list);
        return list;
    }
}
