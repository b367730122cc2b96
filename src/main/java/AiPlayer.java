/**
 * Computer opponent for one seat. Each playTurn first looks for a tile with at least three
 * matching companions, then for a win, and otherwise picks a discard; it posts the chosen action
 * to the GameLoop as a message. Discards come from chooseDiscard, which scores each suit with
 * scoreMelds. scoreMelds runs the recursive searchBest to find the fewest tiles left outside sets
 * and runs, then subtracts credit for close neighbours. Per-suit results are cached in bestScores,
 * scoreGap and bestTiles, and are rebuilt only for suits flagged in needsRecompute, which
 * onTileAdded, the meld overrides and chooseDiscard set. evaluateClaim and tryClaimSequence judge
 * other seats' tiles with the same scoring and leave the tiles to show in tempHand.
 */
public final class AiPlayer extends FanCalculator
{
    /**
     * Receives every action this player posts; clear() sets it to null.
     */
    private GameLoop loop;
    /**
     * The discard picked in playTurn; it is also the tile matchesClaimed checks and the tile
     * posted with code 828.
     */
    private Tile chosenTile;
    /**
     * For each suit slot 0 to 2, the tile whose removal lowers that suit's score the most; a slot
     * is set to null once its tile has been chosen.
     */
    private Tile[] bestTiles;
    private Tile kongTile;
    /**
     * Cached scoreMelds result per suit slot; it stays null until the first chooseDiscard builds
     * it.
     */
    private int[] bestScores;
    /**
     * Set when a suit's tiles change, so chooseDiscard re-scores only that suit; suits 1 to 3 map
     * to slots 0 to 2.
     */
    private boolean[] needsRecompute;
    /**
     * The largest drop in a suit's score from removing one tile; -10000 means the suit had no
     * tiles at its last re-score.
     */
    private int[] scoreGap;
    /**
     * Set when this player declares a win on its own turn; resultFor passes it in the self-drawn
     * position, and MJGame.computeScores reads it for the self-drawn payout.
     */
    public boolean winDeclared;
    /**
     * Set when evaluateClaim finds that another seat's tile completes the hand; it is read as the
     * discard-win flag by resultFor and MJGame.computeScores.
     */
    public boolean finished;
    /**
     * Scratch stack of tiles set aside as leftovers during searchBest; scoreMelds replaces it
     * before each search.
     */
    private TileList workHand;
    /**
     * The smallest leftover list found by the current search; null until the first leaf of the
     * search is reached.
     */
    private TileList bestHand;
    /**
     * The tiles matching kongTile, rebuilt in playTurn before they are posted with code 820.
     */
    private TileList kongTiles;

    /**
     * bestScores stays null here so the first chooseDiscard builds it. The given list is stored as
     * hand without being copied.
     */
    public AiPlayer(GameLoop gameLoop, int seat, TileList handTiles)
    {
        bestTiles = new Tile[3];
        scoreGap = new int[3];
        needsRecompute = new boolean[3];
        loop = gameLoop;
        ownSeat = seat;
        hand = handTiles;
        kongTiles = new TileList();
        winDeclared = false;
        finished = false;
    }

    /**
     * Tests a win on a copy, so the real hand is not reordered or grown. A null tile tests the
     * current hand, which is re-sorted first so checkWin sees it in order.
     */
    public final boolean wouldWin(Tile tile)
    {
        TileList hand = this.hand.copy();

        if(tile != null)
        {
            FanCalculator.insertSorted(hand, tile);
            return checkWin(hand);
        }
        else
        {
            FanCalculator.resortHand(hand);
            return checkWin(hand);
        }
    }

