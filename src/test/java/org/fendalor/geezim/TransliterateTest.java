package org.fendalor.geezim;

import static org.fendalor.geezim.GeezIM.*;
import static org.junit.Assert.*;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/**
 * GeezCore as GeezIM.transliterate drives it: the Latin spellings of both keymaps typed back.
 */
public class TransliterateTest {

    private final GeezIM geezim = new GeezIM();

    private String toGeez(String latin, byte keymap) {
        return geezim.transliterate(latin, keymap, TRANS_TO_GEEZ_ONLY);
    }

    @Test
    public void everySyllableThatItsSpellingNamesAloneComesBack() {
        for (byte keymap : new byte[] {KEYMAP_DEFAULT, KEYMAP_RDC}) {
            Map<String, Integer> named = new LinkedHashMap<String, Integer>();
            for (char c = 0x1200; c <= 0x1356; c++) {
                if (Character.isDefined(c)) {
                    String latin = geezim.transliterate(String.valueOf(c), keymap, TRANS_TO_LATIN_ONLY);
                    named.put(latin, named.containsKey(latin) ? 0 : (int) c);
                }
            }
            // Bare consonants meet the letters that the RDC separators keep apart; the rest meet
            // punctuation, spaces or the next syllable.
            String[] after = {"", " ", "\u1362", "\u1363 ", "\u1361", "\n"};
            StringBuilder text = new StringBuilder();
            int syllables = 0;
            for (int c : named.values()) {
                if (c == 0) {
                    continue;
                }
                syllables++;
                if ((c - 0x1200) % 8 == 5) {
                    for (char next : "\u12cd\u123d\u1205\u1235\u12a5".toCharArray()) { // ው ሽ ህ ስ እ
                        text.append((char) c).append(next).append(' ');
                    }
                } else {
                    text.append((char) c).append(after[syllables % after.length]);
                }
            }
            assertTrue(syllables > 240);
            String latin = geezim.transliterate(text.toString(), keymap, TRANS_TO_LATIN_ONLY);
            assertEquals("keymap " + keymap, text.toString(), toGeez(latin, keymap));
        }
    }

    @Test
    public void keysBeyondTheSpellings() {
        // a lone vowel, the spelling that ቇ and ቋ share, 2 after a vowel, an unused letter
        assertEquals("አ ኡ ቋ ሰ2 ሰ", toGeez("e u qua se2 sXe", KEYMAP_DEFAULT));
        assertEquals("እ አ ኋ ክው ል'ኣ ቸ ጨ ሰ", toGeez("e ae hwa k'w l''a che Che sxe", KEYMAP_RDC));
    }

    @Test
    public void bothWaysOfAnEmptyTextIsEmpty() {
        assertEquals("", geezim.transliterate("", KEYMAP_RDC, TRANS_REVERT_TEXT));
    }
}
