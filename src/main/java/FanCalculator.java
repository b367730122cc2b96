/*
 * Decides whether a collection of mahjong tiles forms a winning hand and which scoring pattern it
 * earns, while tracking one player's concealed hand and declared groups. The claim and kong
 * methods move tiles out of hand and record one representative tile per exposed group in melds,
 * sequences or concealedKongs, and the counting helpers later weight each representative as three
 * tiles. checkWin must run before scoreHand, because it sets the special flag that scoreHand tests
 * first. scoreHand combines the hand with the pending discard, sets several GameCanvas flags as
 * side effects and returns a list of Hashtable entries, each holding a pattern name and score.
 */
import java.util.Hashtable;
import java.util.Vector;

public class FanCalculator {
    protected int ownSeat;
    /**
     * Concealed tiles. The constructor never assigns this field, so it must be set before addTile,
     * removeTile, findTile, findSequences or scoreHand is called, or they throw
     * NullPointerException.
     */
    protected TileList hand;
    private TileList results;
    protected Tile currentTile;
    protected Tile lastTile;
    /**
     * One representative tile per pung or exposed kong; countWindTiles, countDragonTiles,
     * countTerminals and countHonors add three for each entry here.
     */
    private TileList melds;
    protected TileList claimed;
    private int concealedKongCount;
    private int kongCount;
    /**
     * Holds the lowest-order tile of each claimed run; any entry here makes isAllSets return
     * false.
     */
    private TileList sequences;
    /**
     * Holds the first tile of each concealed kong, counted as three tiles by the scoring helpers.
     */
    private TileList concealedKongs;
    /**
     * Set by every kong method and never cleared in this class; scoreHand pairs it with selfDrawn
     * to choose index 15.
     */
    protected boolean afterKong;
    /**
     * Written by each checkWin call; it is true only when the 14-tile terminal-or-honour pattern
     * matched and the standard decomposition failed.
     */
    protected boolean special = false;
    protected TileList tempHand;
    protected boolean justClaimed;
    protected int[] counts;
    private boolean[] suitPresent;
    /**
     * Parallel to FAN_NAMES by index, so addResult reads both arrays at the same position; both
     * need the same length and order.
     */
    private static final int[] FAN_SCORES = new int[]{1, 2, 4, 4, 16, 16, 32, 32, 32, 32, 64, 64, 64, 64, 64, 8};
    private static String[] FAN_NAMES = new String[]{"鸡胡", "平胡", "碰碰胡", "混一色", "清一色", "混碰", "清碰", "混幺九", "小三元", "小四喜", "字一色", "清幺九", "十三幺", "大三元", "大四喜", "杠开"};
    public FanCalculator(){
        this.melds = new TileList();
        this.claimed = new TileList();
        this.sequences = new TileList();
        this.concealedKongs = new TileList();
        new TileList();
        new TileList();
        new TileList();
        this.counts = new int[4];
        this.suitPresent = new boolean[4];
    }

    /**
     * Returns three slots for runs that contain the given tile: slot 0 is tile with rank-2 and
     * rank-1, slot 1 is rank-1 and rank+1, slot 2 is rank+1 and rank+2. A slot stays null when
     * either neighbour is absent from hand. Also records the tile in currentTile as a side effect.
     */
    protected final Tile[][] findSequences(Tile tile) {
        Tile[][] sequenceSets = new Tile[3][];
        this.currentTile = tile;
        if (tile == null) {
            // A null tile, or any kind above 3, gets the array of three null slots, so the caller
            // sees no possible run.
            return sequenceSets;
        } else if (tile.kind > 3) {
            return sequenceSets;
        } else {
            int kind = tile.kind;
            int rank = tile.rank;
            // Neighbours are looked up only among hand tiles whose suit equals the given tile's
            // suit, using kind and rank as the search key. For example, a rank-5 tile with 3, 4
            // and 6 present fills slots 0 and 1 but not slot 2.
            TileList sameSuit = filterBySuit(this.hand, tile);
            Tile twoBelow = findTileIn(sameSuit, kind, rank - 2);
            Tile oneBelow = findTileIn(sameSuit, kind, rank - 1);
            Tile oneAbove = findTileIn(sameSuit, kind, rank + 1);
            Tile twoAbove = findTileIn(sameSuit, kind, rank + 2);
            if (twoBelow != null && oneBelow != null) {
                Tile first = tile;
                sequenceSets[0] = new Tile[]{first, twoBelow, oneBelow};
            }

            if (oneBelow != null && oneAbove != null) {
                Tile first = tile;
                sequenceSets[1] = new Tile[]{first, oneBelow, oneAbove};
            }

            if (oneAbove != null && twoAbove != null) {
                Tile first = tile;
                sequenceSets[2] = new Tile[]{first, oneAbove, twoAbove};
            }
            return sequenceSets;
        }
    }

