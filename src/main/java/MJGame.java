/*
 * MIDlet that sets up the game and connects seat 1 to the GameLoop. The constructor builds the
 * display, canvas and screen, loads saved scores and option arrays from record stores, then
 * creates the GameLoop and seat 1's MeldEvaluator and starts the loop. declareChow, declarePong,
 * declareKong, sendDiscard and pass turn seat 1's choices into loop messages. The show methods and
 * announceDiscard update board, the seat lists in loop and the canvas as play happens. declareWin
 * and computeScores build per-seat payouts in roundScores, which endRound adds to scores and
 * saves; winnerSeat is static and is also set by AiPlayer.resultFor.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The constructor stores itself in the static app field.
 */
public class MJGame extends MIDlet
{
    private Display display;
    private GameCanvas canvas;
    public static GameScreen screen;
    public GameLoop loop;
    /**
     * The seat that endRound compares with the winner to decide whether dealerStays is set.
     */
    public static int dealer;
    /**
     * Running totals per seat, indexed by seat - 1. Each starts at 10000 and is saved to the
     * stores score0 to score3.
     */
    public int[] scores;
    /**
     * Seat 1 to 4 of the round's winner; set by declareWin or AiPlayer.resultFor and read by
     * computeScores and endRound.
     */
    public static int winnerSeat;
    public boolean dealerStays;
    public static MJGame app;
    /**
     * Loaded from the stores mm1 to mm4, whose numbering starts at 1, unlike score0.
     */
    private int[] mmScores;
    /**
     * Per-seat change for the current round, already multiplied by 500 in declareWin; endRound
     * adds it to scores.
     */
    public int[] roundScores;
    /**
     * Counts consecutive rounds won by the dealer or ending with winner 0; it resets to 0
     * otherwise.
     */
    public static int dealerRepeat;
    public static Preferences settings = null;
    /**
     * currentWind derives the wind from this, moving on every four turns.
     */
    public static int turnCounter;
    public static int lastTurn = 0;
    public MeldEvaluator board;
    /**
     * The last result of board.checkWinWith, for a discard or a draw.
     */
    private boolean claimable;
    /**
     * Eight option slots, replaced by saved values in the constructor; maps below has four.
     */
    public int[] persons;
    public int[] maps;
    // 1 = sound on, 0 = off
    public static int soundSetting = 0;
    public static BackgroundMusic music = new BackgroundMusic();

    /**
     * All setup happens here; startApp, pauseApp and destroyApp do nothing.
     */
    public MJGame()
    {
        scores = new int[] {10000, 10000, 10000, 10000};
        dealerStays = false;
        roundScores = new int[4];
        mmScores = new int[4];
        int[] personDefaults = {0, 1, 1, 1, 1, 1, 1, 1};
        persons = personDefaults;
        int[] mapDefaults = {0, 1, 1, 1};
        maps = mapDefaults;
        
        app = this;

        if (display == null) 
        {
            display = Display.getDisplay(this);
        }
        
        canvas = new GameCanvas(this, display);
        screen = new GameScreen(app, canvas);
        display.setCurrent(screen);
        
        // Each load returns its default when the store is empty or cannot be read, and saves that
        // default to an empty store. Integer.parseInt here still throws if a store holds
        // non-numeric text.
        scores[0] = Integer.parseInt(loadRecord("score0", "10000", false));
        scores[1] = Integer.parseInt(loadRecord("score1", "10000", false));
        scores[2] = Integer.parseInt(loadRecord("score2", "10000", false));
        scores[3] = Integer.parseInt(loadRecord("score3", "10000", false));
        mmScores[0] = Integer.parseInt(loadRecord("mm1", "0", false));
        mmScores[1] = Integer.parseInt(loadRecord("mm2", "0", false));
        mmScores[2] = Integer.parseInt(loadRecord("mm3", "0", false));
        mmScores[3] = Integer.parseInt(loadRecord("mm4", "0", false));
        persons[0] = Integer.parseInt(loadRecord("person0", "0", false));
        persons[1] = Integer.parseInt(loadRecord("person1", "1", false));
        persons[2] = Integer.parseInt(loadRecord("person2", "1", false));
        persons[3] = Integer.parseInt(loadRecord("person3", "1", false));
        persons[4] = Integer.parseInt(loadRecord("person4", "1", false));
        persons[5] = Integer.parseInt(loadRecord("person5", "1", false));
        persons[6] = Integer.parseInt(loadRecord("person6", "1", false));
        persons[7] = Integer.parseInt(loadRecord("person7", "1", false));
        maps[0] = Integer.parseInt(loadRecord("map0", "0", false));
        maps[1] = Integer.parseInt(loadRecord("map1", "1", false));
        maps[2] = Integer.parseInt(loadRecord("map2", "1", false));
        maps[3] = Integer.parseInt(loadRecord("map3", "1", false));
        settings = new Preferences();

        if(loop != null)
        {
            loop.release();

            for(int i = 0; i < 4; i++)
            {
                roundScores[i] = 0;
            }
        }

        // board is assigned before loop.start(), the last step, so it exists when the loop starts.
        loop = new GameLoop(this, canvas);
        board = new MeldEvaluator();
        loop.start();
    }

