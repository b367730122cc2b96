/*
 * Checks the name and fan that MeldEvaluator.scoreHand gives winning hands, from 1 fan up to the
 * 64-fan hands, plus the flags it leaves on GameCanvas.
 */
import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.Test;

public class ScoringTest
{
    /**
     * checkWin runs first on the same hand before scoreHand. Only the first entry of scoreHand's
     * result is read: a table with name and score.
     */
    private static Hashtable score(String hand, boolean afterKong)
    {
        MeldEvaluator winner = new MeldEvaluator();
        winner.hand = Hands.of(hand);
        winner.afterKong = afterKong;
        winner.checkWin(winner.hand);
        return (Hashtable) winner.scoreHand(true, false).elementAt(0);
    }

    private static void assertHand(String name, int fan, String hand)
    {
        Hashtable result = score(hand, false);
        assertEquals(hand, name, result.get("name"));
        assertEquals(hand, new Integer(fan), result.get("score"));
    }

    @Test
    public void plainHands()
    {
        assertHand("鸡胡", 1, "123m 456m 789p 111s 22s");
        assertHand("平胡", 2, "123m 456m 789p 234s 55s");
        assertHand("碰碰胡", 4, "111m 222m 333p 444s 55s");
        assertHand("混一色", 4, "123m 456m 789m 111z 55z");
        // The same 1-fan hand, with afterKong set, is given a different name.
        assertEquals("杠开", score("123m 456m 789p 111s 22s", true).get("name"));
    }

    @Test
    public void winOnADiscardWithAPungAndTheKongFlagGetsTheBasicFan()
    {
        MeldEvaluator winner = new MeldEvaluator();
        // After sorting, the two 5z sit at indices 10 and 11. They are passed as the pair in a
        // pung claim of 5z from seat 1.
        winner.hand = Hands.of("123m 456m 789p 1s 55z");
        TileList pair = new TileList();
        pair.addElement(winner.hand.elementAt(10));
        pair.addElement(winner.hand.elementAt(11));
        winner.claimPung(1, Hands.tile(4, 5), pair);
        winner.afterKong = true;
        // With a discard recorded as last, the afterKong flag does not change the hand's name from
        // the basic one.
        GameCanvas.shownDiscard = null;
        GameCanvas.lastDiscard = Hands.tile(3, 1);
        assertEquals("鸡胡", ((Hashtable) winner.scoreHand(false, false).elementAt(0)).get("name"));
    }

    @Test
    public void specialHands()
    {
        // The special hands fall into three tiers: 16, 32 and 64 fan.
        assertHand("清一色", 16, "123m 456m 789m 111m 55m");
        assertHand("混碰", 16, "111m 555m 999m 111z 55z");
        assertHand("清碰", 32, "111m 333m 555m 777m 99m");
        assertHand("混幺九", 32, "111m 999p 111s 111z 55z");
        assertHand("小三元", 32, "555z 666z 77z 123m 456m");
        assertHand("小四喜", 32, "111z 222z 333z 44z 123m");
        assertHand("字一色", 64, "111z 222z 333z 555z 66z");
        assertHand("清幺九", 64, "111m 999m 111p 999p 11s");
        assertHand("十三幺", 64, "19m 19p 19s 1234567z 1m");
        assertHand("大三元", 64, "555z 666z 777z 123m 44m");
        assertHand("大四喜", 64, "111z 222z 333z 444z 55m");
    }

    @Test
    public void extrasOnlyOnPlainHands()
    {
        // dragonCount is set to 0 first, so the asserted 1 comes from this hand's single 5z pung.
        // That same pung in a plain hand also sets isLowFan and dragonPung.
        GameCanvas.dragonCount = 0;
        score("123m 456m 789p 555z 22s", false);
        assertEquals(true, GameCanvas.isLowFan);
        assertEquals(true, GameCanvas.dragonPung);
        assertEquals(1, GameCanvas.dragonCount);

        // The 16-fan hand from specialHands leaves isLowFan false.
        score("111m 555m 999m 111z 55z", false);
        assertEquals(false, GameCanvas.isLowFan);
    }
}