    /**
     * Tries the ways of splitting tiles into sets, runs and leftovers, and keeps in bestHand the
     * leftover list with the fewest tiles. Each call branches up to three ways: set the first tile
     * aside as a leftover, remove a set, or remove a run. workHand is one shared stack, so each
     * branch pops what it pushed before the next branch runs.
     */
    private void searchBest(TileList tiles)
    {
        // Fewer than three tiles cannot make a three-tile group, so all of them count as leftovers
        // on this path.
        if(tiles.size() < 3)
        {
            for(int i = 0; i < tiles.size(); i++)
            {
                workHand.addElement(tiles.elementAt(i));
            }

            if(bestHand == null)
            {
                bestHand = workHand.copy();
            }
            else if(workHand.size() < bestHand.size())
            {
                bestHand = workHand.copy();
            }

            // Pops as many tiles as were pushed above, restoring the caller's workHand.
            for(int i = 0; i < tiles.size(); i++)
            {
                workHand.removeElement(workHand.lastElement());
            }

            return;
        }

        // Copies the list so that taking off the first tile does not change the caller's list.
        TileList remaining = tiles.copy();
        workHand.addElement(remaining.firstElement());
        remaining.removeElementAt(0);
        searchBest(remaining);
        workHand.removeElementAt(workHand.size() - 1);
        TileList tryRemoveSet = removeFirstSet(tiles);

        // A drop of exactly three tiles shows that removeFirstSet removed a set; otherwise this
        // branch is skipped. The run branch below uses the same test.
        if(tryRemoveSet.size() == tiles.size() - 3)
        {
            searchBest(tryRemoveSet);
        }

        TileList tryRemoveRun = removeFirstRun(tiles);

        if(tryRemoveRun.size() == tiles.size() - 3)
        {
            searchBest(tryRemoveRun);
        }
    }

    /**
     * Picks the tile to throw. A lone tile in any group from 3 to 9 is taken first. Otherwise the
     * tile comes from the suit slot with the largest scoreGap, and the last tile of the hand is
     * the fallback when no slot qualifies. Only slots flagged in needsRecompute are re-scored, and
     * the winning slot is flagged again because its tile is about to leave.
     */
    private Tile chooseDiscard()
    {
        TileList[] suitGroups = FanCalculator.groupBySuit(hand);
        Tile chosen = null;

        // A group from 3 to 9 holding exactly one tile is returned at once, without any scoring.
        for(int i = 3; i < 10; i++)
        {
            if(suitGroups[i].size() == 1)
            {
                return (Tile) suitGroups[i].firstElement();
            }
        }

        // Runs on the first call only. Because every flag is set here, the loop below re-scores
        // all three slots.
        if(bestScores == null)
        {
            bestScores = new int[3];

            for(int i = 0; i < 3; i++)
            {
                bestScores[i] = scoreMelds(suitGroups[i], true);
                needsRecompute[i] = true;
            }
        }

        for(int i = 0; i < 3; i++)
        {
            if(needsRecompute[i])
            {
                needsRecompute[i] = false;
                bestScores[i] = scoreMelds(suitGroups[i], true);
                scoreGap[i] = -10000;

                for(int j = 0; j < suitGroups[i].size(); j++)
                {
                    TileList copy = suitGroups[i].copy();
                    copy.removeElementAt(j);
                    int score = scoreMelds(copy, true);
                    // Scores count leftover tiles, and lower is better, so a larger diff means the
                    // suit does better without tile j. For example, a suit score of 80 that drops
                    // to 0 gives a diff of 80.
                    int diff = bestScores[i] - score;

                    if(diff > scoreGap[i])
                    {
                        scoreGap[i] = diff;
                        bestTiles[i] = (Tile) suitGroups[i].elementAt(j);
                    }
                }
            }
        }

        int bestDiff = -10000;
        int bestSuit = -1;

        // The strict greater-than keeps the lowest slot on ties. An empty suit keeps -10000 and
        // never wins; if all three are empty, bestSuit stays -1.
        for(int i = 0; i < 3; i++)
        {
            if(scoreGap[i] > bestDiff)
            {
                bestDiff = scoreGap[i];
                bestSuit = i;
            }
        }

        if(bestSuit != -1)
        {
            chosen = bestTiles[bestSuit];
            bestTiles[bestSuit] = null;
            needsRecompute[bestSuit] = true;
        }

        // Reached when no suit slot had tiles, or when the chosen slot held no tile.
        if(chosen == null)
        {
            chosen = (Tile) hand.lastElement();
        }

        return chosen;
    }

