/*
 * Checks RowFormatter(12) on a 12-character line: one word is centred, two go to the ends, three
 * are spread with the leftover spaces between them, and four or more come back unchanged.
 */
package si.valrinia.POS_local.orders_full.orders_activity.print_text;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RowFormatterTest {

    @Test
    public void upToThreeWordsAreSpreadOverTheLine() {
        RowFormatter rf = new RowFormatter(12);
        assertEquals("    KAVA    ", rf.FitLessThan4WordsToNChars("KAVA"));
        assertEquals("KAVA    1.20", rf.FitLessThan4WordsToNChars("KAVA 1.20"));
        assertEquals("2 KAVA  2.40", rf.FitLessThan4WordsToNChars("2 KAVA 2.40"));
        assertEquals("1 2 3 4", rf.FitLessThan4WordsToNChars("1 2 3 4"));
    }
}
