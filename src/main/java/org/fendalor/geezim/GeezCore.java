package org.fendalor.geezim;

import java.util.HashMap;

/**
 * Turns Latin keys into Ge'ez syllables one key at a time, as the inverse of the Latin spellings
 * that GeezIM writes: for KEYMAP_DEFAULT those of transliterateToLatin, for KEYMAP_RDC those of
 * rdcTransliterateToLatin. Each key returns the character to insert; a key that completes the
 * syllable just returned (a vowel, a second vowel letter, the DEFAULT digit 2 and W, the RDC w and
 * the second letter of sh, ch, Ch and ts) returns the new syllable and sets shouldErasePrev, so the
 * caller replaces the previous character with it.
 */
class GeezCore {

    /**
     * The spelling of each row from 1 to 43, as getRowCode writes it. A row marked "-" is not
     * typed by its own spelling: the labialised rows come from their plain row below.
     */
    private static final String DEFAULT_ROWS
            = "h l H m s2 r s S q - Q - b v t c h2 - n N A k - K - w O z Z y d d2 j g - g2 T C P x x2 f p";
    /**
     * The same for getRDCRowCode. Where rows share a spelling, the one typed is kept (h, s, d, g
     * and ts give rows 1, 7, 31, 34 and 40); row 21 is written as its vowel alone.
     */
    private static final String RDC_ROWS
            = "h l H m - r s sh q - Q - b v t ch - - n N - k - K - w E z Z y d - j g - - T Ch P ts - f p";
    /**
     * Each plain row followed by its labialised row. RDC types row 18 from h, row 1.
     */
    private static final int[] DEFAULT_LABIALISED = {9, 10, 11, 12, 17, 18, 22, 23, 24, 25, 34, 35};
    private static final int[] RDC_LABIALISED = {9, 10, 11, 12, 1, 18, 22, 23, 24, 25, 34, 35};
    /**
     * The endings of columns 1 to 8 after the row's spelling; column 6 is the bare consonant. A
     * labialised row has no form for a null column.
     */
    private static final String[] VOWELS = {"e", "u", "i", "a", "ie", "", "o", "ua"};
    private static final String[] DEFAULT_LABIAL_VOWELS = {"ue", null, "ui", "ua", "uie", "W", null, null};
    private static final String[] RDC_LABIAL_VOWELS = {"we", null, "wi", "wa", "wie", "w", null, null};
    private static final String[] RDC_ROW21_VOWELS = {"ae", "u", "i", "a", "ie", "e", "o", "ua"};

    private final boolean rdc;
    /**
     * What a vowel with no syllable to attach to is spelled after: DEFAULT writes row 21 as "A".
     */
    private final String row21;
    /**
     * Every spelling of the keymap and the syllable it names.
     */
    private final HashMap<String, Character> syllables = new HashMap<String, Character>();
    /**
     * The keys of the syllable last returned; a key that extends them to another spelling changes
     * that syllable.
     */
    private String pending = "";
    private boolean erasePrev;
    /**
     * RDC: the last key was a single apostrophe.
     */
    private boolean apostrophe;

    GeezCore(byte keymap) {
        rdc = keymap == GeezIM.KEYMAP_RDC;
        row21 = rdc ? "" : "A";
        String[] rows = (rdc ? RDC_ROWS : DEFAULT_ROWS).split(" ");
        for (int row = 1; row <= rows.length; row++) {
            if (rdc && row == 21) {
                addRow("", row, RDC_ROW21_VOWELS);
            } else if (!rows[row - 1].equals("-")) {
                addRow(rows[row - 1], row, VOWELS);
            }
        }
        // Added last, so DEFAULT "ua" after q gives row 10's column 4 rather than row 9's column 8.
        int[] labialised = rdc ? RDC_LABIALISED : DEFAULT_LABIALISED;
        for (int i = 0; i < labialised.length; i += 2) {
            addRow(rows[labialised[i] - 1], labialised[i + 1], rdc ? RDC_LABIAL_VOWELS : DEFAULT_LABIAL_VOWELS);
        }
        if (rdc) {
            // The first letter of ch and Ch shows the bare consonant until h completes it.
            syllables.put("c", syllable(16, 6));
            syllables.put("C", syllable(38, 6));
        }
    }

    private void addRow(String spelling, int row, String[] vowels) {
        for (int col = 1; col <= 8; col++) {
            if (vowels[col - 1] != null) {
                syllables.put(spelling + vowels[col - 1], syllable(row, col));
            }
        }
    }

    private static char syllable(int row, int col) {
        return (char) (0x1200 + (row - 1) * 8 + (col - 1));
    }

    /**
     * Maps one typed key.
     *
     * @param key : the typed character
     * @return : the syllable or character to insert, or '\0' for a key to drop: a letter the
     * keymap does not use here, or an RDC apostrophe that only separates two letters (a second
     * apostrophe gives the apostrophe itself). ; . and , give the Ethiopic ፡ ። and ፣; any other
     * character is returned unchanged and ends the syllable.
     */
    char MapToGeez(char key) {
        if (rdc && key == '\'') {
            pending = "";
            apostrophe = !apostrophe;
            return apostrophe ? '\0' : key;
        }
        apostrophe = false;

        Character c = pending.isEmpty() ? null : syllables.get(pending + key);
        if (c != null) {
            pending += key;
            erasePrev = true;
            return c;
        }
        // The key starts a new syllable; a vowel alone is one of row 21.
        String keys = syllables.containsKey(String.valueOf(key)) ? String.valueOf(key) : row21 + key;
        c = syllables.get(keys);
        if (c != null) {
            pending = keys;
            return c;
        }
        if ((key >= 'a' && key <= 'z') || (key >= 'A' && key <= 'Z')) {
            return '\0';
        }
        pending = "";
        int punctuation = ";.,".indexOf(key);
        return punctuation < 0 ? key : (char) (0x1361 + punctuation);
    }

    /**
     * Whether the character returned last replaces the one before it.
     */
    boolean shouldErasePrev() {
        return erasePrev;
    }

    void shouldErasePrev(boolean flag) {
        erasePrev = flag;
    }

    /**
     * Forgets the pending syllable, so the next key starts a new one. A pending apostrophe stays:
     * GeezIM resets on the apostrophe key's own release, before the second one is typed.
     */
    void reset() {
        pending = "";
    }
}