    /**
     * Flags the tile's suit so the next chooseDiscard re-scores it; suits above 3 have no cached
     * slot. The re-sort keeps the hand ordered for later searches and win checks.
     */
    public final void onTileAdded(Tile card)
    {
        if(card.suit <= 3)
        {
            needsRecompute[card.suit - 1] = true;
        }

        addTile(card);
        FanCalculator.resortHand(hand);
    }

    /**
     * Synchronized with playTurn, so the loop reference is dropped only between turns and never
     * while a turn is posting.
     */
    protected final synchronized void clear()
    {
        loop = null;
    }

    /**
     * Decides and posts one action: 820 with type 2 and kongTiles, 816 for a win, 820 with type 3
     * and tempHand, or 828 with the discard. Only the 828 branch removes a tile from the hand.
     */
    public final synchronized void playTurn()
    {
        boolean kongFound = false;
        TileList handCopy = hand.copy();

        for(int i = 0; i < handCopy.size(); i++)
        {
            Tile tile = (Tile) handCopy.elementAt(i);
            // collectRun is given the position after i, so only tiles later in the copy are
            // collected. Three or more, together with the tile itself, trigger the 820 post.
            TileList runSegment = MeldEvaluator.collectRun(handCopy, tile, i + 1);

            if(runSegment.size() >= 3)
            {
                kongFound = true;
                kongTile = tile;
                break;
            }
        }

        // 0 falls through to the default discard branch; 4, 5 and 6 select the other posts below.
        int actionCode = 0;
        
        if(kongFound)
        {
            kongTiles.removeAllElements();

            // Gathers every tile in the hand that matches kongTile, wherever it sits.
            for(int i = 0; i < hand.size(); i++)
            {
                Tile tile = (Tile) hand.elementAt(i);
                
                if(tile.matches(kongTile))
                {
                    kongTiles.addElement(tile);
                }
            }

            actionCode = 4;
        }
        else
        {
            // A seat numbered 1 never declares a win through this branch.
            if(wouldWin(null) && ownSeat != 1)
            {
                TileList[] suitGroups = FanCalculator.groupBySuit(hand);
                
                if(suitGroups[9].size() != 0 && suitGroups[9].size() > 0 && ownSeat != 1)
                {
                    for(int i = 0; i < hand.size(); i++)
                    {
                        TileList tempHand = hand.copy();
                        Tile tmpTile = (Tile) hand.elementAt(i);
                        tempHand.removeElement(tmpTile);
                        FanCalculator.groupBySuit(tempHand);
                    }
                }

                // A completed hand right after a claim is not declared; a discard is chosen
                // instead.
                if(!justClaimed)
                {
                    winDeclared = true;
                    actionCode = 6;
                }
                else
                {
                    chosenTile = chooseDiscard();
                }
            }
            else
            {
                chosenTile = chooseDiscard();

                // If matchesClaimed accepts the chosen tile, tempHand is refilled with just that
                // tile, and code 5 posts it with type 3 instead of discarding it.
                if(matchesClaimed(chosenTile))
                {
                    tempHand.removeAllElements();
                    tempHand.addElement(chosenTile);
                    actionCode = 5;
                }
            }

            // A declared win leaves the claim state untouched
            if(actionCode != 6)
            {
                afterKong = false;
                justClaimed = false;
                lastTile = null;
            }
        }

        switch(actionCode)
        {
        case 4:
            loop.postMessage(820, new Object[] {new Integer(ownSeat), new Integer(2), kongTiles});
            break;

        case 6:
            loop.postMessage(816, new Object[] {new Integer(ownSeat), null});
            break;

        case 5:
            loop.postMessage(820, new Object[] {new Integer(ownSeat), new Integer(3), tempHand});
            break;

        default:
            loop.postMessage(828, new Object[] {new Integer(ownSeat), chosenTile});
            // Only this branch takes a tile out of the hand.
            hand.removeElement(chosenTile);
            break;
        }
    }

