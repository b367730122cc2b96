/*
 * Tracks the exposed melds of four players, a discard pile and a list of claim candidates, and
 * keeps the inherited hand in step whenever the acting player is ownSeat. Seats run 1 to 4 and
 * index melds as seat minus 1; melds is static, so each new instance replaces the array every
 * instance shares. currentTile links the calls: removeCard and the checks set it, takeDrawnTile
 * moves it to the discard pile and addMeldAndClear drops it. hasTriplet and findKongs fill
 * candidates, which collectCardValues and matchingTiles then read by position.
 */
import java.util.Hashtable;
import java.util.Vector;

public final class MeldEvaluator
    extends FanCalculator {
  public TileList discardPile;
  public boolean discardWin = false;
  public boolean selfDrawnWin = false;

  public boolean canWin;
  public Vector candidates = new Vector();
  public static TileList[] melds;

  public MeldEvaluator() {
    melds = new TileList[4];
    discardPile = new TileList();
    ownSeat = 1;
    for (int player = 0; player < 4; player++) {
      melds[player] = new TileList();
    }
  }

  /**
   * Gathers at most two hand tiles that match currentTile, stopping at the second even if the hand
   * holds more.
   */
  public final TileList findPairs() {
    int found = 0;
    TileList pairs = new TileList();
    for (int index = 0; index < hand.size(); index++) {
      Tile handTile = (Tile)hand.elementAt(index);
      if (handTile.matches(currentTile)) {
        pairs.addElement(handTile);
        if (++found >= 2) {
          break;
        }
      }
    }

    return pairs;
  }

  /**
   * addMeldAndClear, adds the meld and also sets the current tile to
   * null, so the tile can't be used elsewhere
   */
  public final void addMeldAndClear(int index, Tile kongTile,
                              TileList subList) {
    // For a subList of [X, X, X] and a kongTile K, the recorded meld becomes [X, K, X, X].
    Vector meld = subList.copy();
    if (index == ownSeat) {
      // The hand update gets the original subList, not the copy with kongTile inserted.
      addKongMeld( (Tile) subList.firstElement(), subList);
    }
    meld.insertElementAt(kongTile, 1);
    melds[index - 1].addElement(meld);
    currentTile = null;
  }

  public final void takeDrawnTile(int player, Tile tile) {
    // A pending currentTile has gone unclaimed by the time a tile is drawn, so it joins the
    // discard pile before the draw is handled; only ownSeat receives the tile into the hand.
    discardWin = false;

    if (currentTile != null) {
      int tileID = currentTile.id;
      for (int index = 0; index < discardPile.size(); index++) {
        Tile discardedTile = (Tile) discardPile.elementAt(index);
        if(discardedTile.id== tileID){
          System.out.println("find five cards!!!!!!!!!!!!!!!!!!!!");
        }
      }
      discardPile.addElement(currentTile);
      currentTile = null;
    }
    if (player == ownSeat) {
      addTile(tile);
    }
  }


  /**
   * Builds the entry shape that collectCardValues and matchingTiles read back through the "type"
   * and "card" keys.
   */
  private static Hashtable newCandidate(int type, Tile card) {
    Hashtable result = new Hashtable();
    result.put(new String("type"), new Integer(type));
    result.put(new String("card"), card);
    return result;
  }

  /**
   * get the first unbroken run of tiles, starting at beginIndex,
   * that match the given tile
   */
  public static TileList collectRun(TileList list, Tile tile,
                                     int beginIndex) {
    TileList run = new TileList();

    // With list [A, A, B, A], tile A and beginIndex 0, the result is [A, A]: B ends the run and
    // the last A is never reached. Any exception ends the scan, and the tiles gathered so far are
    // returned.
    try {
      for (int index = beginIndex; index < list.size(); index++) {
        if (tile.matches(list.elementAt(index))) {
          run.addElement(list.elementAt(index));
        }
        else if (run.size() > 0) {
          break;
        }
      }
    }
    catch (Exception ignored) {
      ;
    }

    return run;
  }

  /**
   * add a copy of subList, with the tile inserted at position 1,
   * to the melds of the player
   */
  public final void claimChow(int player, Tile claimedTile,
                               TileList subList) {
    Vector meld = subList.copy();
    if (player == ownSeat) {
      // addSequence sees the unaltered subList, since the claimed tile goes only into the copy.
      addSequence(claimedTile, subList);
    }
    meld.insertElementAt(claimedTile, 1);
    melds[player - 1].addElement(meld);
  }

  /**
   * add a copy of subList, with the tile inserted at position 1,
   * to the melds of the player
   */
  public final void claimPung(int index, Tile claimedTile,
                               TileList subList) {
    Vector meld = subList.copy();
    if (index == ownSeat) {
      addPungMeld(claimedTile, subList);
    }
    meld.insertElementAt(claimedTile, 1);
    melds[index - 1].addElement(meld);
  }

  public final boolean checkWinWith(Tile tile) {
    currentTile = tile;
    // The test runs on a copy, so the real hand is left unchanged whatever the result; currentTile
    // is still set, even to null.
    TileList handCopy = hand.copy();
    boolean won;
    if (tile != null) {
      insertSorted(handCopy, tile);
      won = checkWin(handCopy);
    }
    else {
      resortHand(handCopy);
      won = checkWin(handCopy);
    }

    return won;
  }

  public final void extendMelds(int player, TileList tiles) {
    int index;
    if (player == ownSeat) {
      takeKong( (Tile) tiles.firstElement());
    }
    // The first tile of tiles is appended to every meld whose first tile matches it.
    for (index = 0; index < melds[player - 1].size(); index++) {
      Vector meld = (TileList) melds[player - 1].
          elementAt(index);
      Tile firstTile = (Tile) meld.firstElement();
      if (firstTile.matches(tiles.firstElement())) {
        meld.addElement(tiles.firstElement());
      }
    }
  }

  /**
   * add a copy of kongTiles to the melds of the player and mark
   * all of its tiles as concealed (a concealed kong, drawn face down)
   */
  public final void markAndAddMeld(int player, TileList kongTiles) {
    Vector meld = kongTiles.copy();
    if (player == ownSeat) {
      // The hand is updated before the copy's tiles are marked.
      addConcealedKong(kongTiles);
    }
    for (int i = 0; i < meld.size(); i++) {
      ( (Tile) meld.elementAt(i)).concealed = true;
    }
    melds[player - 1].addElement(meld);
  }

  public final boolean hasPair(Tile tile) {
    // Suit 10 is rejected before currentTile is set, so that case leaves currentTile as it was.
    if (tile.suit == 10) {
      return false;
    }
    currentTile = tile;
    // Only the first unbroken run is counted, so matching tiles that are not next to each other in
    // the hand can be missed.
    TileList pairList = collectRun(hand, tile, 0);
    if (pairList.size() >= 2) {

      return true;
    }
    return false;
  }

  public final boolean hasTriplet(Tile tile) {
    currentTile = tile;
    // Earlier candidates are always discarded, so after a false result the list is empty.
    candidates.removeAllElements();

    TileList run = collectRun(hand, tile, 0);
    if (run.size() >= 3) {

      candidates.addElement(newCandidate(1,
                                         currentTile));
      return true;
    }
    return false;
  }

  public final void removeCard(int player, Tile tile) {
    // currentTile is set for every player, so the next takeDrawnTile moves the discarded tile to
    // the discard pile.
    currentTile = tile;
    if (player == ownSeat) {
      afterKong = false;
      hand.removeElement(tile);
      resortHand(hand);
    }
  }

  public final TileList collectCardValues() {
    TileList cards = new TileList();
    for (int index = 0; index < candidates.size(); index++) {
      Hashtable candidate = (Hashtable) candidates.elementAt(index);
      cards.addElement(candidate.get(new String("card")));
    }
    return cards;
  }

  public final boolean findKongs() {
    candidates.removeAllElements();

    Tile tile;
    int index;
    // Claimed tiles that also have a match in the hand become type 3 candidates.
    for (index = 0; index < claimed.size(); index++) {
      tile = (Tile) claimed.elementAt(index);
      if (findTile(tile.suit, tile.rank) != null) {
        candidates.addElement(newCandidate(3,
                                           tile));
      }
    }

    TileList sortedHand = hand.copy();
    resortHand(sortedHand);
    for (int position = 0; position < sortedHand.size(); position++) {
      tile = (Tile) sortedHand.elementAt(position);
      // Counting only tiles after position means a tile followed by three matches (four alike)
      // qualifies once: at the group's second tile just two follow, so the same group is not added
      // again.
      if (collectRun(sortedHand, tile, position + 1).
          size() >= 3) {
        candidates.addElement(newCandidate(2,
                                           tile));
      }
    }

    if (candidates.size() > 0) {
      return true;
    }

    return false;
  }

  // The player after the given one in turn (seat numbers count down), wrapping from 1 to 4
  public static int nextPlayer(int player) {
    if (player == 1) {
      return 4;
    }
    return player - 1;
  }

  public final TileList matchingTiles(int index) {
    // index must name an existing candidate; every hand tile matching its card is returned, not
    // just the first.
    Tile card = (Tile) ((Hashtable) candidates.elementAt(index)).get("card");
    TileList matches = new TileList();
    for (int position = 0; position < hand.size(); position++) {
      Tile handTile = (Tile) hand.elementAt(position);
      if (handTile.matches(card)) {
        matches.addElement(handTile);
      }
    }
    return matches;
  }
}
