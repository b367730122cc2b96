/*
 * Unit-tests the rule logic without running the game. It covers MeldEvaluator's win check on
 * standard and thirteen-orphans hands, its finders for pair, pung and chow claims, and AiPlayer's
 * choice of claim and discard. Each evaluator or seat gets its hand from Hands.of.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class RulesTest
{
    /**
     * A fresh evaluator holding the given hand. The checkWin calls below pass the hand they test
     * explicitly.
     */
    private static MeldEvaluator player(String hand)
    {
        MeldEvaluator evaluator = new MeldEvaluator();
        evaluator.hand = Hands.of(hand);
        return evaluator;
    }

    @Test
    public void checkWinAcceptsStandardHandsAndThirteenOrphans()
    {
        MeldEvaluator evaluator = player("");
        // The special flag stays false for the two standard shapes and turns true for thirteen
        // orphans, whose fourteenth tile here is a second 9s.
        assertTrue(evaluator.checkWin(Hands.of("123m 456m 789p 111s 55z")));
        assertTrue(evaluator.checkWin(Hands.of("123m 345m 11p 678s 999s")));
        assertFalse(evaluator.special);
        assertTrue(evaluator.checkWin(Hands.of("19m 19p 19s 1234567z 9s")));
        assertTrue(evaluator.special);
    }

    @Test
    public void checkWinRejectsNearMisses()
    {
        MeldEvaluator evaluator = player("");
        // Rejected: two unpaired single honours; an orphans set missing 7z with a stray 2m; and
        // seven pairs, which also leaves special false.
        assertFalse(evaluator.checkWin(Hands.of("123m 456m 789p 111s 5z 6z")));
        assertFalse(evaluator.checkWin(Hands.of("19m 19p 19s 123456z 2m 9s")));
        assertFalse(evaluator.checkWin(Hands.of("11m 22m 33p 44p 55s 66s 77z")));
        assertFalse(evaluator.special);
    }

    @Test
    public void discardClaimsFindPungKongAndTheThreeChowShapes()
    {
        Tile threeM = Hands.tile(1, 3);
        assertTrue(player("33m 5p").hasPair(threeM));
        assertFalse(player("3m 5p").hasPair(threeM));
        assertTrue(player("333m").hasTriplet(threeM));
        assertFalse(player("33m").hasTriplet(threeM));

        // Around a claimed 3m, index 0 is the 1-2 below, index 1 the 2-4 around it, and index 2
        // the 4-5 above.
        Tile[][] below = player("12m 9p").findSequences(threeM);
        assertNotNull(below[0]);
        assertNull(below[1]);
        assertNull(below[2]);
        assertNotNull(player("24m").findSequences(threeM)[1]);
        assertNotNull(player("45m").findSequences(threeM)[2]);
        // A lone 3m, a 1-5 gap and tiles of another suit give no chow. Honour tiles 5z and 7z give
        // none around 6z either.
        Tile[][] none = player("3m 15m 34p").findSequences(threeM);
        assertTrue(none[0] == null && none[1] == null && none[2] == null);
        Tile[][] honour = player("567z").findSequences(Hands.tile(4, 6));
        assertTrue(honour[0] == null && honour[1] == null && honour[2] == null);
    }

    @Test
    public void computerSeatClaimsWhatHelpsItsHand()
    {
        AiPlayer seat = new AiPlayer(null, 2, Hands.of("123m 456m 789p 111s 5z"));
        // Claiming 5z completes this hand: the result is 6 and finished is set. In the next hand a
        // 5z pair makes the result 2 and claims both tiles, while 6z, which it does not hold,
        // gives 0.
        assertEquals(6, seat.evaluateClaim(Hands.tile(4, 5)));
        assertTrue(seat.finished);

        seat = new AiPlayer(null, 2, Hands.of("123m 456m 78p 11s 55z 9s"));
        assertEquals(2, seat.evaluateClaim(Hands.tile(4, 5)));
        assertEquals(2, seat.claimedTiles().size());
        assertEquals(0, seat.evaluateClaim(Hands.tile(4, 6)));

        seat = new AiPlayer(null, 2, Hands.of("45m 1p 9p 1s 9s 7z"));
        // The scattered hand takes 3m into a chow with 45m, but not 5p, which fits nothing there.
        assertTrue(seat.tryClaimSequence(Hands.tile(1, 3)));
        assertEquals(2, seat.claimedTiles().size());
        assertFalse(seat.tryClaimSequence(Hands.tile(2, 5)));
    }

    @Test
    public void computerSeatDiscardsALoneHonourFirst() throws Exception
    {
        // The GameLoop is built from nulls, and its private messages list is set by reflection so
        // playTurn's outgoing message can be read back.
        GameLoop loop = new GameLoop(null, null);
        Field messages = GameLoop.class.getDeclaredField("messages");
        messages.setAccessible(true);
        messages.set(loop, new Vector());
        TileList hand = Hands.of("123m 456m 789p 11s 23s 6z");
        Tile honour = (Tile) hand.lastElement();
        new AiPlayer(loop, 3, hand).playTurn();

        Hashtable message = (Hashtable) ((Vector) messages.get(loop)).firstElement();
        // The first message has code 828, and its data array holds the discarded tile second. That
        // tile is the lone 6z, and it has left the hand.
        assertEquals(new Integer(828), message.get("code"));
        assertEquals(honour, ((Object[]) message.get("data"))[1]);
        assertFalse(hand.contains(honour));
    }
}