    /**
     * Returns a badness score: the number of tiles left outside sets and runs or, with
     * applyAdjacency, that count times 100 minus credit for neighbouring leftovers. Lower is
     * better. Suits above 3 skip the search: fewer than three tiles all count, and three or more
     * count as none. It replaces bestHand and workHand, so it must not run while a searchBest is
     * in progress.
     */
    private int scoreMelds(TileList tiles, boolean applyAdjacency)
    {
        int score = 0;

        if(tiles.size() == 0)
        {
            return 0;
        }

        TileList orderedTiles = tiles.copy();
        Tile first = (Tile) orderedTiles.firstElement();
        
        if(first.suit <= 3)
        {
            bestHand = null;
            workHand = new TileList();
            searchBest(orderedTiles);
            
            if(bestHand != null)
            {
                score = bestHand.size();
                // The adjacency pass below looks only at the leftovers, not at the tiles already
                // grouped.
                orderedTiles = bestHand.copy();
            }
        }
        else if(orderedTiles.size() < 3)
        {
            score = orderedTiles.size();
        }

        if(!applyAdjacency)
        {
            return score;
        }

        // For example, leftovers 3 and 4 give 2 tiles, so 200. The pair scores 60 and is counted
        // from both sides, 120, which leaves 80. Leftovers 1 and 2 give 200 - 40 = 160.
        score *= 100;

        if(first.suit > 3)
        {
            return score;
        }

        int adjustments = 0;

        // Each neighbouring pair is added twice, once from each of its tiles.
        for(int i = 0; i < orderedTiles.size(); i++)
        {
            if(i != 0)
            {
                adjustments += adjacencyScore((Tile) orderedTiles.elementAt(i - 1), (Tile) orderedTiles.elementAt(i));
            }

            if(i != orderedTiles.size() - 1)
            {
                adjustments += adjacencyScore((Tile) orderedTiles.elementAt(i), (Tile) orderedTiles.elementAt(i + 1));
            }
        }

        score -= adjustments;
        return score;
    }

    /**
     * Each meld override follows the same pattern: the parent records the meld, then the suit of
     * extra is flagged so chooseDiscard re-scores it.
     */
    protected final void addPungMeld(Tile extra, TileList tiles)
    {
        super.addPungMeld(extra, tiles);

        if(extra.suit <= 3)
        {
            needsRecompute[extra.suit - 1] = true;
        }
    }

    protected final void addKongMeld(Tile extra, TileList tiles)
    {
        super.addKongMeld(extra, tiles);

        if(extra.suit <= 3)
        {
            needsRecompute[extra.suit - 1] = true;
        }
    }

    protected final void addConcealedKong(TileList tiles)
    {
        super.addConcealedKong(tiles);

        // Reads the suit from the first tile only.
        int suit = ((Tile) tiles.firstElement()).suit;

        if(suit <= 3)
        {
            needsRecompute[suit - 1] = true;
        }
    }