    /**
     * Appends without sorting; callers that need order must call resortHand. lastTile keeps the
     * most recent draw.
     */
    protected final void addTile(Tile tile) {
        this.hand.addElement(tile);
        this.lastTile = tile;
    }

    /**
     * Removes a single tile occurrence from hand and marks the kong, without recording a meld
     * representative.
     */
    protected final void takeKong(Tile tile) {
        this.afterKong = true;
        ++this.kongCount;
        this.hand.removeElement(tile);
    }

    /**
     * Claims a pung. The claimed tile goes into melds for scoring and into claimed for
     * matchesClaimed, and the hand tiles in tileList are removed.
     */
    protected void addPungMeld(Tile tile, TileList tileList) {
        this.justClaimed = true;
        this.melds.addElement(tile);
        this.claimed.addElement(tile);
        this.removeFromHand(tileList);
    }

    protected final void removeTile(Tile tile) {
        this.hand.removeElement(tile);
    }

    /**
     * Returns true when any kind-4 tile in the list has the given rank. scoreHand uses it to check
     * whether a rank occurs among pung tiles.
     */
    private static boolean containsHonor(TileList tileList, int kind, int rank) {
        for(int index = 0; index < tileList.size(); ++index) {
            Tile tile;
            if ((tile = (Tile)tileList.elementAt(index)).kind == 4 && tile.rank == rank) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the input order, so a sorted input gives a sorted result. tile must be non-null.
     */
    protected static TileList filterBySuit(TileList tileList, Tile tile) {//得到与给定牌花色一致的tileList
        TileList suitTiles = new TileList();

        for(int index = 0; index < tileList.size(); ++index) {
            Tile element;
            Tile current = element = (Tile)tileList.elementAt(index);
            Tile reference = tile;
            boolean sameSuit = reference.suit == current.suit;
            if (sameSuit) {
                suitTiles.addElement(element);
            }
        }
        return suitTiles;
    }

    /**
     * Claims a run. The tile with the smallest order among the claimed tile and the first two list
     * entries is stored as the run's representative. For example, orders 5, 3 and 4 store the
     * order-3 tile. tileList must hold at least two tiles.
     */
    protected void addSequence(Tile tile, TileList tileList) {
        this.justClaimed = true;
        TileList sequenceList = this.sequences;
        Tile first = (Tile)tileList.firstElement();
        Tile second = (Tile)tileList.elementAt(1);
        Tile candidate = first;
        Tile claimedTile = tile;
        Tile lowest = tile;
        if (candidate.order < claimedTile.order) {
            lowest = candidate;
        }

        if (second.order < lowest.order) {
            lowest = second;
        }

        sequenceList.addElement(lowest);
        this.removeFromHand(tileList);
    }

    /**
     * Group index is suit - 1, so every suit must lie in 1..10 or an
     * ArrayIndexOutOfBoundsException follows. Input order is kept inside each group.
     */
    protected static TileList[] groupBySuit(TileList tileList) {//将TileList中的牌按照花色分类，将各种花色的牌放到对应的组中
        TileList[] groups = new TileList[10];
        int groupIndex = 0;
        do {
            groups[groupIndex] = new TileList();
        } while(++groupIndex < 10);

        for(int index = 0; index < tileList.size(); ++index) {
            Tile tile = (Tile)tileList.elementAt(index);
            groups[tile.suit - 1].addElement(tile);
        }

        return groups;
    }

    /**
     * Returns true for a standard hand (sets plus exactly one pair) or for the 14-tile
     * terminal-and-honour pattern. It also rewrites special, so scoreHand depends on this call
     * having run first.
     */
    protected final boolean checkWin(TileList tileList) {
        TileList[] groups = groupBySuit(tileList);
        int pairGroups = 0;
        int groupIndex = 0;
        int standardWin;

        standardCheck:
        while(true) {
            int remainder;
            // Every suit group must have a size that is a multiple of 3, except one group whose
            // size leaves remainder 2 and holds the pair. Sizes 5/3/3/3 pass this size test; sizes
            // 4/4/3/3 fail on the first group of 4.
            if ((remainder = groups[groupIndex].size() % 3) == 2) {
                ++pairGroups;
                if (pairGroups > 1) {
                    standardWin = 0;
                    break;
                }
            } else if (remainder != 0) {
                standardWin = 0;
                break;
            }

            if (++groupIndex < 10) {
                continue;
            }

            if (pairGroups != 0) {
                int suitIndex = 0;

                // Only the first three suit groups are decomposed; groups 3 to 9 are accepted on
                // their size test alone.
                do {
                    TileList group = groups[suitIndex];
                    boolean groupOk;
                    if (group.size() % 3 == 2) {
                        // Tries each rank 1..9 as the pair. For the group 2,3,4,7,7, pair rank 2
                        // leaves 3,4,7,7, which is rejected by size, while pair rank 7 leaves
                        // 2,3,4, which canFormSets accepts.
                        int pairRank = 1;

                        while (true) {
                            TileList rest = new TileList();
                            int removed = 0;

                            for (int i = 0; i < group.size(); ++i) {
                                Tile tile = (Tile) group.elementAt(i);
                                // At most two tiles of the pair rank are removed, so a third copy
                                // stays in rest and can still form a set.
                                if (removed < 2 && tile.rank == pairRank) {
                                    ++removed;
                                } else {
                                    rest.addElement(tile);
                                }
                            }

                            if (rest.size() % 3 == 0 && this.canFormSets(rest)) {
                                groupOk = true;
                                break;
                            }

                            if (++pairRank >= 10) {
                                groupOk = false;
                                break;
                            }
                        }
                    } else {
                        groupOk = this.canFormSets(group);
                    }

                    if (!groupOk) {
                        standardWin = 0;
                        break standardCheck;
                    }
                } while(++suitIndex < 3);

                standardWin = 1;
                break;
            }

            standardWin = 0;
            break;
        }

        // 十三幺：14张全是幺九牌或字牌，且最多只有一对重复
        TileList copy;
        int thirteenOrphans;
        // The special pattern needs exactly 14 tiles, each a terminal or an honour.
        if ((copy = tileList.copy()).size() == 14) {
            int index = 0;

            orphanCheck:
            while(true) {
                if (index >= copy.size()) {
                    int duplicates = 0;
                    int size = copy.size();

                    // Takes tiles off the front one at a time and counts later tiles with the same
                    // rank and suit. The count is cumulative, so a single pair gives 1 and passes.
                    // A triplet adds 2 on its first tile, and two separate pairs reach 2; either
                    // case fails.
                    for (int n = 0; n < size; ++n) {
                        Tile first = (Tile)copy.elementAt(0);
                        copy.removeElementAt(0);

                        for(int m = 0; m < copy.size(); ++m) {
                            Tile other = (Tile)copy.elementAt(m);
                            if (first.rank == other.rank && first.suit == other.suit) {
                                ++duplicates;
                            }
                        }

                        if (duplicates > 1) {
                            thirteenOrphans = 0;
                            break orphanCheck;
                        }
                    }
                    thirteenOrphans = 1;
                    break;
                }

                Tile tile;
                if (!(tile = (Tile)copy.elementAt(index)).isTerminal() && !tile.isHonor()) {
                    thirteenOrphans = 0;
                    break;
                }

                ++index;
            }
        } else {
            thirteenOrphans = 0;
        }

        // special marks only the case where the pattern matched and the standard form did not, so
        // a hand matching both scores as standard.
        if (thirteenOrphans != 0 && standardWin == 0) {
            this.special = true;
        } else {
            this.special = false;
        }

        if (standardWin != 0 || thirteenOrphans != 0) {
            return true;
        }

        return false;
    }

    /**
     * Recursive backtracking. It tries to remove a set from the front, then a run if that fails.
     * For 2,3,4,4,5,6, a set removes only the 2 and leaves 5 tiles, which fails the size test; the
     * run 2,3,4 leaves 4,5,6, which succeeds as a run. The list must be sorted by rank.
     */
    private boolean canFormSets(TileList tileList) {
        if (tileList.size() == 0) {
            return true;
        } else {
            boolean formed = false;
            TileList afterSet;
            // A remainder that is not a multiple of 3 means the front group was incomplete, so
            // that branch is not explored.
            if ((afterSet = removeFirstSet(tileList)).size() % 3 == 0) {
                formed = this.canFormSets(afterSet);
            }

            TileList afterRun;
            if (!formed && ((afterRun = removeFirstRun(tileList)).size() % 3) == 0) {
                formed = this.canFormSets(afterRun);
            }

            return formed;
        }
    }

    /**
     * Drops the first tile plus up to two following tiles that match it. Matches must be adjacent,
     * which holds on a sorted list. A result smaller by only 1 or 2 tiles signals that no full set
     * existed.
     */
    protected static TileList removeFirstSet(TileList tileList) {
        TileList remaining;
        Tile tile = (Tile)(remaining = tileList.copy()).firstElement();
        remaining.removeElementAt(0);
        if (remaining.size() > 0 && ((Tile)remaining.firstElement()).matches(tile)) {
            remaining.removeElementAt(0);
            if (remaining.size() > 0 && ((Tile)remaining.firstElement()).matches(tile)) {
                remaining.removeElementAt(0);
            }
        }
        return remaining;
    }

    /**
     * Drops the first tile, then scans for rank+1 and rank+2 and removes one occurrence of each.
     * Suit is not checked, so callers pass a single suit group. It needs ascending ranks, because
     * the scan stops at the first rank above the one it wants.
     */
    protected static TileList removeFirstRun(TileList tileList) {
        TileList remaining = tileList.copy();
        int nextRank = ((Tile)tileList.firstElement()).rank + 1;
        remaining.removeElementAt(0);
        int found = 0;

        // Stops after two successors are found or once a larger rank appears. For ranks 3,3,4,6
        // the 4 is found, then 6 exceeds 5, so only 3 and 4 are removed.
        for(int index = 0; index < tileList.size() && found < 2; ++index) {
            Tile tile;
            if ((tile = (Tile)tileList.elementAt(index)).rank == nextRank) {
                ++nextRank;
                ++found;
                remaining.removeElement(tile);
            } else if (tile.rank > nextRank) {
                break;
            }
        }

        return remaining;
    }

    /**
     * Tests whether the concealed tiles split into pungs and one pair. Any claimed run returns
     * false immediately.
     */
    private boolean isAllSets(TileList tileList) {
        TileList remaining = tileList.copy();
        if (this.sequences.size() != 0) {
            return false;
        }

        int size;
        do {
            size = remaining.size();
        } while((remaining = removeFirstSet(remaining)).size() > 0 && size - remaining.size() >= 2);

        return remaining.size() == 0;
    }

    /**
     * True when the tile matches the representative of any pung claimed through addPungMeld.
     */
    protected final boolean matchesClaimed(Tile tile) {
        for(int index = 0; index < this.claimed.size(); ++index) {
            if (tile.matches(this.claimed.elementAt(index))) {
                return true;
            }
        }

        return false;
    }

    protected final Tile findTile(int suit, int rank) {
        return findTileIn(this.hand, suit, rank);
    }

    /**
     * Returns the first tile with both the given suit and rank, or null if none does.
     */
    protected static Tile findTileIn(TileList tileList, int suit, int rank) {//寻找特定的牌
        for(int index = 0; index < tileList.size(); ++index) {
            Tile match;
            // match survives the block only when suit and rank both agree; otherwise it is reset
            // to null and the scan goes on.
            lookup: {
                Tile tile;
                if ((tile = (Tile) tileList.elementAt(index)).suit == suit) {
                    match = tile;
                    if (tile.rank == rank) {
                        break lookup;
                    }
                }

                match = null;
            }

            Tile found = match;
            if (match != null) {
                return found;
            }
        }

        return null;
    }

    private void removeFromHand(TileList tileList) {
        this.hand.exclude(tileList);
    }

    /**
     * Records an exposed kong in melds, so it scores like a pung, removes its tiles from hand and
     * marks afterKong.
     */
    protected void addKongMeld(Tile tile, TileList tileList) {
        this.afterKong = true;
        this.melds.addElement(tile);
        ++this.kongCount;
        this.removeFromHand(tileList);
    }

    /**
     * Records a concealed kong by its first tile and removes the whole group from hand.
     */
    protected void addConcealedKong(TileList tileList) {
        this.afterKong = true;
        ++this.concealedKongCount;
        this.concealedKongs.addElement(tileList.firstElement());
        this.removeFromHand(tileList);
    }

    /**
     * Appends one name-and-score entry per matched pattern to a fresh results list, which replaces
     * the previous one. Most paths add exactly one entry. Rank-1 to 4 honour counts of 11 or 12,
     * and dragon counts of 8 or 9, end scoring early.
     */
    public final TileList scoreHand(boolean selfDrawn, boolean onDiscard) {
        this.results = new TileList();
        TileList fullHand = this.hand.copy();
        // On a discard win the winning tile is inserted; shownDiscard takes priority over
        // lastDiscard.
        if (!selfDrawn) {
            if (GameCanvas.shownDiscard != null)
                insertSorted(fullHand, GameCanvas.shownDiscard);
            else
                insertSorted(fullHand, GameCanvas.lastDiscard);
        }

        // Sorting is needed because removeFirstSet, removeFirstRun and the run stripping below all
        // assume ascending order.
        resortHand(fullHand);
        TileList groupedHand;
        // Mixes concealed tiles with group representatives; it is used only to detect which suits
        // appear anywhere.
        Vector allTiles = fullHand.copy().appendAll(this.melds).appendAll(this.sequences).appendAll(this.concealedKongs);
        boolean[] present = new boolean[4];

        for(int index = 0; index < allTiles.size(); ++index) {
            Tile tile;
            // Suits 1 to 3 each get their own flag, and suits 4 to 10 share index 3. countSuits
            // reads only the first three flags.
            if ((tile = (Tile)allTiles.elementAt(index)).suit <= 3) {
                present[tile.suit - 1] = true;
            } else if (tile.suit <= 10) {
                present[3] = true;
            }
        }

        this.suitPresent = present;
        // Run representatives are left out, so the rank counts below see only pungs, kongs and
        // concealed tiles.
        TileList pungTiles = fullHand.copy().appendAll(this.melds).appendAll(this.concealedKongs);
        scoring: {
            if (this.special) {
                this.addResult(12);
            } else {
                int honorCount = 0;
                // Counts kind-4 tiles of rank 1 to 4, with each meld or concealed-kong
                // representative counted as three. A pung of each of those four ranks gives 12,
                // which selects index 14; 11 selects index 9.
                honorCount += countWindTiles(this.melds) + countWindTiles(this.concealedKongs);

                int index;
                for(index = 0; index < fullHand.size(); ++index) {
                    Tile tile;
                    if ((tile = (Tile)fullHand.elementAt(index)).kind == 4 && tile.rank <= 4) {
                        ++honorCount;
                    }
                }

                if (honorCount == 11) {
                    this.addResult(9);
                } else if (honorCount == 12) {
                    this.addResult(14);
                } else {
                    boolean hasWind1 = containsHonor(pungTiles, 4, 1);
                    boolean hasWind2 = containsHonor(pungTiles, 4, 2);
                    boolean hasWind3 = containsHonor(pungTiles, 4, 3);
                    boolean hasWind4 = containsHonor(pungTiles, 4, 4);
                    int[] windCounts = new int[4];

                    for(index = 0; index < pungTiles.size(); ++index) {
                        Tile tile = (Tile)pungTiles.elementAt(index);
                        if (tile.kind == 4 && tile.rank == 1) {
                            ++windCounts[0];
                        } else if (tile.kind == 4 && tile.rank == 2) {
                            ++windCounts[1];
                        } else if (tile.kind == 4 && tile.rank == 3) {
                            ++windCounts[2];
                        } else if (tile.kind == 4 && tile.rank == 4) {
                            ++windCounts[3];
                        }
                    }

                    // A count of 1 comes from one meld representative and 3 from three concealed
                    // copies; a pair (2) or four copies in hand do not set the flag.
                    if (hasWind1 && MJGame.currentWind() == 1 && (windCounts[0] == 1 || windCounts[0] == 3)) {
                        GameCanvas.roundWindPung = true;
                    } else if (hasWind2 && MJGame.currentWind() == 2 && (windCounts[1] == 1 || windCounts[1] == 3)) {
                        GameCanvas.roundWindPung = true;
                    } else if (hasWind3 && MJGame.currentWind() == 3 && (windCounts[2] == 1 || windCounts[2] == 3)) {
                        GameCanvas.roundWindPung = true;
                    } else if (hasWind4 && MJGame.currentWind() == 4 && (windCounts[3] == 1 || windCounts[3] == 3)) {
                        GameCanvas.roundWindPung = true;
                    } else {
                        GameCanvas.roundWindPung = false;
                    }

                    // Same test as above, but against the winner's seat wind from seatWind instead
                    // of the round wind.
                    if (hasWind1 && seatWind(MJGame.winnerSeat) == 1 && (windCounts[0] == 1 || windCounts[0] == 3)) {
                        GameCanvas.seatWindPung = true;
                    } else if (hasWind2 && seatWind(MJGame.winnerSeat) == 2 && (windCounts[1] == 1 || windCounts[1] == 3)) {
                        GameCanvas.seatWindPung = true;
                    } else if (hasWind3 && seatWind(MJGame.winnerSeat) == 3 && (windCounts[2] == 1 || windCounts[2] == 3)) {
                        GameCanvas.seatWindPung = true;
                    } else if (hasWind4 && seatWind(MJGame.winnerSeat) == 4 && (windCounts[3] == 1 || windCounts[3] == 3)) {
                        GameCanvas.seatWindPung = true;
                    } else {
                        GameCanvas.seatWindPung = false;
                    }

                    // The counter is reused for ranks 5 and up. Three pungs plus one pair of these
                    // ranks gives 11, which matches neither 8 nor 9.
                    honorCount = 0;
                    honorCount += countDragonTiles(this.melds) + countDragonTiles(this.concealedKongs);

                    for(index = 0; index < fullHand.size(); ++index) {
                        Tile tile;
                        if ((tile = (Tile)fullHand.elementAt(index)).kind == 4 && tile.rank >= 5) {
                            ++honorCount;
                        }
                    }

                    if (honorCount == 8) {
                        this.addResult(8);
                        break scoring;
                    }

                    if (honorCount == 9) {
                        this.addResult(13);
                        break scoring;
                    }

                    boolean hasDragon1 = containsHonor(pungTiles, 4, 5);
                    boolean hasDragon2 = containsHonor(pungTiles, 4, 6);
                    boolean hasDragon3 = containsHonor(pungTiles, 4, 7);
                    int[] dragonCounts = new int[3];

                    for(index = 0; index < pungTiles.size(); ++index) {
                        Tile tile = (Tile)pungTiles.elementAt(index);
                        if (tile.kind == 4 && tile.rank == 5) {
                            ++dragonCounts[0];
                        } else if (tile.kind == 4 && tile.rank == 6) {
                            ++dragonCounts[1];
                        } else if (tile.kind == 4 && tile.rank == 7) {
                            ++dragonCounts[2];
                        }
                    }

                    // GameCanvas.dragonCount is only incremented here, never reset, so its value
                    // builds up over repeated calls.
                    if (hasDragon1 && (dragonCounts[0] == 1 || dragonCounts[0] == 3)) {
                        GameCanvas.dragonPung = true;
                        ++GameCanvas.dragonCount;
                    }

                    if (hasDragon2 && (dragonCounts[1] == 1 || dragonCounts[1] == 3)) {
                        GameCanvas.dragonPung = true;
                        ++GameCanvas.dragonCount;
                    }

                    if (hasDragon3 && (dragonCounts[2] == 1 || dragonCounts[2] == 3)) {
                        GameCanvas.dragonPung = true;
                        ++GameCanvas.dragonCount;
                    }

                    int terminals = countTerminals(fullHand, this.melds, this.concealedKongs);
                    int honors = countHonors(fullHand, this.melds, this.concealedKongs);
                    int total;
                    // A total of 14 terminal-and-honour tiles needs both kinds present to select
                    // index 7; all terminals selects 11 in the next branch.
                    if ((total = countTerminals(fullHand, this.melds, this.concealedKongs) + countHonors(fullHand, this.melds, this.concealedKongs)) == 14 && honors != 0 && terminals != 0) {
                        this.addResult(7);
                    } else if (terminals == 14) {
                        this.addResult(11);
                    } else if (this.countSuits() == 0) {
                        this.addResult(10);
                    } else if (this.countSuits() == 1) {
                        if (this.isAllSets(fullHand)) {
                            if (this.suitPresent[3]) {
                                this.addResult(5);
                            } else {
                                this.addResult(6);
                            }
                        } else if (this.suitPresent[3]) {
                            this.addResult(3);
                        } else {
                            this.addResult(4);
                        }
                    } else if (this.melds.size() == 0 && this.concealedKongs.size() == 0) {
                        resortHand(groupedHand = fullHand.copy());
                        TileList[] groups = groupBySuit(groupedHand);
                        boolean allRuns = true;

                        for(int suitIndex = 0; suitIndex < 10; ++suitIndex) {
                            // Honour groups (index 3 and up) with fewer than three tiles pass
                            // untouched, which lets the pair be an honour tile. Three or more
                            // honour tiles rule out an all-runs hand.
                            if (suitIndex < 3 || groups[suitIndex].size() < 3) {
                                if (groups[suitIndex].size() % 3 == 2 && suitIndex < 3) {
                                    int nextRank = ((Tile)groups[suitIndex].firstElement()).rank + 1;
                                    // previousSize starts two above the size, so the loop always
                                    // runs at least once; afterwards it stops once an iteration
                                    // removes fewer than two tiles.
                                    int previousSize = groups[suitIndex].size() + 2;

                                    while(groups[suitIndex].size() >= 2 && previousSize - groups[suitIndex].size() >= 2) {
                                        previousSize = groups[suitIndex].size();
                                        Tile second = (Tile)groups[suitIndex].elementAt(1);
                                        // Removes a leading pair when the second tile has the
                                        // first tile's rank. For 2,2,3,4,5 the pair 2,2 goes
                                        // first, and on the next iteration the run 3,4,5 is
                                        // removed, leaving nothing.
                                        if (second.rank == nextRank - 1) {
                                            groups[suitIndex].removeElementAt(0);
                                            groups[suitIndex].removeElement(second);
                                            if (!groups[suitIndex].isEmpty()) {
                                                nextRank = ((Tile)groups[suitIndex].firstElement()).rank + 1;
                                            }
                                        }

                                        if (second.rank == nextRank) {
                                            groups[suitIndex] = removeFirstRun(groups[suitIndex]);
                                            if (!groups[suitIndex].isEmpty()) {
                                                nextRank = ((Tile)groups[suitIndex].firstElement()).rank + 1;
                                            }
                                        }
                                    }

                                    if (!groups[suitIndex].isEmpty()) {
                                        allRuns = false;
                                        break;
                                    }
                                } else if (groups[suitIndex].size() % 3 == 0 && suitIndex < 3 && groups[suitIndex].size() != 0) {
                                    int previousSize;
                                    do {
                                        previousSize = groups[suitIndex].size();
                                        groups[suitIndex] = removeFirstRun(groups[suitIndex]);
                                    } while(groups[suitIndex].size() > 0 && previousSize - groups[suitIndex].size() >= 2);

                                    if (!groups[suitIndex].isEmpty()) {
                                        allRuns = false;
                                        break;
                                    }
                                }
                            } else {
                                allRuns = false;
                                break;
                            }
                        }

                        // Priority order is all runs (1), then pungs only (2). A discard win or a
                        // non-kong draw falls back to 0, and a self-drawn win after a kong gives
                        // 15.
                        if (allRuns) {
                            this.addResult(1);
                        } else if (this.isAllSets(fullHand)) {
                            this.addResult(2);
                        } else if (onDiscard) {
                            this.addResult(0);
                        } else if (this.afterKong && selfDrawn) {
                            this.addResult(15);
                        } else {
                            this.addResult(0);
                        }
                    } else {
                        if (this.isAllSets(fullHand)) {
                            this.addResult(2);
                        } else if (onDiscard) {
                            this.addResult(0);
                        } else if (this.afterKong && selfDrawn) {
                            this.addResult(15);
                        } else {
                            this.addResult(0);
                        }
                    }
                }
            }
        }

        return this.results;
    }

    /**
     * Returns 1 for the dealer, 2 for MeldEvaluator.nextPlayer(dealer), 4 for seat dealer+1 (4
     * wraps to 1), and 3 otherwise, checked in that order. Seats are numbered 1 to 4.
     */
    private static int seatWind(int seat) {
        if (MJGame.dealer == seat) {
            return 1;
        } else if (seat == MeldEvaluator.nextPlayer(MJGame.dealer)) {
            return 2;
        } else {
            int dealer = MJGame.dealer;
            return seat == (dealer == 4 ? 1 : dealer + 1) ? 4 : 3;
        }
    }

    /**
     * Indexes 0 to 3 set GameCanvas.isLowFan and all others clear it, so the flag reflects only
     * the latest entry.
     */
    private void addResult(int fanIndex) {
        if (fanIndex >= 0 && fanIndex <= 3) {
            GameCanvas.isLowFan = true;
        } else {
            GameCanvas.isLowFan = false;
        }

        Vector resultList = this.results;
        String name = FAN_NAMES[fanIndex];
        int score = FAN_SCORES[fanIndex];
        Hashtable entry;
           (entry = new Hashtable<>()).put("name", name);
        entry.put("score", new Integer(score));
        resultList.addElement(entry);
    }

    /**
     * Inserts before the first tile with a larger order, so tiles of equal order keep their
     * arrival order. An empty list just receives the tile.
     */
    public static void insertSorted(TileList tileList, Tile tile){
        if (tileList == null)
            System.out.println("gggggwrong");
        if (tile == null)
            System.out.println("tttttwrong");
        int i = 0;
        while (true) {
            if (i >= tileList.size()) {
                tileList.addElement(tile);
                break;
            }
        else {
                Tile current = (Tile) tileList.elementAt(i);
                if(tile.order < current.order){
                    tileList.insertElementAt(tile, i);
                    break;
                }
                ++i;
            }
        }
    }

    /**
     * Insertion sort that rebuilds the list in place through insertSorted, ordering by Tile.order.
     */
    public static void resortHand(TileList tileList) {
        Vector original = tileList.copy();
        tileList.removeAllElements();

        for(int index = 0; index < original.size(); ++index) {
            insertSorted(tileList, (Tile)original.elementAt(index));
        }
    }

    /**
     * Counts how many of suits 1 to 3 appeared in the last scoreHand call; honours are not
     * counted.
     */
    private int countSuits() {
        return (this.suitPresent[0] ? 1 : 0) + (this.suitPresent[1] ? 1 : 0) + (this.suitPresent[2] ? 1 : 0);
    }

    /**
     * Each kind-4 representative with rank below 5 adds 3, because one list entry stands for a
     * whole meld or kong.
     */
    private static int countWindTiles(TileList tileList) {
        int count = 0;

        for(int index = 0; index < tileList.size(); ++index) {
            Tile tile;
            if ((tile = (Tile)tileList.elementAt(index)).kind == 4 && tile.rank < 5) {
                count += 3;
            }
        }
        return count;
    }

    private static int countDragonTiles(TileList tileList) {
        int count = 0;

        for(int index = 0; index < tileList.size(); ++index) {
            Tile tile;
            if ((tile = (Tile)tileList.elementAt(index)).kind == 4 && tile.rank >= 5) {
                count += 3;
            }
        }
        return count;
    }

    /**
     * Counts each concealed terminal tile once, and each terminal meld or kong representative as
     * three.
     */
    private static int countTerminals(TileList handTiles, TileList meldTiles, TileList kongTiles) {
        int count = 0;

        int index;
        Tile tile;
        for(index = 0; index < handTiles.size(); ++index) {
            if ((tile = (Tile)handTiles.elementAt(index)).isTerminal()) {
                ++count;
            }
        }

        for(index = 0; index < meldTiles.size(); ++index) {
            if ((tile = (Tile)meldTiles.elementAt(index)).isTerminal()) {
                count += 3;
            }
        }

        for(index = 0; index < kongTiles.size(); ++index) {
            if ((tile = (Tile)kongTiles.elementAt(index)).isTerminal()) {
                count += 3;
            }
        }

        return count;
    }

    /**
     * Same weighting as countTerminals, but uses isHonor, so the kind-4 rank tests elsewhere are
     * not involved.
     */
    private static int countHonors(TileList handTiles, TileList meldTiles, TileList kongTiles) {
        int count = 0;

        int index;
        Tile tile;
        for(index = 0; index < handTiles.size(); ++index) {
            if ((tile = (Tile)handTiles.elementAt(index)).isHonor()) {
                ++count;
            }
        }

        for(index = 0; index < meldTiles.size(); ++index) {
            if ((tile = (Tile)meldTiles.elementAt(index)).isHonor()) {
                count += 3;
            }
        }

        for(index = 0; index < kongTiles.size(); ++index) {
            if ((tile = (Tile)kongTiles.elementAt(index)).isHonor()) {
                count += 3;
            }
        }

        return count;
    }
}
