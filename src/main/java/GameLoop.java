/*
 * Runs a four-seat mahjong table, and the screens around it, on one thread. run() loops at
 * frameRate. While view.active is set and the screen is 44, it builds a round over successive
 * frames through view.dealStep. During play it drains the queue filled by postMessage and routes
 * discard, claim, kong and win codes through resolveDiscard, drawNextTile, advanceTurn and
 * settleRound. Every pass then calls updateState, which acts on view.screenId and the key states,
 * and repaints. Seats are numbered 1 to 4: seat 1 is driven through the game object and the rest
 * by AiPlayer, per-seat arrays use seat minus one, and turns pass 1, 4, 3, 2.
 */
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public final class GameLoop extends Thread {
    /**
     * Set by settleRound when a computer seat wins: its win kind plus 3, or 8 for a declared win
     * by a seat flagged special. Otherwise the value from an earlier round is kept.
     */
    public static int winCalloutItem;
    static MJGame game;
    public AiPlayer[] seats;
    private int turnSeat;
    /**
     * Seat number (1 to 4) taken from data[0] of the message being handled. A message without data
     * keeps the previous value, which resolveDiscard later uses to choose the next seat to draw.
     */
    public static int actionSeat;
    /**
     * The latest discard, set by message 828 and handed to whichever pong, kong or chow claim
     * resolveDiscard accepts.
     */
    private Tile lastTile;
    private TileList wall;
    /**
     * Tiles held back at the end of the wall: drawTile refuses to draw once this many or fewer are
     * left. It starts at 8 each round and grows by 2 for every kong message, so a 136-tile wall
     * with no kongs yields 128 draws.
     */
    private int wallOffset;
    /**
     * Hands per seat, indexed by seat minus one; hands[0] is the list handed to game.setHand and
     * kept in step by swapTile.
     */
    public TileList[] hands;
    /**
     * Bonus tiles set aside while dealing; dealHands never counts them toward a hand's size.
     */
    public TileList[] bonusTiles;
    /**
     * Claim on the current discard per seat (index seat minus one), 0 meaning none. resolveDiscard
     * clears all four after acting on them.
     */
    public int[] claimStates;
    /**
     * Tiles that go with each seat's claim, passed to the meld methods when that claim wins.
     */
    private TileList[] claimTiles;
    /**
     * Seat whose claim resolveDiscard accepted, or 0 when none; settleRound reads it as the
     * winning seat.
     */
    private static int claimSeat;
    private GameCanvas view;
    /**
     * FIFO of Hashtables with an Integer under "code" and, when given, an Object[] under "data".
     */
    private Vector messages;
    private int[] dealCounts;
    /**
     * Frames per second: each pass of run sleeps 1000 / frameRate ms, so 10 gives 100 ms.
     */
    public static int frameRate = 10;
    /**
     * Frame counter for animation, wrapped to 0 after 99999 to stay small.
     */
    private int animFrame;
    private static Random rng;
    /**
     * Idle frames on the table while no menu is open; a discard by seat 1 resets it.
     */
    private int waitTicks;
    /**
     * Position 0 to 3 on screen 101, moved by left and right.
     */
    private int cursor;
    public boolean storyMode;
    public boolean menuActive;
    /**
     * Row 0 to 4 of the in-game menu, acted on when the menu's confirm state 2 arrives.
     */
    public int selected;
    public boolean exitRequested;
    public boolean skillMenuOpen;
    /**
     * Position in the chosen opponent's hand for the tile-swap item.
     */
    public int tileIndex;
    public boolean skillChosen;
    /**
     * Opponent for the swap item, 0 to 2, naming hands[pickIndex + 1].
     */
    public int pickIndex;
    /**
     * Item in the item list, 0 to 4; each has its own score price.
     */
    public int choice;
    public boolean skillListShown;
    public boolean doubleWin;
    public boolean choosingOpponent;
    /**
     * Chosen character, 0 to 7, used for item choice in challenge mode and for unlocking.
     */
    public int heroIndex = 0;
    private Random random = new Random();
    /**
     * Three opponent picks from 0 to 7 drawn at deal step 2, distinct from each other and from
     * heroIndex.
     */
    public static int pick1;
    public static int pick2;
    public static int pick3;

    public GameLoop(MJGame mjgame, GameCanvas canvas) {
        game = mjgame;
        // Picks the first dealer from seats 1 to 4: the absolute value of a random int modulo 4
        // gives 0 to 3, and adding one gives the seat. The queue and round arrays are allocated at
        // deal step 0, not here.
        MJGame.dealer = (Math.abs(new Random().nextInt()) % 4) + 1;
        view = canvas;
        rng = new Random();
    }

    /**
     * Initialize and shuffle the wall.
     */
    private void dealWall() {
        // Expects wall to be the empty list made at deal step 0; tiles numbered 1 to 136 are
        // appended in order before shuffling.
        int idx = 0;
        do {
            Tile tile = new Tile(idx + 1);
            wall.addElement(tile);
        } while (++idx < 136);

        Random rnd = new Random();
        int[] indices = new int[136];

        // Build index array
        int n = 0;
        do {
            indices[n] = n;
        } while (++n < 136);

        // Shuffle the index array
        int i = 0;
        // Fisher–Yates shuffle from the back. Pass i picks r in 0..135-i and swaps it into slot
        // 135-i, which is then fixed. For i = 0, r ranges over 0..135 and goes to slot 135. 135
        // passes are enough because the one slot left has nothing to swap with.
        do {
            int r = Math.abs(rnd.nextInt()) % (136 - i);
            int temp = indices[136 - i - 1];
            indices[136 - i - 1] = indices[r];
            indices[r] = temp;
        } while (++i < 135);

        // Builds a new list of the same Tile objects in shuffled order and replaces wall with it.
        TileList shuffled = new TileList();
        int k = 0;
        do {
            shuffled.addElement(wall.elementAt(indices[k]));
        } while (++k < 136);
        wall = shuffled;
    }

    /**
     * Sleeps the calling thread; an interruption or other exception just ends the wait early.
     */
    protected static void pause(long ms) {
        try {
            Thread.currentThread();
            Thread.sleep(ms);
        } catch (Exception e) {
            return;
        }
        return;
    }

    public final void run() {
        while (true) {
            // view.active false means a round is in play: queued messages are handled before this
            // frame's input and repaint.
            if (!view.active) {
                // Messages are read from the front and removed only after their handler returns,
                // so messages posted while handling one are processed in the same drain.
                while (messages.size() > 0) {
                    Hashtable evt = (Hashtable) messages.firstElement();
                    int code = ((Integer) evt.get("code")).intValue();
                    Object[] params = (Object[]) evt.get("data");
                    // A message without data keeps actionSeat from the message before it.
                    if (params != null) {
                        actionSeat = ((Integer) params[0]).intValue();
                    }
                    // claim states: 1 kong, 2 pong, 3 chow, 6 win
                    switch (code) {
                        // 508 resolves whatever claims have been recorded on the last discard.
                        case 508:
                            resolveDiscard();
                            break;
                        // 816 is a win declaration with its tiles. When the declaring seat is the
                        // seat whose turn it is, the win comes from its own draw and is settled at
                        // once. Otherwise it is a claim on a discard and goes through
                        // resolveDiscard, where a win outranks every other claim.
                        case 816:
                            claimStates[actionSeat - 1] = 6;
                            claimTiles[actionSeat - 1] = (TileList) params[1];
                            if (turnSeat == actionSeat) {
                                claimSeat = actionSeat;
                                settleRound();
                            } else {
                                resolveDiscard();
                            }
                            break;
                        // 818 records a pong claim and resolves the discard.
                        case 818:
                            claimStates[actionSeat - 1] = 2;
                            claimTiles[actionSeat - 1] = (TileList) params[1];
                            resolveDiscard();
                            break;
                        // 820 is a kong with an action code in data[1] and tiles in data[2]; every
                        // kong holds back two more wall tiles. Action 1 claims the discard and
                        // joins the claim ranking. Action 2 lays a concealed kong, and any other
                        // value adds the first tile to an existing meld; those two then draw a
                        // replacement tile for the same seat.
                        case 820:
                        {
                            int action = ((Integer) params[1]).intValue();
                            TileList tiles = (TileList) params[2];
                            wallOffset += 2;
                            if (action == 1) {
                                claimStates[actionSeat - 1] = 1;
                                claimTiles[actionSeat - 1] = tiles;
                                resolveDiscard();
                            } else {
                                if (action == 2) {
                                    game.showConcealedMeld(actionSeat, tiles);
                                    seats[actionSeat - 1].addConcealedKong(tiles);
                                } else {
                                    game.showAddedMeld(actionSeat, tiles);
                                    seats[actionSeat - 1].takeKong((Tile) tiles.elementAt(0));
                                }
                                drawNextTile();
                            }
                            break;
                        }
                        // 822 records a chow claim and resolves the discard.
                        case 822:
                            claimStates[actionSeat - 1] = 3;
                            claimTiles[actionSeat - 1] = (TileList) params[1];
                            resolveDiscard();
                            break;
                        // 828 announces a discard by actionSeat. Seats 2 to 4, other than the
                        // discarder, are asked for a claim; seat 1's options are left to
                        // game.announceDiscard.
                        case 828:
                        {
                            lastTile = (Tile) params[1];
                            boolean hasClaims = false;
                            int scanSeat = 1;
                            do {
                                // scanSeat is an array index, so scanSeat + 1 is the seat number
                                // compared with the discarder.
                                if (scanSeat + 1 != actionSeat) {
                                    claimStates[scanSeat] = seats[scanSeat].evaluateClaim(lastTile);
                                    claimTiles[scanSeat] = seats[scanSeat].claimedTiles();
                                    if (claimStates[scanSeat] != 0) {
                                        hasClaims = true;
                                    }
                                }
                            } while (++scanSeat < 4);
                            // Only when no seat asks for a win, pong or kong is the next seat in
                            // turn order offered a chow, and only if it is a computer seat.
                            // Example: seat 3 discards, nextSeat(3) is 2, so seat 2 may chow. A
                            // chow found here does not set hasClaims.
                            if (!hasClaims) {
                                int next = nextSeat(actionSeat);
                                if (next != 1) {
                                    claimStates[next - 1] = seats[next - 1].tryClaimSequence(lastTile) ? 3 : 0;
                                    claimTiles[next - 1] = seats[next - 1].claimedTiles();
                                }
                            }
                            // When seat 1 discarded, the tile also leaves its AiPlayer copy of the
                            // hand.
                            if (actionSeat == 1) {
                                seats[0].removeTile(lastTile);
                            }
                            // announceDiscard reports whether it will resolve the discard itself.
                            // If it will not, the loop waits 1200 - 200 * speed ms and resolves
                            // now; speed 2 gives 800 ms.
                            boolean handled = game.announceDiscard(actionSeat, lastTile, hasClaims);
                            if (!handled) {
                                pause(1200 - 200 * view.speed);
                                resolveDiscard();
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    messages.removeElementAt(0);
                }
                // Frame tail for play: sleep one frame, handle input, repaint and wait for the
                // paint to finish.
                pause(1000 / frameRate);
                updateState();
                view.repaint();
                view.serviceRepaints();
                continue;
            }
            animFrame++;
            if (animFrame > 99999) {
                animFrame = 0;
            }
            // Images released through releaseXhjnImages are kept only on screens 104, 105, 159 and
            // 0 and released on every other screen.
            if (view.screenId != 104 && view.screenId != 105 && view.screenId != 159 && view.screenId != 0) {
                GameCanvas.releaseXhjnImages();
            }
            // Screen 44 spreads a round's setup over frames. Step 0 allocates round state, 1
            // shuffles the wall, 2 draws the opponents and 3 deals. Steps 4 to 25 only let frames
            // pass before play starts.
            if (view.screenId == 44) {
                // set up a new round step by step
                if (view.dealStep == 0) {
                    seats = new AiPlayer[4];
                    turnSeat = 1;
                    wall = new TileList();
                    wallOffset = 8;
                    hands = new TileList[4];
                    bonusTiles = new TileList[4];
                    claimStates = new int[4];
                    claimTiles = new TileList[4];
                    messages = new Vector();
                } else if (view.dealStep == 1) {
                    dealWall();
                } else if (view.dealStep == 2) {
                    pick1 = Math.abs(random.nextInt()) % 8;
                    pick2 = Math.abs(random.nextInt()) % 8;
                    pick3 = Math.abs(random.nextInt()) % 8;
                    // On any repeat among the three picks or with heroIndex, the step is
                    // decremented; the ++ at the end brings it back to 2, so the draw is retried
                    // next frame.
                    if (pick1 == pick2 || pick1 == pick3 || pick2 == pick3 || pick1 == heroIndex || pick2 == heroIndex || pick3 == heroIndex) {
                        view.dealStep--;
                    }
                } else if (view.dealStep == 3) {
                    dealHands();
                }
                // Reached when dealStep is 26, after 27 setup frames (about 2.7 s at 10 frames per
                // second). Clearing view.active switches run to message handling. The trailing ++
                // leaves dealStep at 1, and callers that start a new round set it back to 0.
                if (view.dealStep > 25) {
                    view.dealStep = 0;
                    view.active = false;
                    GameCanvas.seatWindPung = false;
                    GameCanvas.roundWindPung = false;
                    GameCanvas.dragonPung = false;
                    GameCanvas.isLowFan = false;
                    view.discardsThisRound = 0;
                    GameCanvas.dragonCount = 0;
                    // The dealer takes the first turn. Every seat, including seat 1, gets an
                    // AiPlayer built over its dealt hand.
                    turnSeat = MJGame.dealer;
                    int i = 0;
                    do {
                        seats[i] = new AiPlayer(this, i + 1, hands[i]);
                    } while (++i < 4);
                    game.setHand(hands[0]);
                    // The dealer holds 14 tiles, so its hand is tested as a win with no extra
                    // tile. For seat 1 a win marks a heavenly hand and offers action 0; for a
                    // computer dealer it only sets winDeclared.
                    if (MJGame.dealer == 1) {
                        boolean win = game.board.checkWinWith(null);
                        if (win) {
                            GameCanvas.heavenlyHand = true;
                            game.board.selfDrawnWin = true;
                            game.offerAction(0);
                        } else {
                            game.board.selfDrawnWin = false;
                            GameCanvas.heavenlyHand = false;
                        }
                    } else if (seats[MJGame.dealer - 1].wouldWin(null)) {
                        seats[MJGame.dealer - 1].winDeclared = true;
                    } else {
                        seats[MJGame.dealer - 1].winDeclared = false;
                    }
                    // A computer dealer waits half a second before its first turn.
                    if (turnSeat != 1) {
                        try {
                            Thread.currentThread();
                            Thread.sleep(500L);
                        } catch (InterruptedException ex) {
                        }
                    }
                    advanceTurn();
                    view.fanTotal = 0;
                }
                view.dealStep++;
            }
            pause(1000 / frameRate);
            updateState();
            view.repaint();
            view.serviceRepaints();
        }
    }

    /**
     * Deals seat by seat from the front of the wall. The dealer's seat gets 14 normal tiles and
     * the others 13. Bonus tiles drawn along the way go to bonusTiles and are replaced by further
     * draws, so a seat that meets two bonus tiles takes two extra tiles off the wall. Each hand is
     * sorted afterwards.
     */
    private void dealHands() {
        game.board.canWin = false;
        dealCounts = new int[4];
        dealCounts[0] = 0;
        dealCounts[1] = 0;
        dealCounts[2] = 0;
        dealCounts[3] = 0;
        int j = 0;
        do {
            hands[j] = new TileList();
            bonusTiles[j] = new TileList();
            int targetSize = j + 1 == MJGame.dealer ? 14 : 13;
            int count = 0;
            while (count < targetSize) {
                Tile tile = drawTile();
                if (tile.isBonus()) {
                    bonusTiles[j].addElement(tile);
                } else {
                    hands[j].addElement(tile);
                    count++;
                }
            }
            FanCalculator.resortHand(hands[j]);
        } while (++j < 4);
    }

    private Tile drawTile() {
        // Returns null once the remaining count is at or below wallOffset; drawNextTile treats
        // that as the end of the round with no winner.
        if (wall.size() <= wallOffset) {
            return null;
        }
        Tile tile = (Tile) wall.elementAt(0);
        wall.removeElementAt(0);
        return tile;
    }

    private void advanceTurn() {
        // Seat 1's turn goes to game.startPlayerTurn; any other seat plays through its AiPlayer.
        if (turnSeat != 1) {
            seats[turnSeat - 1].playTurn();
        } else {
            game.startPlayerTurn();
        }
    }

    /**
     * Settles the round won by claimSeat, taking actionSeat as the seat the win came from. It
     * works out scores, the match result and the fan total for the result screen. Any exception is
     * printed, and the rest of that call's work is skipped.
     */
    private void settleRound() {
        try {
            TileList results;
            if (claimSeat != 1) {
                // For a computer winner, wins lists flags in rank order and winKind becomes the
                // highest set index; only 0 and 1 can be set here. finished alone gives 0 and
                // leaves winCalloutItem unchanged. winDeclared gives 1 and callout 4, or 8 when
                // the seat is special.
                boolean[] wins = new boolean[5];
                wins[0] = seats[claimSeat - 1].finished;
                wins[1] = seats[claimSeat - 1].winDeclared;
                wins[2] = false;
                wins[3] = false;
                wins[4] = false;
                int winKind = -1;
                for (int i = 0; i < 5; ++i) {
                    if (wins[i]) {
                        winKind = i;
                    }
                }
                if (winKind >= 1 && winKind <= 4) {
                    winCalloutItem = winKind + 3;
                }
                if (winKind == 1 && seats[claimSeat - 1].special) {
                    winCalloutItem = 8;
                }
                // The first entry from resultFor carries the base score. computeScores turns it
                // into per-seat amounts, which are then scaled by 500.
                results = seats[claimSeat - 1].resultFor(actionSeat);
                Hashtable result = (Hashtable) results.elementAt(0);
                int score = ((Integer) result.get("score")).intValue();
                game.roundScores = game.computeScores(score);
                for (int k = 0; k < game.roundScores.length; k++) {
                    game.roundScores[k] = game.roundScores[k] * 500;
                }
                // 一毛不拔: the player pays nothing for this win
                if (view.skillActive && game.roundScores[0] < 0) {
                    game.roundScores[0] = 0;
                }
            } else {
                // For a seat 1 win, the tiles that came with message 816 are passed on as the
                // result.
                results = claimTiles[claimSeat - 1];
            }
            // The win counts as self-drawn when the winner is also the seat whose turn it is.
            game.endRound(claimSeat, claimSeat == turnSeat, results);
            // Match outcome in view.matchResult: 1 won, 2 lost, 0 play on. Seat 1 wins at 14000 or
            // more, but in story mode seat 3's score must also be 0 or below. Any negative seat 1
            // score loses. Example: story mode with 15000 for seat 1 and 200 for seat 3 gives 0.
            if (game.scores[0] >= 14000) {
                if (storyMode) {
                    if (game.scores[2] <= 0) {
                        view.matchResult = 1;
                    } else {
                        view.matchResult = 0;
                    }
                } else {
                    view.matchResult = 1;
                }
            } else if (game.scores[0] < 0) {
                view.matchResult = 2;
            } else {
                view.matchResult = 0;
            }
            // The fan total starts from the name of the first entry in view.fanResults, and each
            // listed name adds a fixed number: 平胡 1, 碰碰胡 2, 杠开 8. Names not listed add nothing.
            view.fanTotal = 0;
            Hashtable fanResult = (Hashtable) view.fanResults.elementAt(0);
            String name = (String) fanResult.get("name");
            if (name.equals("平胡")) {
                view.fanTotal++;
            } else if (name.equals("碰碰胡")) {
                view.fanTotal += 2;
            } else if (name.equals("混一色")) {
                view.fanTotal += 2;
            } else if (name.equals("杠开")) {
                view.fanTotal += 8;
            } else if (name.equals("清一色")) {
                view.fanTotal += 4;
            } else if (name.equals("混碰")) {
                view.fanTotal += 4;
            } else if (name.equals("清碰")) {
                view.fanTotal += 5;
            } else if (name.equals("混幺九")) {
                view.fanTotal += 5;
            } else if (name.equals("小三元")) {
                view.fanTotal += 5;
            } else if (name.equals("小四喜")) {
                view.fanTotal += 5;
            } else if (name.equals("字一色")) {
                view.fanTotal += 6;
            } else if (name.equals("清幺九")) {
                view.fanTotal += 6;
            } else if (name.equals("大三元")) {
                view.fanTotal += 6;
            } else if (name.equals("大四喜")) {
                view.fanTotal += 6;
            } else if (name.equals("十三幺")) {
                view.fanTotal += 6;
            }
            // These flags add on top of the name's value, and the last four count only when
            // isLowFan is set. Example: 碰碰胡 with a dragon pung and isLowFan gives 2 + 2 = 4.
            if (GameCanvas.heavenlyHand) {
                view.fanTotal += 6;
            }
            if (GameCanvas.firstDiscardWin) {
                view.fanTotal += 6;
            }
            // One extra fan for a self-drawn win: seat 1 is checked through board.selfDrawnWin and
            // other seats through winDeclared.
            if ((MJGame.winnerSeat == 1 && game.board.selfDrawnWin || MJGame.winnerSeat != 1 && game.loop.seats[MJGame.winnerSeat - 1].winDeclared) && GameCanvas.isLowFan) {
                view.fanTotal++;
            }
            if (GameCanvas.dragonPung && GameCanvas.isLowFan) {
                view.fanTotal += 2;
            }
            if (GameCanvas.roundWindPung && GameCanvas.isLowFan) {
                view.fanTotal++;
            }
            if (GameCanvas.seatWindPung && GameCanvas.isLowFan) {
                view.fanTotal++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    final int remainingTiles() {
        // Tiles still drawable: wall size minus the held-back count, so 60 left with an offset of
        // 10 gives 50.
        return wall.size() - wallOffset;
    }

    /**
     * Applies the claims recorded on lastTile in the order win, pong, kong, chow. For each kind it
     * checks the three seats after turnSeat in turn order and takes the first seat holding that
     * claim. With no claim at all, the seat after actionSeat draws.
     */
    private void resolveDiscard() {
        // Visits nextSeat(turnSeat) and then two more seats; after the third miss seat becomes 0,
        // before turnSeat itself is reached. Example: turnSeat 2 visits 1, 4, 3, so if seats 1 and
        // 3 both claim a win, seat 1 takes it.
        int seat = nextSeat(turnSeat);
        int checked = 0;
        while (claimStates[seat - 1] != 6) {
            seat = nextSeat(seat);
            checked++;
            if (checked >= 3) {
                seat = 0;
                break;
            }
        }
        claimSeat = seat;
        int resultType;
        if (claimSeat == 0) {
            seat = nextSeat(turnSeat);
            checked = 0;
            while (claimStates[seat - 1] != 2) {
                seat = nextSeat(seat);
                checked++;
                if (checked >= 3) {
                    seat = 0;
                    break;
                }
            }
            claimSeat = seat;
            if (claimSeat != 0) {
                // A pong makes the claimer the turn seat without a draw, so its next move is a
                // discard.
                pause(300);
                seats[claimSeat - 1].addPungMeld(lastTile, claimTiles[claimSeat - 1]);
                game.showPong(claimSeat, lastTile, claimTiles[claimSeat - 1]);
                turnSeat = claimSeat;
                advanceTurn();
                resultType = 2;
            } else {
                seat = nextSeat(turnSeat);
                checked = 0;
                while (claimStates[seat - 1] != 1) {
                    seat = nextSeat(seat);
                    checked++;
                    if (checked >= 3) {
                        seat = 0;
                        break;
                    }
                }
                claimSeat = seat;
                if (claimSeat != 0) {
                    pause(300);
                    seats[claimSeat - 1].addKongMeld(lastTile, claimTiles[claimSeat - 1]);
                    game.showKong(claimSeat, lastTile, claimTiles[claimSeat - 1]);
                    turnSeat = claimSeat;
                    // A kong claimer draws a replacement tile before its turn.
                    drawNextTile();
                    resultType = 1;
                } else {
                    seat = nextSeat(turnSeat);
                    checked = 0;
                    while (claimStates[seat - 1] != 3) {
                        seat = nextSeat(seat);
                        checked++;
                        if (checked >= 3) {
                            seat = 0;
                            break;
                        }
                    }
                    claimSeat = seat;
                    if (claimSeat != 0) {
                        pause(300);
                        seats[claimSeat - 1].addSequence(lastTile, claimTiles[claimSeat - 1]);
                        game.showChow(claimSeat, lastTile, claimTiles[claimSeat - 1]);
                        turnSeat = claimSeat;
                        advanceTurn();
                        resultType = 3;
                    } else {
                        resultType = 0;
                    }
                }
            }
        } else {
            // A winning claim ends the round after a short pause.
            pause(300);
            settleRound();
            resultType = 6;
        }
        // Every claim is cleared here, so none carries over to the next discard.
        int k = 0;
        do {
            claimStates[k] = 0;
        } while (++k < 4);
        if (resultType != 0) {
            return;
        }
        // With no claim taken, play passes to the seat after actionSeat; actionSeat 4 passes to
        // seat 3, which draws.
        turnSeat = actionSeat;
        turnSeat = nextSeat(turnSeat);
        drawNextTile();
    }

    protected final synchronized void release() {
        // Clears each seat that exists and the wall, then drops wall and the shared game
        // reference. Any later call that reads them finds null.
        int i = 0;
        do {
            if (seats[i] != null) {
                seats[i].clear();
            }
        } while (++i < 4);
        wall.removeAllElements();
        wall = null;
        game = null;
    }

    /**
     * Queues one message for run's next drain. data is stored only when non-null; data[0] must be
     * an Integer seat number, and later entries depend on the code. notifyAll wakes any thread
     * waiting on this object's monitor.
     */
    public final synchronized void postMessage(int code, Object[] data) {
        Hashtable msg = new Hashtable();
        msg.put("code", new Integer(code));
        if (data != null) {
            msg.put("data", data);
        }
        messages.addElement(msg);
        notifyAll();
    }

    /**
     * Turn order counts down and wraps, 1 to 4 to 3 to 2 to 1. Expects a seat from 1 to 4.
     */
    private static int nextSeat(int seat) {
        if (seat == 1) {
            return 4;
        } else {
            return seat - 1;
        }
    }

    /**
     * Draws for turnSeat until a non-bonus tile arrives; each bonus tile is still shown and given
     * to the seat. If the wall runs out first, the round ends with no winner through endRound(0,
     * false, empty list); otherwise the seat takes its turn.
     */
    private void drawNextTile() {
        boolean normal = false;
        boolean dealt = false;
        while (!normal) {
            Tile tile = drawTile();
            if (tile == null) {
                dealt = false;
                break;
            }
            game.showDraw(turnSeat, tile);
            seats[turnSeat - 1].onTileAdded(tile);
            if (!tile.isBonus()) {
                normal = true;
                dealt = true;
            }
        }
        if (!dealt) {
            game.endRound(0, false, new TileList());
        } else {
            advanceTurn();
        }
    }

    /**
     * Handles one frame of input for view.screenId and changes screens by setting screenId, often
     * through loading screen 104 with nextScreenId as the destination. On most screens a key state
     * of 1 is a fresh press; the table screen 1 also reads values 2 to 5. Any exception ends the
     * frame's handling quietly.
     */
    private void updateState() {
        try {
            // Screens 10 and 11 only clear keys on any press.
            if (view.screenId != 10 && view.screenId != 11) {
                if (view.screenId == 12) {
                    if (view.anyKeyState == 1) {
                        view.screenId = 13;
                    }
                    view.resetKeys();
                } else if (view.screenId == 103) {
                    // Sound prompt: fire or left soft turns sound on, right soft turns it off.
                    // Either choice goes through loading screen 104 to main menu 13 with a random
                    // tip from 0 to 5.
                    if (view.fireState != 1 && view.leftSoftState != 1) {
                        if (view.rightSoftState == 1) {
                            GameCanvas.releaseSoundImage();
                            MJGame.soundSetting = 0;
                            GameCanvas.savedSoundSetting = 0;
                            view.nextScreenId = 13;
                            frameRate = 10;
                            MJGame.music.stop();
                            view.tipIndex = Math.abs(rng.nextInt()) % 6;
                            view.screenId = 104;
                        }
                    } else {
                        GameCanvas.releaseSoundImage();
                        MJGame.soundSetting = 1;
                        GameCanvas.savedSoundSetting = 1;
                        view.nextScreenId = 13;
                        view.logoStage = 0;
                        frameRate = 10;
                        MJGame.music.play();
                        view.tipIndex = Math.abs(rng.nextInt()) % 6;
                        view.screenId = 104;
                    }
                } else if (view.screenId == 104) {
                    // When loading progress reaches 3, the images for nextScreenId are loaded: 44
                    // gets the table, panel and girl images, 13 the menu, 102 the map.
                    if (view.loadProgress == 3) {
                        if (view.nextScreenId == 44) {
                            view.loadMainImages();
                            view.loadPanelImages();
                            view.loadGirlImages();
                            if (storyMode) {
                                GameCanvas.collectGarbageNow();
                            } else if (!storyMode) {
                                GameCanvas.releaseHeroImages();
                            }
                        } else if (view.nextScreenId == 13) {
                            frameRate = 10;
                            view.tipIndex = Math.abs(rng.nextInt()) % 6;
                            if (MJGame.soundSetting == 1) {
                                MJGame.music.play();
                            }
                            view.loadMenuImages();
                        } else if (view.nextScreenId == 102) {
                            view.loadMapImages();
                        }
                    }
                } else if (view.screenId == 106) {
                    // Stays until GameCanvas.frameCount passes 40, then moves to the sound prompt
                    // 103.
                    if (GameCanvas.frameCount > 40) {
                        view.screenId = 103;
                    }
                } else if (view.screenId != 105) {
                    // Story dialog: a press while curtainOffset is 94 moves pageIndex on by two.
                    // Each chapter waits for lineIndex to reach its threshold, then a later press
                    // resets the table and starts the match on screen 44 through loading.
                    if (view.screenId == 100) {
                        if ((view.fireState == 1 || view.leftSoftState == 1) && view.curtainOffset == 94) {
                            view.pageIndex += 2;
                            if (view.chapter == 0) {
                                if (view.storyStep == 0) {
                                    if (view.lineIndex >= 13) {
                                        view.storyStep = 1;
                                    }
                                } else {
                                    view.nextScreenId = 44;
                                    view.dealStep = 0;
                                    GameCanvas.isRunning = false;
                                    view.screenId = 104;
                                    view.active = true;
                                    view.fireState = 0;
                                    view.leftSoftState = 0;
                                    view.loadProgress = 0;
                                    resetGame();
                                }
                            } else if (view.chapter == 1) {
                                // Chapter 1 has a second text block. At 9 lines the status text is
                                // replaced and the text counters reset; presses during storyStep 1
                                // are swallowed, and step 2 runs to 7 lines before step 3 starts
                                // the match.
                                if (view.storyStep == 0) {
                                    if (view.lineIndex >= 9) {
                                        view.storyStep = 1;
                                        view.statusText = "另一边的战争也在同时进行中......";
                                        view.prepareText();
                                        view.typeTick = 0;
                                        view.charsShown = 0;
                                        view.lineIndex = 0;
                                        view.pageIndex = 0;
                                    }
                                } else if (view.storyStep == 1) {
                                    view.fireState = 0;
                                    view.leftSoftState = 0;
                                } else if (view.storyStep == 2) {
                                    if (view.lineIndex >= 7) {
                                        view.storyStep = 3;
                                    }
                                } else {
                                    view.nextScreenId = 44;
                                    view.dealStep = 0;
                                    GameCanvas.isRunning = false;
                                    view.screenId = 104;
                                    view.active = true;
                                    view.fireState = 0;
                                    view.leftSoftState = 0;
                                    view.loadProgress = 0;
                                    resetGame();
                                }
                            } else if (view.chapter == 2) {
                                if (view.storyStep == 0) {
                                    if (view.lineIndex >= 8) {
                                        view.storyStep = 1;
                                    }
                                } else {
                                    view.nextScreenId = 44;
                                    view.dealStep = 0;
                                    GameCanvas.isRunning = false;
                                    view.screenId = 104;
                                    view.active = true;
                                    view.fireState = 0;
                                    view.leftSoftState = 0;
                                    view.loadProgress = 0;
                                    resetGame();
                                }
                            } else if (view.chapter == 3) {
                                // Chapter 3 holds two matches. Step 1 starts the first and sets
                                // step 4. The result screen sends a step-4 win back here, the next
                                // press moves to step 2, its text runs to 7 lines, and step 3
                                // starts the second match with secondMatch set.
                                if (view.storyStep == 0) {
                                    if (view.lineIndex >= 12) {
                                        view.storyStep = 1;
                                        view.firstMatch = true;
                                        view.secondMatch = false;
                                    }
                                } else if (view.storyStep == 1) {
                                    view.nextScreenId = 44;
                                    view.dealStep = 0;
                                    GameCanvas.isRunning = false;
                                    view.storyStep = 4;
                                    view.screenId = 104;
                                    view.active = true;
                                    view.fireState = 0;
                                    view.leftSoftState = 0;
                                    view.loadProgress = 0;
                                    resetGame();
                                } else if (view.storyStep == 4) {
                                    view.storyStep = 2;
                                } else if (view.storyStep == 2) {
                                    if (view.lineIndex >= 7) {
                                        view.storyStep = 3;
                                        view.secondMatch = true;
                                        view.firstMatch = false;
                                    }
                                } else if (view.storyStep == 3) {
                                    view.nextScreenId = 44;
                                    view.dealStep = 0;
                                    GameCanvas.isRunning = false;
                                    view.screenId = 104;
                                    view.active = true;
                                    view.fireState = 0;
                                    view.leftSoftState = 0;
                                    view.loadProgress = 0;
                                    resetGame();
                                }
                            }
                        }
                    } else if (view.screenId == 200) {
                        // In-game sound choice: fire or left soft turns sound on, right soft turns
                        // it off, and both return to the table with the menu open.
                        if (view.fireState != 1 && view.leftSoftState != 1) {
                            if (view.rightSoftState == 1) {
                                MJGame.soundSetting = 0;
                                GameCanvas.savedSoundSetting = 0;
                                MJGame.music.stop();
                                view.screenId = 1;
                                this.menuActive = true;
                            }
                        } else {
                            MJGame.soundSetting = 1;
                            GameCanvas.savedSoundSetting = 1;
                            MJGame.music.play();
                            view.screenId = 1;
                            this.menuActive = true;
                        }
                    } else if (view.screenId == 101) {
                        if ((view.leftState == 1 | view.key4State == 1) && cursor > 0) {
                            cursor--;
                        }
                        if ((view.rightState == 1 | view.key6State == 1) && cursor < 3) {
                            cursor++;
                        }
                        // Right soft alone, with neither fire nor left soft, returns to the main
                        // menu through loading with item 5 marked.
                        if (view.fireState != 1 && view.leftSoftState != 1 && view.rightSoftState == 1) {
                            view.nextScreenId = 13;
                            view.screenId = 104;
                            GameCanvas.collectGarbage();
                            view.mainMenuItem = 5;
                        }
                    } else if (view.screenId == 158) {
                        if (view.key9State == 1) {
                            System.out.println("1111");
                        }
                    } else if (view.screenId == 102) {
                        // Chapter map. Left or up moves back, stopping at 0. Right or down moves
                        // forward up to 3, but steps back again when game.maps marks that chapter
                        // with 1; at chapter 1 with maps[2] == 1, right stays at 1. Fire or left
                        // soft opens the chapter's intro text on screen 105, and right soft
                        // returns to the menu.
                        if (view.fireState != 1 && view.leftSoftState != 1) {
                            if (view.leftState != 1 && view.upState != 1) {
                                if (view.rightState != 1 && view.downState != 1) {
                                    if (view.rightSoftState == 1) {
                                        view.loadMenuImages();
                                        view.screenId = 13;
                                        GameCanvas.collectGarbageNow();
                                        GameCanvas.releaseMapImages();
                                    }
                                } else {
                                    view.chapter++;
                                    if (view.chapter > 3) {
                                        view.chapter = 3;
                                    }
                                    if (game.maps[view.chapter] == 1) {
                                        view.chapter--;
                                    }
                                }
                            } else {
                                view.chapter--;
                                if (view.chapter < 0) {
                                    view.chapter = 0;
                                }
                            }
                        } else {
                            view.storyStep = 0;
                            view.lineIndex = 0;
                            view.pageIndex = 0;
                            view.mainMenuItem = 10;
                            view.screenId = 105;
                            GameCanvas.releaseMapImages();
                            view.lineIndex = 0;
                            if (view.chapter == 1) {
                                view.statusText = "\u88f4\u5fd7\u8bda\u521d\u6765\u4e03\u4fa0\u9547\uff0c\u501f\u7740\u624b\u6bb5\u5927\u7092\u623f\u4ef7\u3002\u9020\u6210\u6b64\u5730\u623f\u4ef7\u4eca\u975e\u6614\u6bd4\uff0c\u5f04\u5f97\u4e03\u4fa0\u9547\u9e21\u72ac\u4e0d\u5b81\uff0c\u4e70\u623f\u98ce\u6ce2\u65e5\u6e10\u5347\u6e29\uff0c\u4f17\u4eba\u56e0\u6b64\u6293\u5fc3\u6320\u809d......";
                            } else if (view.chapter == 2) {
                                view.statusText = "\u71d5\u5c0f\u516d\u4e0e\u795d\u65e0\u53cc\u88ab\u6293\uff0c\u5373\u5c06\u9047\u5bb3\u3002\u6b63\u6240\u8c13\u4eba\u89c1\u68fa\u6750\u6613\u843d\u6cea\uff0c\u5fc3\u4e2d\u771f\u60c5\u6b64\u65f6\u73b0\uff0c\u662f\u8bc0\u522b\uff1f\u8fd8\u662f......";
                            } else if (view.chapter == 3) {
                                view.statusText = "\u59ec\u65e0\u529b\u5949\u547d\u8981\u5c06\u6240\u6709\u77e5\u60c5\u4eba\u6740\u6389\uff0c\u540c\u65f6\u5e26\u7740\u4e2a\u4eba\u7684\u8840\u6d77\u6df1\u4ec7\u6765\u5230\u540c\u798f\u5ba2\u6808\u3002\u5927\u6218\u5728\u5373\u2026 \u2026";
                            }
                            view.prepareText();
                            view.introTyped = false;
                            view.typeTick = 0;
                            view.charsShown = 0;
                        }
                    } else if (view.screenId == 77) {
                        // Fire starts a challenge match only for a hero whose persons entry is not
                        // 1, loading the four saved scores with "10000" as the default. Left and
                        // right cycle heroIndex through 0 to 7 with wrap and load that hero's text
                        // wrapped to 110 by 206; up and down turn its pages.
                        if (view.fireState == 1) {
                            if (game.persons[heroIndex] != 1) {
                                view.dealStep = 0;
                                game.scores[0] = Integer.parseInt(MJGame.loadRecord("score0", "10000", false));
                                game.scores[1] = Integer.parseInt(MJGame.loadRecord("score1", "10000", false));
                                game.scores[2] = Integer.parseInt(MJGame.loadRecord("score2", "10000", false));
                                game.scores[3] = Integer.parseInt(MJGame.loadRecord("score3", "10000", false));
                                view.fireState = 0;
                                view.leftSoftState = 0;
                                view.nextScreenId = 44;
                                view.releaseLogoImages();
                                view.tipIndex = Math.abs(rng.nextInt()) % 6;
                                view.screenId = 104;
                            }
                        } else if (view.rightState == 1) {
                            heroIndex++;
                            if (heroIndex > 7) {
                                heroIndex = 0;
                            }
                            GameCanvas.clearLines();
                            GameCanvas.textPage = 0;
                            if (heroIndex == 0) {
                                GameCanvas.setText(view.baiZhantangIntro);
                            } else if (heroIndex == 1) {
                                GameCanvas.setText(view.wuShuangIntro);
                            } else if (heroIndex == 2) {
                                GameCanvas.setText(view.tongXiangyuIntro);
                            } else if (heroIndex == 3) {
                                GameCanvas.setText(view.yanXiaoliuIntro);
                            } else if (heroIndex == 4) {
                                GameCanvas.setText(view.guoFurongIntro);
                            } else if (heroIndex == 5) {
                                GameCanvas.setText(view.lvXiucaiIntro);
                            } else if (heroIndex == 6) {
                                GameCanvas.setText(view.killerIntro);
                            } else if (heroIndex == 7) {
                                GameCanvas.setText(view.wuLiIntro);
                            }
                            GameCanvas.wrapText(110, 206);
                            GameCanvas.charIndex = 0;
                            GameCanvas.frameCounter = 0;
                        } else if (view.leftState == 1) {
                            heroIndex--;
                            if (heroIndex < 0) {
                                heroIndex = 7;
                            }
                            GameCanvas.clearLines();
                            GameCanvas.textPage = 0;
                            if (heroIndex == 0) {
                                GameCanvas.setText(view.baiZhantangIntro);
                            } else if (heroIndex == 1) {
                                GameCanvas.setText(view.wuShuangIntro);
                            } else if (heroIndex == 2) {
                                GameCanvas.setText(view.tongXiangyuIntro);
                            } else if (heroIndex == 3) {
                                GameCanvas.setText(view.yanXiaoliuIntro);
                            } else if (heroIndex == 4) {
                                GameCanvas.setText(view.guoFurongIntro);
                            } else if (heroIndex == 5) {
                                GameCanvas.setText(view.lvXiucaiIntro);
                            } else if (heroIndex == 6) {
                                GameCanvas.setText(view.killerIntro);
                            } else if (heroIndex == 7) {
                                GameCanvas.setText(view.wuLiIntro);
                            }
                            GameCanvas.wrapText(110, 206);
                            GameCanvas.charIndex = 0;
                            GameCanvas.frameCounter = 0;
                        } else if (view.upState == 1) {
                            GameCanvas.previousPage();
                        } else if (view.downState == 1) {
                            GameCanvas.nextPage();
                        } else if (view.rightSoftState == 1) {
                            GameCanvas.releaseHeroImages();
                            view.loadMenuImages();
                            view.screenId = 13;
                            view.nextScreenId = 13;
                        }
                    } else if (view.screenId == 13) {
                        // Main menu items run 0 to 10: left or up moves back, right or down moves
                        // forward, and fire or left soft runs the current item.
                        if (view.leftState != 1 && view.upState != 1) {
                            if (view.rightState != 1 && view.downState != 1) {
                                if (view.fireState == 1 || view.leftSoftState == 1) {
                                    if (view.mainMenuItem == 0) {
                                        // challenge rules, and the table as at start (a chapter's end leaves it dealt)
                                        storyMode = false;
                                        view.drawing = false;
                                        if (wall != null) {
                                            resetGame();
                                        }
                                        GameCanvas.isRunning = false;
                                        view.loadHeroImages();
                                        heroIndex = 0;
                                        GameCanvas.clearLines();
                                        GameCanvas.textPage = 0;
                                        GameCanvas.setText(view.baiZhantangIntro);
                                        GameCanvas.wrapText(110, 206);
                                        GameCanvas.charIndex = 0;
                                        GameCanvas.frameCounter = 0;
                                        GameCanvas.collectGarbageNow();
                                        view.fireState = 0;
                                        view.leftSoftState = 0;
                                        view.nextScreenId = 77;
                                        view.screenId = 104;
                                    } else if (view.mainMenuItem == 1) {
                                        // Item 1 switches to story mode and starts a transition
                                        // toward screen 158 with item 11 marked.
                                        storyMode = true;
                                        GameCanvas.releaseHeroImages();
                                        view.tipIndex = Math.abs(rng.nextInt()) % 6;
                                        view.nextScreenId = 158;
                                        view.mainMenuItem = 11;
                                        view.prepareText();
                                        view.typeTick = 0;
                                        view.charsShown = 0;
                                        view.beginTransition();
                                    } else if (view.mainMenuItem == 2) {
                                        // Item 2 saves the sound setting, mutes, and opens screen
                                        // 401.
                                        GameCanvas.savedSoundSetting = MJGame.soundSetting;
                                        MJGame.soundSetting = 0;
                                        MJGame.music.stop();
                                        view.screenId = 401;
                                    } else if (view.mainMenuItem == 3) {
                                        // Items 3 and 4 show the sound state: selecting either
                                        // flips sound and the item to match.
                                        view.mainMenuItem = 4;
                                        MJGame.soundSetting = 1;
                                        MJGame.music.play();
                                    } else if (view.mainMenuItem == 4) {
                                        view.mainMenuItem = 3;
                                        MJGame.soundSetting = 0;
                                        MJGame.music.stop();
                                    } else if (view.mainMenuItem == 5) {
                                        view.beginTransition();
                                    } else if (view.mainMenuItem == 6) {
                                        // Item 6 goes to screen 101 through a transition.
                                        view.nextScreenId = 101;
                                        view.beginTransition();
                                        view.tipIndex = Math.abs(rng.nextInt()) % 6;
                                    } else if (view.mainMenuItem == 7) {
                                        view.beginTransition();
                                        GameCanvas.clearLines();
                                        GameCanvas.setText(view.challengeHelpText);
                                        GameCanvas.wrapText(110, 160);
                                        GameCanvas.textPage = 0;
                                        GameCanvas.charIndex = 0;
                                        GameCanvas.frameCounter = 0;
                                    } else if (view.mainMenuItem == 8) {
                                        view.beginTransition();
                                        GameCanvas.clearLines();
                                        GameCanvas.setText(view.rulesText);
                                        GameCanvas.wrapText(110, 160);
                                        GameCanvas.textPage = 0;
                                        GameCanvas.charIndex = 0;
                                        GameCanvas.frameCounter = 0;
                                    } else if (view.mainMenuItem == 9) {
                                        view.beginTransition();
                                        GameCanvas.clearLines();
                                        GameCanvas.setText(view.challengeHelpText);
                                        GameCanvas.wrapText(110, 160);
                                        GameCanvas.textPage = 0;
                                        GameCanvas.charIndex = 0;
                                        GameCanvas.frameCounter = 0;
                                    } else if (view.mainMenuItem == 10) {
                                        GameCanvas.savedSoundSetting = MJGame.soundSetting;
                                        MJGame.soundSetting = 0;
                                        MJGame.music.stop();
                                        view.screenId = 300;
                                    }
                                }
                            } else {
                                // Forward movement skips items. 3 becomes 4 while sound is on, 4
                                // becomes 5 while sound is off, and 5 jumps to 7, so 5 and 6 are
                                // never reached and only one of 3 and 4 appears. Example: sound
                                // on, 2 goes to 3 and then 4; the next press gives 5, then 7.
                                view.mainMenuItem++;
                                if (view.mainMenuItem == 3) {
                                    if (MJGame.soundSetting == 1) {
                                        view.mainMenuItem = 4;
                                    } else if (MJGame.soundSetting == 0) {
                                        view.mainMenuItem = 3;
                                    }
                                }
                                if (MJGame.soundSetting == 0 && view.mainMenuItem == 4) {
                                    view.mainMenuItem = 5;
                                }
                                if (view.mainMenuItem > 10) {
                                    view.mainMenuItem = 0;
                                }
                                if (view.mainMenuItem == 5) {
                                    view.mainMenuItem = 7;
                                }
                                view.rightState = 0;
                            }
                        } else {
                            // Backward movement mirrors this: 6 drops to 4 or 3 by sound state, 3
                            // with sound on drops to 2, and below 0 wraps to 10. Example: sound
                            // off, 7 becomes 6 and then 3; the next press gives 2.
                            view.mainMenuItem--;
                            if (view.mainMenuItem == 4) {
                                if (MJGame.soundSetting == 1) {
                                    view.mainMenuItem = 5;
                                } else if (MJGame.soundSetting == 0) {
                                    view.mainMenuItem = 3;
                                }
                            }
                            if (view.mainMenuItem == 6) {
                                if (MJGame.soundSetting == 1) {
                                    view.mainMenuItem = 4;
                                } else if (MJGame.soundSetting == 0) {
                                    view.mainMenuItem = 3;
                                }
                            }
                            if (MJGame.soundSetting == 1 && view.mainMenuItem == 3) {
                                view.mainMenuItem = 2;
                            }
                            if (view.mainMenuItem < 0) {
                                view.mainMenuItem = 10;
                            }
                            if (view.mainMenuItem == 6) {
                                view.mainMenuItem = 4;
                            }
                            view.leftState = 0;
                        }
                    } else if (view.screenId == 16) {
                        // A text page opened from the in-game menu (isRunning set) returns to the
                        // table with the menu open. Otherwise right soft returns through loading
                        // to the main menu on the matching item; screens 107, 17 and 18 follow the
                        // same rule.
                        if (view.rightSoftState == 1) {
                            if (GameCanvas.isRunning) {
                                view.screenId = 1;
                                this.menuActive = true;
                                GameCanvas.isRunning = false;
                            } else {
                                view.screenId = 104;
                                view.mainMenuItem = 7;
                                this.menuActive = false;
                            }
                        } else if (view.upState == 1) {
                            GameCanvas.previousPage();
                        } else if (view.downState == 1) {
                            GameCanvas.nextPage();
                        }
                    } else if (view.screenId == 107) {
                        if (view.rightSoftState == 1) {
                            view.screenId = 104;
                            view.mainMenuItem = 9;
                            this.menuActive = false;
                        }
                    } else if (view.screenId == 17) {
                        if (view.rightSoftState == 1) {
                            if (GameCanvas.isRunning) {
                                view.screenId = 1;
                                this.menuActive = true;
                                GameCanvas.isRunning = false;
                            } else {
                                view.screenId = 104;
                                view.mainMenuItem = 8;
                                this.menuActive = false;
                            }
                        } else if (view.upState == 1) {
                            GameCanvas.previousPage();
                        } else if (view.downState == 1) {
                            GameCanvas.nextPage();
                        }
                    } else if (view.screenId == 18) {
                        if (view.rightSoftState == 1) {
                            if (GameCanvas.isRunning) {
                                view.screenId = 1;
                                this.menuActive = true;
                                GameCanvas.isRunning = false;
                            } else {
                                view.screenId = 104;
                                view.mainMenuItem = 7;
                                this.menuActive = false;
                            }
                        } else if (view.upState == 1) {
                            GameCanvas.previousPage();
                        } else if (view.downState == 1) {
                            GameCanvas.nextPage();
                        }
                    } else if (view.screenId == 159) {
                        if (view.fireState == 1 || view.leftSoftState == 1) {
                            view.pageIndex += 2;
                        }
                    } else if (view.screenId == 2) {
                        // Result screen: right soft alone goes to screen 37; fire or left soft
                        // clears round-only flags and acts on matchResult.
                        if (view.fireState != 1 && view.leftSoftState != 1) {
                            if (view.rightSoftState == 1) {
                                view.screenId = 37;
                            }
                        } else {
                            view.comboCount = 0;
                            view.fanTotal = 0;
                            view.actionsVisible = false;
                            doubleWin = false;
                            view.insufficientScore = false;
                            view.skillActive = false;
                            if (view.matchResult == 1) {
                                // Challenge win: tears down the round, frees the table images and
                                // returns through loading to hero select, with the next hero's
                                // persons entry set to 0 and saved. Hero 7 has no next hero to
                                // unlock.
                                if (!storyMode) {
                                    GameCanvas.isRunning = false;
                                    GameCanvas.collectGarbageNow();
                                    view.active = true;
                                    view.drawing = false;
                                    view.canPlay = false;
                                    view.dealStep = 0;
                                    for (int j = 0; j < 4; j++) {
                                        if (seats[j] != null) {
                                            seats[j].clear();
                                        }
                                    }
                                    wall.removeAllElements();
                                    wall = null;
                                    hands = null;
                                    bonusTiles = null;
                                    claimStates = null;
                                    claimTiles = null;
                                    messages = null;
                                    game.board = new MeldEvaluator();
                                    for (int k = 0; k < 4; k++) {
                                        game.roundScores[k] = 0;
                                    }
                                    doubleWin = false;
                                    view.insufficientScore = false;
                                    GameCanvas.releaseMainImages();
                                    view.loadHeroImages();
                                    view.fireState = 0;
                                    view.leftSoftState = 0;
                                    view.nextScreenId = 77;
                                    view.screenId = 104;
                                    // unlock the next character
                                    if (heroIndex < 7) {
                                        game.persons[heroIndex + 1] = 0;
                                        MJGame.saveRecord("person" + (heroIndex + 1), "0", false);
                                    }
                                } else {
                                    // Story win: loads the epilogue images, and chapters 0 to 2
                                    // move to screen 159. In chapter 3, step 3 shows the closing
                                    // text and marks step 10, which keeps this branch from running
                                    // again. Step 4, after the first match, returns to the dialog
                                    // screen.
                                    view.loadXhjnImages();
                                    if (view.chapter == 0) {
                                        view.screenId = 159;
                                        view.pageIndex = 0;
                                    } else if (view.chapter == 1) {
                                        view.screenId = 159;
                                        view.pageIndex = 0;
                                    } else if (view.chapter == 2) {
                                        view.screenId = 159;
                                        view.pageIndex = 0;
                                    } else if (view.chapter == 3 && view.storyStep != 10) {
                                        if (view.storyStep == 3) {
                                            view.statusText = "\u540e\u8bb0\uff1a\u4f17\u4eba\u4f9d\u9760\u667a\u6167\u6218\u80dc\u4e86\u59ec\u65e0\u529b\uff0c\u540c\u798f\u5ba2\u6808\u56e0\u7978\u5f97\u798f\uff0c\u751f\u610f\u7ea2\u706b\u3002\u4f17\u4eba\u7ec8\u4e8e\u53c8\u8fc7\u4e0a\u4e86\u5e78\u798f\u5feb\u4e50\u7684\u65e5\u5b50.....";
                                            view.prepareText();
                                            view.typeTick = 0;
                                            view.charsShown = 0;
                                            view.lineIndex = 0;
                                            view.pageIndex = 0;
                                            view.storyStep = 10;
                                        } else if (view.storyStep == 4) {
                                            view.lineIndex = 0;
                                            view.pageIndex = 0;
                                            view.loadDialogImages();
                                            view.screenId = 100;
                                        }
                                    }
                                }
                            } else if (view.matchResult == 2) {
                                // A loss leaves story mode, tears down the round, resets all
                                // scores and returns to the main menu with item 1 marked.
                                storyMode = false;
                                view.nextScreenId = 13;
                                view.screenId = 104;
                                view.mainMenuItem = 1;
                                view.active = true;
                                view.drawing = false;
                                view.canPlay = false;
                                view.dealStep = 0;
                                for (int j = 0; j < 4; j++) {
                                    if (seats[j] != null) {
                                        seats[j].clear();
                                    }
                                }
                                wall.removeAllElements();
                                wall = null;
                                hands = null;
                                bonusTiles = null;
                                claimStates = null;
                                claimTiles = null;
                                messages = null;
                                game.board = new MeldEvaluator();
                                for (int k = 0; k < 4; k++) {
                                    game.roundScores[k] = 0;
                                }
                                doubleWin = false;
                                view.insufficientScore = false;
                                game.resetScores();
                            }
                            // Playing on: unless dealerStays, the dealer moves to
                            // MeldEvaluator.nextPlayer and turnCounter goes up. The table is reset
                            // and dealing restarts at step 0; enablePlay is called only when
                            // canPlay was false.
                            if (view.matchResult == 0) {
                                if (view.canPlay) {
                                    view.calloutItem = -1;
                                    view.fanTotal = 0;
                                    GameCanvas.shownDiscard = null;
                                    if (!game.dealerStays) {
                                        MJGame.dealer = MeldEvaluator.nextPlayer(MJGame.dealer);
                                        MJGame.turnCounter++;
                                    }
                                    view.drawing = false;
                                    resetGame();
                                    view.screenId = 44;
                                    view.dealStep = 0;
                                    view.canPlay = false;
                                    view.canHu = false;
                                } else {
                                    view.enablePlay();
                                    view.calloutItem = -1;
                                    GameCanvas.shownDiscard = null;
                                    if (!game.dealerStays) {
                                        MJGame.dealer = MeldEvaluator.nextPlayer(MJGame.dealer);
                                        MJGame.turnCounter++;
                                    }
                                    view.drawing = false;
                                    view.canPlay = false;
                                    resetGame();
                                    view.screenId = 44;
                                    view.dealStep = 0;
                                }
                            }
                        }
                    } else if (view.screenId == 4) {
                        // Screen 4 lasts while key 9 is held; on release it returns to screen 37
                        // if drawing is set, otherwise to the table.
                        if (view.key9State == 0) {
                            if (!view.drawing) {
                                view.screenId = 1;
                            } else {
                                view.screenId = 37;
                            }
                        }
                    } else if (view.screenId == 37) {
                        if (view.fireState != 1 && view.leftSoftState != 1) {
                            if (view.key9State == 1) {
                                view.drawing = true;
                                view.screenId = 4;
                                view.calloutItem = -1;
                            }
                        } else {
                            // With a winner, fire shows the result screen, loading the tile image
                            // first if it has been released. Without one the round ended with no
                            // winner, and the next deal starts just as after a result.
                            if (view.hasWinner) {
                                if (GameCanvas.tileFacesImage == null) {
                                    GameCanvas.tileFacesImage = view.loadImage("res1", "cards.png");
                                }
                                view.screenId = 2;
                            } else {
                                view.calloutItem = -1;
                                GameCanvas.shownDiscard = null;
                                if (!game.dealerStays) {
                                    MJGame.dealer = MeldEvaluator.nextPlayer(MJGame.dealer);
                                    MJGame.turnCounter++;
                                }
                                view.drawing = false;
                                resetGame();
                                view.screenId = 44;
                                view.dealStep = 0;
                            }
                            view.calloutItem = -1;
                        }
                    } else if (view.screenId == 301) {
                        // Quit confirmation: left soft state 2 drops the round and every image and
                        // returns to the main menu through loading; right soft state 2 returns to
                        // the table.
                        if (view.leftSoftState == 2) {
                            view.nextScreenId = 13;
                            view.mainMenuItem = 0;
                            this.menuActive = false;
                            storyMode = false;
                            view.active = true;
                            view.drawing = false;
                            view.canPlay = false;
                            view.dealStep = 0;
                            for (int j = 0; j < 4; j++) {
                                if (seats[j] != null) {
                                    seats[j].clear();
                                }
                            }
                            wall.removeAllElements();
                            wall = null;
                            hands = null;
                            bonusTiles = null;
                            claimStates = null;
                            claimTiles = null;
                            messages = null;
                            game.board = new MeldEvaluator();
                            for (int k = 0; k < 4; k++) {
                                game.roundScores[k] = 0;
                            }
                            view.screenId = 104;
                            view.resetKeys();
                            GameCanvas.releaseAllImages();
                            doubleWin = false;
                            view.insufficientScore = false;
                            view.skillActive = false;
                        } else if (view.rightSoftState == 2) {
                            view.screenId = 1;
                        }
                    } else if (view.screenId == 1) {
                        // Idle frames count only while no menu, item list or claim choice is open.
                        if (!menuActive && view.inputMode == 0 && !skillMenuOpen) {
                            waitTicks++;
                        }
                        // Returns at once after opening the menu, so the same press is not also
                        // read by the handlers below.
                        if (view.leftSoftState == 1) {
                            // open the in-game menu
                            menuActive = true;
                            view.leftSoftState = 0;
                            exitRequested = false;
                            return;
                        }
                        // Right soft state 3 backs out of the item menu. A chosen item first goes
                        // back to the list; then, if the menu is open, it closes and every item
                        // field is cleared.
                        if (view.rightSoftState == 3) {
                            if (skillChosen) {
                                skillListShown = true;
                                tileIndex = 0;
                                skillChosen = false;
                            }
                            if (skillMenuOpen) {
                                skillMenuOpen = false;
                                skillChosen = false;
                                skillListShown = false;
                                choosingOpponent = false;
                                choice = 0;
                                tileIndex = 0;
                            }
                        } else {
                            if (view.key9State == 1) {
                                view.screenId = 4;
                                view.calloutItem = -1;
                                return;
                            }
                            if (view.key7State == 1 && !menuActive && !view.actionBarShown) {
                                // open the item menu
                                skillMenuOpen = true;
                                skillListShown = true;
                                // In challenge mode the hero fixes the item: heroes 0 to 4 each
                                // own the item of the same number, and the score must exceed 1700,
                                // 1000, 800, 1500 and 800 in that order. Heroes 5 to 7 match no
                                // item and always get insufficientScore. Item 0 first asks for an
                                // opponent; the others are chosen at once.
                                if (!storyMode) {
                                    choice = heroIndex;
                                    if ((choice == 0 && game.scores[0] > 1700) | (choice == 1 && game.scores[0] > 1000)
                                            | (choice == 4 && game.scores[0] > 800) | (choice == 3 && game.scores[0] > 1500)
                                            | (choice == 2 && game.scores[0] > 800)) {
                                        if (!skillChosen) {
                                            if (choice != 0) {
                                                skillChosen = true;
                                            } else {
                                                choosingOpponent = true;
                                            }
                                            skillListShown = false;
                                            return;
                                        }
                                        // 7 held or pressed again: the skill stays chosen
                                        skillListShown = false;
                                        return;
                                    }
                                    view.insufficientScore = true;
                                    skillListShown = false;
                                }
                                return;
                            }
                            // From here the key-state value picks the layer a press belongs to: 2
                            // drives the in-game menu row, 3 the item list, 4 the tile position
                            // and item use, 5 the opponent pick.
                            if (view.upState == 3 | view.key2State == 3) {
                                if (skillMenuOpen && !skillChosen && choice > 0) {
                                    choice--;
                                }
                            } else if (view.leftState == 4 | view.key4State == 4) {
                                if (tileIndex > 0) {
                                    tileIndex--;
                                }
                            } else if (view.downState == 3 | view.key8State == 3) {
                                // The item list grows with the story chapter. choice stops at
                                // view.chapter, or at chapter + 1 in chapter 3 step 3, so chapter
                                // 1 allows items 0 and 1 and the second chapter-3 match allows all
                                // five.
                                if (skillMenuOpen && !skillChosen && choice < 4) {
                                    choice++;
                                    if (view.chapter == 3 && view.storyStep == 3) {
                                        if (choice >= view.chapter + 1) {
                                            choice = view.chapter + 1;
                                        }
                                    } else if (choice >= view.chapter) {
                                        choice = view.chapter;
                                    }
                                }
                            } else if (view.rightState == 4 | view.key6State == 4) {
                                // tileIndex stays inside the chosen opponent's hand, which is
                                // hands[pickIndex + 1].
                                if (tileIndex < hands[pickIndex + 1].size() - 1) {
                                    tileIndex++;
                                }
                            } else if (view.downState == 2 | view.key8State == 2) {
                                if (selected < 4) {
                                    selected++;
                                }
                            } else if (view.upState == 2 | view.key2State == 2) {
                                if (selected > 0) {
                                    selected--;
                                }
                            } else if (view.fireState == 2 | view.key5State == 2 | view.leftSoftState == 2) {
                                // Menu rows: 0 closes the menu, clears view.active, sets
                                // exitRequested and restores the saved sound setting. 1 opens
                                // sound screen 200. 2 and 3 open the help and rules text on 105
                                // with isRunning set, so those screens return here. 4 asks to
                                // quit.
                                if (selected == 0) {
                                    menuActive = false;
                                    view.active = false;
                                    exitRequested = true;
                                    MJGame.soundSetting = GameCanvas.savedSoundSetting;
                                } else if (selected == 1) {
                                    view.screenId = 200;
                                    menuActive = false;
                                } else if (selected == 2) {
                                    GameCanvas.isRunning = true;
                                    GameCanvas.clearLines();
                                    GameCanvas.setText(view.challengeHelpText);
                                    GameCanvas.wrapText(110, 160);
                                    GameCanvas.textPage = 0;
                                    GameCanvas.charIndex = 0;
                                    GameCanvas.frameCounter = 0;
                                    view.mainMenuItem = 7;
                                    view.screenId = 105;
                                    menuActive = false;
                                } else if (selected == 3) {
                                    GameCanvas.clearLines();
                                    GameCanvas.setText(view.rulesText);
                                    GameCanvas.wrapText(110, 160);
                                    GameCanvas.textPage = 0;
                                    GameCanvas.charIndex = 0;
                                    GameCanvas.frameCounter = 0;
                                    view.mainMenuItem = 8;
                                    view.screenId = 105;
                                    GameCanvas.isRunning = true;
                                    menuActive = false;
                                } else if (selected == 4) {
                                    view.screenId = 301;
                                }
                            } else if (view.fireState == 4 | view.key5State == 4 | view.leftSoftState == 4) {
                                // use the chosen item and pay its price
                                if (skillChosen) {
                                    if (choice == 0) {
                                        if (heroIndex == 0 && storyMode) {
                                            view.swapOpponentTile(tileIndex);
                                            game.scores[0] -= 1700;
                                            view.actionBarShown = false;
                                        } else if (heroIndex == 0 && !storyMode) {
                                            view.swapOpponentTile(tileIndex);
                                            game.scores[0] -= 1700;
                                            view.actionBarShown = false;
                                        }
                                    } else if (choice == 1) {
                                        doubleWin = true;
                                        game.scores[0] -= 1000;
                                        view.actionBarShown = false;
                                    } else if (choice == 4) {
                                        view.screenId = 44;
                                        view.dealStep = 0;
                                        view.canPlay = false;
                                        view.calloutItem = -1;
                                        GameCanvas.shownDiscard = null;
                                        view.drawing = false;
                                        resetGame();
                                        game.scores[0] -= 800;
                                        view.actionBarShown = false;
                                    } else if (choice == 3) {
                                        view.revealRightHand = true;
                                        view.revealLeftHand = true;
                                        view.revealTopHand = true;
                                        game.scores[0] -= 1500;
                                        view.actionBarShown = false;
                                    } else if (choice == 2) {
                                        view.insufficientScore = false;
                                        view.skillActive = true;
                                        game.scores[0] -= 800;
                                        view.actionBarShown = false;
                                    }
                                }
                                // Item state is reset and all four scores saved whether or not an
                                // item was used.
                                skillListShown = false;
                                skillChosen = false;
                                skillMenuOpen = false;
                                choice = 0;
                                tileIndex = 0;
                                MJGame.saveRecord("score0", String.valueOf(game.scores[0]), false);
                                MJGame.saveRecord("score1", String.valueOf(game.scores[1]), false);
                                MJGame.saveRecord("score2", String.valueOf(game.scores[2]), false);
                                MJGame.saveRecord("score3", String.valueOf(game.scores[3]), false);
                            } else if (view.fireState == 5 | view.key5State == 5) {
                                // Confirming an opponent marks item 0 as chosen.
                                skillChosen = true;
                                choosingOpponent = false;
                            } else if (view.leftState == 5 | view.key4State == 5) {
                                // pickIndex stays within 0 to 2, the three opponents.
                                if (pickIndex > 0) {
                                    pickIndex--;
                                }
                            } else if (view.rightState == 5 | view.key6State == 5) {
                                if (pickIndex < 2) {
                                    pickIndex++;
                                }
                            } else if (view.fireState == 3 | view.key5State == 3 | view.leftSoftState == 3) {
                                // Choosing from the list re-checks the price with a strict
                                // greater-than, so exactly 1700 is not enough for item 0. Failing
                                // sets insufficientScore and, in challenge mode, closes the menu.
                                if ((choice == 0 && game.scores[0] > 1700) | (choice == 1 && game.scores[0] > 1000)
                                        | (choice == 4 && game.scores[0] > 800) | (choice == 3 && game.scores[0] > 1500)
                                        | (choice == 2 && game.scores[0] > 800)) {
                                    if (!skillChosen) {
                                        if (choice != 0) {
                                            skillChosen = true;
                                        } else {
                                            choosingOpponent = true;
                                        }
                                        skillListShown = false;
                                    }
                                } else {
                                    if (!storyMode) {
                                        skillMenuOpen = false;
                                    }
                                    view.insufficientScore = true;
                                }
                            }
                        }
                        // inputMode picks what arrows and fire act on: 0 the hand, 1 the action
                        // bar, 2 chow options, 3 kong choices.
                        if (view.inputMode == 0) {
                            view.calloutItem = -1;
                            if (view.leftState == 1) {
                                moveSelection(4);
                            } else if (view.rightState == 1) {
                                moveSelection(6);
                            } else if (view.upState == 1) {
                                moveSelection(2);
                            } else if (view.downState == 1) {
                                moveSelection(8);
                            } else if (view.fireState == 1) {
                                // Fire does nothing until a tile is selected; the chosen tile is
                                // sent as seat 1's discard.
                                if (view.currentTile == null) {
                                    return;
                                }
                                view.discardHint = false;
                                view.discardFlash = false;
                                game.sendDiscard(view.currentTile);
                                view.currentTile = null;
                                view.fireState = 0;
                                waitTicks = 0;
                                view.actionBarShown = false;
                            }
                        } else if (view.inputMode == 1) {
                            if (view.leftState == 1) {
                                cycleSelection(-1);
                            } else if (view.rightState == 1) {
                                cycleSelection(1);
                            } else if (view.fireState == 1) {
                                // The bar position is read and reset before handleMenuAction runs,
                                // because the chow and kong cases set their own starting position,
                                // and resetting afterwards would undo it.
                                view.clearFlags();
                                int selectedAction = view.activeSection;
                                view.activeSection = 0;
                                handleMenuAction(selectedAction);
                                view.fireState = 0;
                                view.actionsVisible = false;
                                Math.abs(rng.nextInt());
                                view.actionBarShown = false;
                            }
                        } else if (view.inputMode == 2) {
                            if (view.leftState == 1) {
                                moveChowOption(-1);
                            } else if (view.rightState == 1) {
                                moveChowOption(1);
                            } else if (view.fireState == 1) {
                                view.inputMode = 0;
                                view.lastChowOption = 0;
                                // The option is read at activeSection before activeSection is
                                // reset to 0.
                                game.declareChow(view.chowOptions[view.activeSection]);
                                GameCanvas.shownDiscard = null;
                                view.activeSection = 0;
                                view.fireState = 0;
                                view.actionsVisible = false;
                                Math.abs(rng.nextInt());
                                view.actionBarShown = false;
                            }
                        } else if (view.inputMode == 3) {
                            if (view.leftState == 1) {
                                moveKongChoice(-1);
                            } else if (view.rightState == 1) {
                                moveKongChoice(1);
                            } else if (view.fireState == 1) {
                                view.inputMode = 0;
                                view.kongChoices.removeAllElements();
                                // declareKong takes a 1-based choice, so list position 0 is kong
                                // 1.
                                game.declareKong(view.activeSection + 1);
                                GameCanvas.shownDiscard = null;
                                view.activeSection = 0;
                                view.fireState = 0;
                                view.actionsVisible = false;
                                Math.abs(rng.nextInt());
                                view.actionBarShown = false;
                            }
                        }
                    }
                }
            } else if (view.anyKeyState == 1) {
                view.resetKeys();
            }
            // Keys are cleared at the end of each handled frame while the view runs, so a press
            // acts once; the early returns above skip this clearing.
            if (!view.running) {
                return;
            }
            view.resetKeys();
            return;
        } catch (Exception ex) {
            return;
        }
    }

    private void cycleSelection(int direction) {
        // Moves along the five action buttons in the given direction, wrapping 4 to 0 and 0 to 4
        // and skipping disabled ones. At least one button must be enabled, or the loop never ends.
        // Example: from 3 moving right with 4 disabled lands on 0 if that button is enabled.
        do {
            view.activeSection += direction;
            if (view.activeSection >= 5) {
                view.activeSection = 0;
            }
            if (view.activeSection < 0) {
                view.activeSection = 4;
            }
        } while (!view.buttonEnabled[view.activeSection]);
    }

    private void moveSelection(int direction) {
        // Direction codes are 4 left, 6 right, 8 down and 2 up. meldOffset counts seat 1's meld
        // tiles, three per meld, and shifts each index to a slot (index + meldOffset); 0, 3 or 6
        // use the two-row moves below. currentTile must be in the hand.
        int meldOffset = MeldEvaluator.melds[0].size() * 3;
        Vector hand = game.board.hand;
        int size = hand.size();
        int index = hand.indexOf(view.currentTile);
        if (meldOffset < 7) {
            // Examples with no melds and 14 tiles: left from 0 gives 6, right from 5 gives 6, and
            // down from 3 gives 9 when that index exists.
            if (index + meldOffset < 6) {
                if (direction == 4) {
                    index = index == 0 ? 6 - meldOffset : index - 1;
                } else if (direction == 6) {
                    index = index == 6 - meldOffset ? 0 : index + 1;
                } else if (direction == 8 && index + 6 < size) {
                    index += 6;
                }
            } else if (index + meldOffset >= 6) {
                // Examples with no melds and 14 tiles: left from 6 gives 13 and left from 7 gives
                // 6; right from 12 gives 13 and right from 13 gives 6; up from 9 gives 1, and up
                // from 7 falls back to 0.
                if (direction == 4) {
                    if (index + meldOffset == 6) {
                        index = 13 - meldOffset;
                    } else if (index + meldOffset == 7) {
                        index = 6 - meldOffset;
                    } else {
                        index = index == 7 - meldOffset ? size - 1 : index - 1;
                    }
                } else if (direction == 6) {
                    if (index + meldOffset == 12) {
                        index = 13 - meldOffset;
                    } else if (index + meldOffset == 13) {
                        index = 6 - meldOffset;
                    } else {
                        index = index == size - 1 ? 7 - meldOffset : index + 1;
                    }
                } else if (direction == 2) {
                    if (index - 8 >= 0) {
                        index -= 8;
                    } else if (meldOffset < 8 && index - 8 < 0) {
                        index = 0;
                    }
                }
            }
        } else if (meldOffset >= 7) {
            // With three or more melds the hand is one row: left and right wrap between the first
            // and last tile, and up and down do nothing.
            if (direction == 4) {
                index = index == 0 ? size - 1 : index - 1;
            } else if (direction == 6) {
                index = index == size - 1 ? 0 : index + 1;
            }
        }
        // The highlight moves from the old tile to the new one.
        view.currentTile.highlighted = false;
        view.currentTile = (Tile) hand.elementAt(index);
        view.currentTile.highlighted = true;
    }

    /**
     * Swaps a player tile with a selected AI hand tile during card exchange.
     */
    public final void swapTile(Tile tile, int handIndex) {
        // Puts tile where currentTile was in both seat 1 hand lists, so currentTile must be in
        // both. currentTile goes to position handIndex of the opponent chosen by pickIndex.
        game.board.hand.setElementAt(tile, game.board.hand.indexOf(view.currentTile));
        hands[0].setElementAt(tile, hands[0].indexOf(view.currentTile));
        hands[pickIndex + 1].setElementAt(view.currentTile, handIndex);
        view.currentTile = tile;
        view.currentTile.highlighted = true;
        FanCalculator.resortHand(game.board.hand);
        FanCalculator.resortHand(hands[0]);
        // After both lists are resorted, a hand that now wins is offered to seat 1 as a self-drawn
        // win.
        if (game.board.checkWinWith(null)) {
            game.board.selfDrawnWin = true;
            game.offerAction(0);
        }
    }

    private void handleMenuAction(int action) {
        // Action bar entries: 0 win, 1 kong, 2 pong, 3 chow, 4 pass. Kong and chow with a single
        // choice are declared at once; with several they switch inputMode to 3 or 2 so the player
        // picks one.
        switch (action) {
            case 0:
                game.declareWin();
                return;
            case 1:
                if (view.kongChoices.size() == 1) {
                    view.kongChoices.removeAllElements();
                    game.declareKong(1);
                    if (view.currentTile != null) {
                        view.currentTile.highlighted = false;
                        view.currentTile = null;
                    }
                    GameCanvas.shownDiscard = null;
                    return;
                }
                view.inputMode = 3;
                moveKongChoice(0);
                return;
            case 2:
                game.declarePong();
                GameCanvas.shownDiscard = null;
                return;
            case 3:
                if (view.chowOptionCount == 1) {
                    game.declareChow(view.chowOptions[view.lastChowOption]);
                    GameCanvas.shownDiscard = null;
                    return;
                }
                view.inputMode = 2;
                // Starts on option 0, or on option 1 when 0 is empty, and highlights entries 1 and
                // 2 of that option.
                if (view.chowOptions[0] != null) {
                    view.activeSection = 0;
                } else {
                    view.activeSection = 1;
                }
                view.chowOptions[view.activeSection][1].highlighted = true;
                view.chowOptions[view.activeSection][2].highlighted = true;
                return;
            case 4:
                view.inputMode = 0;
                game.pass();
                return;
            default:
                return;
        }
    }

    private void moveKongChoice(int direction) {
        // Wraps activeSection around the kong list: with two choices, +1 from 1 gives 0. A
        // direction of 0 only brings an out-of-range position back into the list.
        view.activeSection += direction;
        if (view.activeSection >= view.kongChoices.size()) {
            view.activeSection = 0;
        }
        if (view.activeSection < 0) {
            view.activeSection = view.kongChoices.size() - 1;
        }
    }

    private void moveChowOption(int direction) {
        // Steps through three chow slots, skipping one empty neighbour: left goes 0 to 2 to 1 to 0
        // and right 0 to 1 to 2 to 0. Example: slots 0 and 2 filled, right from 0 finds 1 empty
        // and lands on 2. The highlight on entries 1 and 2 moves along, so the slot reached must
        // be non-null.
        view.chowOptions[view.activeSection][1].highlighted = false;
        view.chowOptions[view.activeSection][2].highlighted = false;
        if (direction == -1) {
            if (view.activeSection == 0) {
                if (view.chowOptions[2] != null) {
                    view.activeSection = 2;
                } else {
                    view.activeSection = 1;
                }
            } else if (view.activeSection == 1) {
                if (view.chowOptions[0] != null) {
                    view.activeSection = 0;
                } else {
                    view.activeSection = 2;
                }
            } else if (view.activeSection == 2) {
                if (view.chowOptions[1] == null) {
                    view.activeSection = 0;
                } else {
                    view.activeSection = 1;
                }
            }
        } else if (direction == 1) {
            if (view.activeSection == 0) {
                if (view.chowOptions[1] == null) {
                    view.activeSection = 2;
                } else {
                    view.activeSection = 1;
                }
            } else if (view.activeSection == 1) {
                if (view.chowOptions[2] != null) {
                    view.activeSection = 2;
                } else {
                    view.activeSection = 0;
                }
            } else if (view.activeSection == 2) {
                if (view.chowOptions[0] != null) {
                    view.activeSection = 0;
                } else {
                    view.activeSection = 1;
                }
            }
        }
        view.chowOptions[view.activeSection][1].highlighted = true;
        view.chowOptions[view.activeSection][2].highlighted = true;
    }

    private void resetGame() {
        // Drops the round so that the next pass of run sets up a fresh table (callers set dealStep
        // to 0). It clears the seats, empties and nulls the wall and round arrays, replaces
        // game.board and zeroes round scores. wall must be non-null here.
        for (int j = 0; j < 4; j++) {
            if (seats[j] != null) {
                seats[j].clear();
            }
        }
        wall.removeAllElements();
        this.wall = null;
        this.hands = null;
        this.bonusTiles = null;
        this.claimStates = null;
        this.claimTiles = null;
        this.messages = null;
        game.board = new MeldEvaluator();
        for (int k = 0; k < 4; k++) {
            game.roundScores[k] = 0;
        }
        // Setting view.active sends run back to the setup branch, and System.gc asks for the
        // dropped round to be collected.
        view.active = true;
        System.gc();
    }
}