    /**
     * Judges another seat's tile. It returns 6 when the tile completes the hand, also setting
     * finished. It returns 2 when collectRun finds at least two tiles and the suit is better
     * without them by isBetter; otherwise it returns 0. For 2, the tiles to show are left in
     * tempHand, which claimedTiles returns.
     */
    public final int evaluateClaim(Tile tile)
    {
        byte result = 0;

        // wouldWin runs before the null check, so a null tile tests the current hand but still
        // falls through.
        if(wouldWin(tile) && tile != null)
        {
            finished = true;
            return 6;
        }

        TileList run = MeldEvaluator.collectRun(hand, tile, 0);
        
        if(run.size() >= 2)
        {
            TileList suitTiles = FanCalculator.filterBySuit(hand, tile);
            // The suit's tiles without the ones that would leave the hand for the claim.
            TileList candidateHand = suitTiles.copy().exclude(run);
            
            if(isBetter(suitTiles, candidateHand))
            {
                tempHand = run;
                result = 1;
            }
        }
        
        if(result == 0)
        {
            return 0;
        }
        
        return 2;
    }

    /**
     * True when candidate leaves strictly fewer tiles outside sets and runs. Otherwise, even when
     * candidate leaves more, it falls back to the adjacency-weighted scores. For example, current
     * leftovers 3 and 4 (count 2) against none (count 0) is better at the first test.
     */
    private boolean isBetter(TileList current, TileList candidate)
    {
        int currentCount = scoreMelds(current, false);
        int candidateCount = scoreMelds(candidate, false);

        if(candidateCount < currentCount)
        {
            return true;
        }

        int currentScore = scoreMelds(current, true);
        int candidateScore = scoreMelds(candidate, true);

        if(candidateScore < currentScore)
        {
            return true;
        }

        return false;
    }

    public final TileList claimedTiles()
    {
        return tempHand;
    }

    /**
     * Chooses among up to three sequence options for tile. Entries 1 and 2 of each option are the
     * hand tiles it would use, the same entries MJGame.declareChow posts. Each option must beat
     * the best found so far, not just the current hand, and the last one that does leaves its two
     * tiles in tempHand.
     */
    public final boolean tryClaimSequence(Tile tile)
    {
        Tile[][] sequences = findSequences(tile);
        
        if(sequences[0] == null && sequences[1] == null && sequences[2] == null)
        {
            return false;
        }

        TileList currentHand = FanCalculator.filterBySuit(hand, tile);
        TileList targetHand = currentHand;

        for(int i = 0; i < 3; i++)
        {
            if(sequences[i] != null)
            {
                TileList candidateHand = currentHand.copy();
                Tile firstTile = sequences[i][1];
                Tile secondTile = sequences[i][2];
                candidateHand.removeElement(firstTile);
                candidateHand.removeElement(secondTile);
                
                if(isBetter(targetHand, candidateHand))
                {
                    targetHand = candidateHand;
                    tempHand = new TileList();
                    tempHand.addElement(firstTile);
                    tempHand.addElement(secondTile);
                }
            }
        }

        // Compares references: true only if some option replaced the starting list.
        if(targetHand != currentHand)
        {
            return true;
        }

        return false;
    }

    protected final void addSequence(Tile extra, TileList tiles)
    {
        super.addSequence(extra, tiles);

        if(extra.suit <= 3)
        {
            needsRecompute[extra.suit - 1] = true;
        }
    }

    /**
     * Records this seat as the winner before scoring. winDeclared goes in the self-drawn position
     * and finished in the discard position, the same order MJGame.declareWin uses.
     */
    public final TileList resultFor(int mySeat)
    {
        MJGame.winnerSeat = ownSeat;
        return scoreHand(winDeclared, finished);
    }

    /**
     * Credit for two leftover neighbours in rank order: same rank 60; consecutive 60, or 20 when
     * the first is rank 1 or the second is rank 9; a one-rank gap 10; anything else 0. Suits are
     * not compared, and the callers here pass lists from one suit.
     */
    private static int adjacencyScore(Tile tile1, Tile tile2)
    {
        if(tile2.rank == tile1.rank + 2)
        {
            return 10;
        }

        if(tile2.rank == tile1.rank + 1)
        {
            return tile1.rank != 1 && tile2.rank != 9 ? 60 : 20;
        }

        if(tile2.rank == tile1.rank)
        {
            return 60;
        }
        else
        {
            return 0;
        }
    }
}
