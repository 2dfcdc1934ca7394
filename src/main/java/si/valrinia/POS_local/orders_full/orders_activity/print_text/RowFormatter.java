package si.valrinia.POS_local.orders_full.orders_activity.print_text;

import java.util.ArrayList;

/**
 * Pads strings with spaces to a fixed receipt width. Strings too long for a line are returned as
 * they are, never cut.
 */
public class RowFormatter {
    @SuppressWarnings("FieldCanBeLocal")
    private int chars;


    /**
     * @param row_width maximum number of chars that fit one receipt line;
     */
    public RowFormatter(int row_width) {
        chars = row_width;
    }


    /**
     * Trying to fit a string on a line.
     * If it fits then centers it and adds whitespace around.
     * @param term Word that center on a line
     * @return returns centered string on a line
     */
    public String FitStringToNChars(String term) {
        if (term.length() > chars) {
            return term;
        }

        // With an odd amount of spare space, the extra space goes to the right: width 10 and "abc"
        // give 3 spaces left and 4 right.
        int lws = (chars - term.length()) / 2;
        int rws = chars - term.length() - lws;

        return whitespace(lws) + term + whitespace(rws);
    }


    /**
     * Trying to fit 2 strings on a line.
     * If they fit then spaces words around the line.
     * @param term1 word that fits on a line with word 2
     * @param term2 word that fits on a line with word one
     * @return returns to words spaced around
     */
    public String Fit2StringToNChars(String term1, String term2) {
        // Unlike the single-string case, terms that don't fit are joined with one space.
        if (term1.length() + term2.length() > chars) {
            return term1 + ' ' + term2;
        }

        // Spare space is split in thirds, with the remainder going to the middle gap: width 20 and
        // two 5-character terms give 3, 4 and 3 spaces.
        int lws = (chars - term1.length() - term2.length()) / 3;
        int rws = lws;
        int mws = chars - term1.length() - term2.length() - lws - rws;

        return whitespace(lws) + term1 + whitespace(mws) + term2 + whitespace(rws);
    }


    /**
     * Trying to fit 2 strings on a line.
     * If they fit then try spacing them around the line;
     * if they don't fit then just return string 1 with string 2 behind
     * @param term1 string one that should fit on a line with string 2
     * @param term2 string two that should fit on a line with string 1
     * @return returns 2 strings spaced around or in case that they don't fit return string 1 with string 2 behind
     */
    public String Fit2StringsToNCharsSpacearound(String term1, String term2) {
        if (term1.length() + term2.length() > chars) {
            return term1 + ' ' + term2;
        }

        // tries to fit string around
        int mws = chars - term1.length() - term2.length();
        return term1 + whitespace(mws) + term2;
    }

    public String FitLessThan4WordsToNChars(String line) {
        if (line.length() > chars) {
            return line;
        }

        String fitted = FitOneWordToNChars(line);
        if (fitted != null) {
            return fitted;
        }

        fitted = FitTwoWordsToNChars(line);
        if (fitted != null) {
            return fitted;
        }

        fitted = FirThreeWordsToNChars(line);

        return fitted != null ? fitted : line;
    }

    /**
     * The helpers below return the laid-out line, or null when the line has another number of
     * words.
     */
    private String FitOneWordToNChars(String line) {
        String[] parts = getWordsFromLine(line);
        parts = concatenatePercentSignToPreviousOrNextTerm(parts);

        if (parts.length != 1) {
            return null;
        }

        int lws = (chars - parts[0].length()) / 2;
        int rws = chars - lws - parts[0].length();

        return whitespace(lws) + parts[0] + whitespace(rws);
    }

    private String FitTwoWordsToNChars(String line) {
        String[] parts = getWordsFromLine(line);
        parts = concatenatePercentSignToPreviousOrNextTerm(parts);

        if (parts.length != 2) {
            return null;
        }

        int wslen = chars - parts[0].length() - parts[1].length();
        if (wslen < 0) {
            return null;
        }

        return parts[0] + whitespace(wslen) + parts[1];
    }

    private String FirThreeWordsToNChars(String line) {
        String[] parts = getWordsFromLine(line);
        parts = concatenatePercentSignToPreviousOrNextTerm(parts);

        if (parts.length != 3) {
            return null;
        }

        int ws = chars - parts[0].length() - parts[1].length() - parts[2].length();

        return parts[0] + whitespace(ws/2) + parts[1] + whitespace(ws/2 + (ws%2 != 0 ? 1 : 0)) + parts[2];
    }


    /**
     * Static form of the edge-to-edge layout: width 10 with "ab" and "cd" gives "ab      cd".
     * Terms that don't fit are joined with one space.
     */
    public static String FitTwoWordsToNChars(String term1, String term2, int chars) {
        int wslen = chars - term1.length() - term2.length();

        if (wslen < 0) {
            return term1 + ' ' + term2;
        }

        return term1 + whitespace(wslen) + term2;
    }


    /**
     * Attaches a lone "%" word to a neighbour: ["10", "%", "off"] becomes ["10%", "off"]. A
     * leading "%" is put before the next word, and several leading "%" collapse into one. A "%"
     * with no word after it at the start is dropped.
     */
    public static String[] concatenatePercentSignToPreviousOrNextTerm(String[] parts) {
        ArrayList<String> filtered = new ArrayList<>();
        String leftover = "";

        for (int i = 0; i < parts.length; i++) {
            // if word is % then concatenate it
            if ("%".equals(parts[i])) {
                if (filtered.size() > 0) {
                    filtered.set(filtered.size() - 1, filtered.get(filtered.size() - 1) + '%');
                } else {
                    leftover = "%";
                }

            } else {
                filtered.add(leftover + parts[i]);   // leftover is always empty ("") except for when the "%" is the first word
                leftover = "";
            }
        }

        String[] result = new String[filtered.size()];
        for (int i = 0; i < filtered.size(); i++) {
            result[i] = filtered.get(i);
        }
        return result;
    }

    /**
     * A zero or negative count gives an empty string rather than an error.
     */
    public static String whitespace(int chars) {
        String result = "";
        for (int i = 0; i < chars; i++) {
            result += ' ';
        }
        return result;
    }

    /**
     * As with whitespace, a count of zero or less gives an empty string.
     */
    public static String hr(int chars) {
        String result = "";
        for (int i = 0; i < chars; i++) {
            result += '-';
        }
        return result;
    }



    public static String[] getWordsFromLine(String line) {
        // A line that starts with whitespace gives an empty first part from split, and the filter
        // below keeps it.
        String[] parts = line.split("\\s+");
        ArrayList<String> filtered = new ArrayList<String>();

        for (String part : parts) {
            if (part != null && part != " " && part != "\t" && part != "\n") {
                filtered.add(part);
            }
        }

        String[] result = new String[filtered.size()];
        for (int i = 0; i < filtered.size(); i++) {
            result[i] = filtered.get(i);
        }

        return result;
    }

}