    protected void startApp() 
    {
        
    }

    protected void pauseApp() 
    {
        
    }

    protected void destroyApp(boolean unconditional) 
    {
        
    }

    /**
     * Returns the loop's own array, not a copy; getBonusTiles does the same.
     */
    final TileList[] getHands()
    {
        return loop.hands;
    }

    /**
     * sequence[1] and sequence[2] are the two hand tiles, the same entries
     * AiPlayer.tryClaimSequence uses; sequence[0] is not posted.
     */
    public final void declareChow(Tile[] sequence)
    {
        TileList tiles = new TileList();
        tiles.addElement(sequence[1]);
        tiles.addElement(sequence[2]);
        postMessage(822, new Object[]{new Integer(1), tiles});
    }

    final TileList[] getBonusTiles()
    {
        return loop.bonusTiles;
    }

    /**
     * Stores str as record 1 of the store rsname, creating the store if needed and overwriting the
     * record if present. With onlyChars false the bytes come from getBytes in the platform default
     * encoding, which is how loadRecord reads them back. With true, writeUTF adds a two-byte
     * length prefix. Every call in this class passes false. Any exception is dropped, so a failed
     * save leaves the old value in place.
     */
    public static void saveRecord(String rsname, String str, boolean onlyChars) 
    {
        RecordStore rs = null;

        try 
        {
            rs = RecordStore.openRecordStore(rsname, true);
            byte[] data = null;
            
            if(!onlyChars)
            {
                data = str.getBytes();
            }
            else
            {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);
                dos.writeUTF(str);
                data = bos.toByteArray();
            }
            
            // Record ids start at 1, so the first addRecord creates the id that setRecord and
            // getRecord use.
            if (rs.getNumRecords() != 0) 
            {
                rs.setRecord(1, data, 0, data.length);
            } 
            else 
            {
                rs.addRecord(data, 0, data.length);
            }
        } 
        catch (Exception re) 
        {
            
        }
        finally
        {
            closeStore(rs);
        }
    }

    // closes a store that openRecordStore opened, also when reading or writing it threw
    private static void closeStore(RecordStore rs)
    {
        try
        {
            if(rs != null)
            {
                rs.closeRecordStore();
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Reads record 1 as a string. An empty store gets defaultValue written into it, and any
     * exception returns defaultValue. For example, on a first run score0 is empty, so "10000" is
     * saved and returned.
     */
    public static String loadRecord(String rsname, String defaultValue, boolean onlyChars) 
    {
        RecordStore rs = null;
        String str = defaultValue;
        
        try 
        {
            rs = RecordStore.openRecordStore(rsname, true);
            
            if (rs.getNumRecords() != 0) 
            {
                byte[] rec = rs.getRecord(1);
                str = new String(rec);
            } 
            else 
            {
                // saveRecord opens the same store again while it is open here. RMS counts opens,
                // and each open is matched by a closeStore in a finally block.
                saveRecord(rsname, str, false);
            }
        } 
        catch (Exception e) 
        {
   
        }
        finally
        {
            closeStore(rs);
        }
        
        return str;
    }

    /**
     * Each claim display follows the same order: count the claim, update board, then show it on
     * the canvas with a kind. The kind is 2 here, 1 in showKong and showConcealedMeld, and 3 in
     * showChow.
     */
    public final void showPong(int seat, Tile tile, TileList tiles)
    {
        recordAction(seat);
        board.claimPung(seat, tile, tiles);
        canvas.showClaim(seat, 2);
    }

    /**
     * Adds one to the claiming seat's count for canvas.discardSide. Seat 1 keeps its counts in
     * board and seats 2 to 4 in loop.seats[seat - 1]; any other value changes nothing.
     */
    private void recordAction(int seat)
    {
        if(seat == 1)
        {
            board.counts[canvas.discardSide]++;
        }
        else if(seat == 2 || seat == 3 || seat == 4)
        {
            loop.seats[seat - 1].counts[canvas.discardSide]++;
        }
    }

    /**
     * Scores seat 1's win. It picks a callout, takes the score from the first entry scoreHand
     * returns, spreads it over the seats with computeScores, doubles seat 1's share when
     * loop.doubleWin is set, scales everything by 500 and posts 816.
     */
    public final void declareWin()
    {
        winnerSeat = 1;
        boolean[] wins = {board.discardWin, board.selfDrawnWin, false, false, false};
        int winKind = -1;

        // The last true flag is kept, so a self-drawn win (index 1) outranks a discard win (index
        // 0); indexes 2 to 4 are always false here.
        for(int i = 0; i < 5; i++)
        {
            if(wins[i])
            {
                winKind = i;
            }
        }

        // Only a self-drawn win changes the callout here, to 4; a discard win leaves
        // winCalloutItem as it was.
        if(winKind >= 1 && winKind <= 4)
        {
            GameLoop.winCalloutItem = winKind + 3;
        }

        if(winKind == 1 && board.special)
        {
            GameLoop.winCalloutItem = 8;
        }

        TileList results = board.scoreHand(board.selfDrawnWin, board.discardWin);
        Hashtable entry = (Hashtable) results.elementAt(0);
        int payout = ((Integer) entry.get("score")).intValue();
        roundScores = computeScores(payout);

        if(loop.doubleWin)
        {
            roundScores[0] = roundScores[0] << 1;
        }

        for(int i = 0; i < roundScores.length; i++)
        {
            // For example, a self-drawn payout of 2 with no extra multipliers gives 6, -2, -2, -2,
            // scaled to 3000 and -1000 for each other seat.
            roundScores[i] = roundScores[i] * 500;
        }

        Object[] args = {new Integer(1), results};
        // scores still holds the totals from before this round; endRound adds roundScores later.
        saveRecord("score0", "" + scores[0], false);
        saveRecord("score1", "" + scores[1], false);
        saveRecord("score2", "" + scores[2], false);
        saveRecord("score3", "" + scores[3], false);
        postMessage(816, args);
    }

    public final void showKong(int seat, Tile tile, TileList tiles)
    {
        recordAction(seat);
        board.addMeldAndClear(seat, tile, tiles);
        canvas.showClaim(seat, 1);
    }

    /**
     * Seats 2 to 4 get a copy of the tiles, marked concealed, added to their entry in the static
     * MeldEvaluator.melds; seat 1 goes through board. The method then pauses 300 ms.
     */
    public final void showConcealedMeld(int seat, TileList tiles)
    {
        if(seat != 1)
        {
            Vector section = tiles.copy();

            for(int i = 0; i < section.size(); i++)
            {
                ((Tile) section.elementAt(i)).concealed = true;
            }

            MeldEvaluator.melds[seat - 1].addElement(section);
        }
        else
        {
            board.markAndAddMeld(seat, tiles);
        }

        canvas.showClaim(seat, 1);
        GameLoop.pause(300L);
    }

    public final void showChow(int seat, Tile tile, TileList tiles)
    {
        recordAction(seat);
        board.claimChow(seat, tile, tiles);
        canvas.showClaim(seat, 3);
    }

    /**
     * Moves on once every four turns and cycles through 1 to 4: turnCounter 0 to 3 gives 1, 4 to 7
     * gives 2, and 16 gives 1 again.
     */
    public static int currentWind()
    {
        return turnCounter / 4 % 4 + 1;
    }

    public final void setHand(TileList tiles)
    {
        // board gets a copy, so later changes to the list passed in do not reach it.
        TileList copy = tiles.copy();
        board.hand = copy;
        canvas.resetBoard(board);
    }

    private void postMessage(int code, Object[] payload)
    {
        loop.postMessage(code, payload);
    }

    /**
     * Handles a discard by any seat. For seats other than 1, it offers seat 1 each claim the tile
     * allows: a win, action 2, the kong choice list and chow options. It then always removes the
     * tile through board and shows it. Returns true if any offer was made.
     */
    public final boolean announceDiscard(int seat, Tile tile, boolean hasClaims)
    {
        boolean result = false;

        if(seat != 1)
        {
            claimable = board.checkWinWith(tile);

            // The win is not offered when checkWinWith fails. It is also not offered when
            // claimStates at index 1 already holds 6, or at index 1 or 2 when actionSeat is 4; 6
            // is what AiPlayer.evaluateClaim returns for a win.
            if(!claimable || GameLoop.actionSeat == 3 && loop.claimStates[1] == 6 || GameLoop.actionSeat == 4 && (loop.claimStates[1] == 6 || loop.claimStates[2] == 6))
            {
                ;
            }
            else
            {
                board.discardWin = true;
                board.selfDrawnWin = false;
                offerAction(0);
                result = true;
            }

            if(board.hasPair(tile))
            {
                offerAction(2);
                result = true;
            }

            if(board.hasTriplet(tile))
            {
                Vector values = board.collectCardValues();
                canvas.setKongChoices(values);
                result = true;
            }

            // Chow options are given only when hasClaims is false and seat 1 is the next player
            // after the discarding seat.
            if(!hasClaims && MeldEvaluator.nextPlayer(seat) == 1)
            {
                Tile[][] results = board.findSequences(tile);

                if(results[0] != null || results[1] != null || results[2] != null)
                {
                    canvas.setChowOptions(results);
                    result = true;
                }
            }
        }

        board.removeCard(seat, tile);
        canvas.showDiscard(seat, tile);
        return result;
    }

    public final void offerAction(int action)
    {
        canvas.offerAction(action);
    }

    /**
     * choice is 1-based into board.candidates. It posts 820 with seat 1, the candidate's type and
     * its tiles, the same layout AiPlayer.playTurn posts.
     */
    public final void declareKong(int choice)
    {
        GameLoop.winCalloutItem = 8;
        Object[] payload = new Object[3];
        payload[0] = new Integer(1);
        payload[1] = ((Hashtable) board.candidates.elementAt(choice - 1)).get("type");
        payload[2] = board.matchingTiles(choice - 1);
        postMessage(820, payload);
    }

    /**
     * Calls notifyDestroyed directly; under MIDP the platform then does not call destroyApp.
     */
    public final void exitGame()
    {
        System.gc();
        notifyDestroyed();
    }

    public final void showAddedMeld(int seat, TileList tiles)
    {
        board.extendMelds(seat, tiles);
        canvas.showClaim(seat, 1);
        GameLoop.pause(300L);
    }

    final int remainingTiles()
    {
        return loop.remainingTiles();
    }

    public final void sendDiscard(Tile tile)
    {
        postMessage(828, new Object[]{new Integer(1), tile});
    }

    /**
     * Bonus tiles are recorded in board but are not shown as a draw and never start the win check.
     * For seat 1, a draw that completes the hand sets selfDrawnWin and offers the win as action 0.
     */
    public final void showDraw(int seat, Tile tile)
    {
        board.takeDrawnTile(seat, tile);

        if(!tile.isBonus())
        {
            canvas.showDraw(seat);
        }

        if(seat == 1 && !tile.isBonus())
        {
            claimable = board.checkWinWith(null);

            if(claimable)
            {
                board.selfDrawnWin = true;
                offerAction(0);
            }
        }
    }

    /**
     * Posts 508 only while canvas.hasDrawn is false.
     */
    public final void pass()
    {
        if(!canvas.hasDrawn)
        {
            postMessage(508, null);
        }
    }

    /**
     * Offers the kong choices when board finds any, then selects the last tile on the canvas.
     */
    public final void startPlayerTurn()
    {
        if(board.findKongs())
        {
            Vector values = board.collectCardValues();
            canvas.setKongChoices(values);
        }

        canvas.selectLastTile();
    }

    /**
     * Posts 818 with seat 1 and the tiles from board.findPairs.
     */
    public final void declarePong()
    {
        TileList entry = board.findPairs();
        Object[] payload = new Object[]{new Integer(1), entry};
        postMessage(818, payload);
    }

    /**
     * Adds roundScores to the totals, saves them unless loop.storyMode is set, shows the result
     * and decides whether the dealer stays. The reordering step uses the static winnerSeat, while
     * the dealer check uses the winner argument.
     */
    public final void endRound(int winner, boolean selfDrawn, TileList results)
    {
        if(winnerSeat != 1)
        {
            if(winnerSeat == 2 || winnerSeat == 3 || winnerSeat == 4)
            {
                // A hand size of 2 mod 3 holds one tile beyond complete groups (for example 14 % 3
                // == 2), so that seat's lastTile is moved to the end of its list.
                if(loop.seats[winnerSeat - 1].hand.size() % 3 == 2)
                {
                    Tile lastTile = loop.seats[winnerSeat - 1].lastTile;
                    loop.seats[winnerSeat - 1].hand.removeElement(lastTile);
                    loop.seats[winnerSeat - 1].hand.addElement(lastTile);
                }
            }
        }

        for(int i = 0; i < 4; i++)
        {
            scores[i] += roundScores[i];
        }

        if(!loop.storyMode)
        {
            saveRecord("score0", "" + scores[0], false);
            saveRecord("score1", "" + scores[1], false);
            saveRecord("score2", "" + scores[2], false);
            saveRecord("score3", "" + scores[3], false);
        }

        canvas.showRoundEnd(winner, selfDrawn, results, roundScores);
        boolean flag = false;

        // A winner of 0 counts like a dealer win: dealerRepeat grows and dealerStays is set. Any
        // other winner clears both.
        if(winner == 0 || winner == dealer)
        {
            flag = true;
            dealerRepeat++;
        }

        if(flag != true)
        {
            dealerStays = false;
            dealerRepeat = 0;
        }
        else
        {
            dealerStays = true;
        }
    }

    /**
     * Returns a new per-seat payout array; the local scores hides the field. A self-drawn win
     * charges each other seat multiplier and pays the winner three times that. A discard win pays
     * the winner multiplier and charges only the seat equal to GameLoop.actionSeat. With neither
     * kind of win recorded, it returns all zeros.
     */
    public final int[] computeScores(int multiplier)
    {
        // nextSeat steps down with wrap, so for winner 2 these are 1, 4 and 3, and for winner 1
        // they are 4, 3 and 2.
        int nextToRight = nextSeat(winnerSeat);
        int nextAcross = nextSeat(nextToRight);
        int nextToLeft = nextSeat(nextAcross);
        int[] scores = new int[4];
        
        if(winnerSeat == 1 && board.selfDrawnWin || winnerSeat != 1 && loop.seats[winnerSeat - 1].winDeclared)
        {
            // 64 is not capped; the limit of 8 applies only inside the isLowFan branch.
            if(GameCanvas.heavenlyHand)
            {
                multiplier = 64;
            }
            else if(GameCanvas.isLowFan)
            {
                multiplier = multiplier << 1;

                if(GameCanvas.roundWindPung)
                {
                    multiplier = multiplier << 1;
                }

                if(GameCanvas.dragonPung)
                {
                    // Precedence makes this (multiplier * dragonCount) << 1. For example, 2 with
                    // dragonCount 3 becomes 12, which the check below caps at 8.
                    multiplier = multiplier * GameCanvas.dragonCount << 1;
                }

                if(GameCanvas.seatWindPung)
                {
                    multiplier = multiplier << 1;
                }

                if(multiplier > 8)
                {
                    multiplier = 8;
                }
            }
            
            // For example, multiplier 1 with only roundWindPung is doubled to 2, then to 4; the
            // winner gets 12 and each other seat -4.
            scores[winnerSeat - 1] = multiplier * 3;
            scores[nextToRight - 1] = -multiplier;
            scores[nextAcross - 1] = -multiplier;
            scores[nextToLeft - 1] = -multiplier;
        }
        else
        {
            // Neither seat 1's discardWin nor the winning AI seat's finished flag is set, so
            // nothing is paid.
            if((winnerSeat != 1 || !board.discardWin) && (winnerSeat == 1 || !loop.seats[winnerSeat - 1].finished))
            {
                return scores;
            }

            if(GameCanvas.firstDiscard)
            {
                GameCanvas.firstDiscardWin = true;
                multiplier = 64;
            }
            else if(GameCanvas.isLowFan)
            {
                // Unlike the self-drawn branch, there is no first doubling before these bonuses.
                if(GameCanvas.roundWindPung)
                {
                    multiplier = multiplier << 1;
                }

                if(GameCanvas.dragonPung)
                {
                    multiplier = multiplier * GameCanvas.dragonCount << 1;
                }

                if(GameCanvas.seatWindPung)
                {
                    multiplier = multiplier << 1;
                }

                if(multiplier > 8)
                {
                    multiplier = 8;
                }
            }
            
            scores[winnerSeat - 1] = multiplier;
            // Only the seat matching GameLoop.actionSeat pays; the other two seats get 0.
            scores[nextToRight - 1] = nextToRight == GameLoop.actionSeat ? -multiplier : 0;
            scores[nextAcross - 1] = nextAcross == GameLoop.actionSeat ? -multiplier : 0;
            scores[nextToLeft - 1] = nextToLeft == GameLoop.actionSeat ? -multiplier : 0;
        }

        return scores;
    }

    /**
     * Steps down through seats 1 to 4 with wrap: 1 gives 4, and 4 gives 3.
     */
    private static int nextSeat(int seat)
    {
        if(seat == 1)
        {
            return 4;
        }
        else
        {
            return seat - 1;
        }
    }

    public final void resetScores()
    {
        for(int i = 0; i < 4; i++)
        {
            scores[i] = 10000;
        }

        // Deleting each store first means it is recreated holding only 10000 as record 1.
        deleteStore("score0");
        deleteStore("score1");
        deleteStore("score2");
        deleteStore("score3");
        saveRecord("score0", "10000", false);
        saveRecord("score1", "10000", false);
        saveRecord("score2", "10000", false);
        saveRecord("score3", "10000", false);
    }

    private static boolean deleteStore(String storeName)
    {
        // Names longer than 32 characters, the MIDP limit for record store names, are rejected up
        // front. A missing or still-open store makes deleteRecordStore throw, which returns false
        // after printing the trace.
        if(storeName.length() > 32)
        {
            return false;
        }

        try
        {
            RecordStore.deleteRecordStore(storeName);
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
