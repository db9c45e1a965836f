package org.fendalor.geezpad;

import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.text.Highlighter;

import org.fendalor.gbraille.GBraille;
import org.fendalor.geezim.GeezIM;

/**
 * Searches a phrase in the given GEditor's text.
 */
class SearchThread extends Thread
{
    GEditor host;
    String phrase;
    byte keymap;
    byte type;

    // ============================================================= //
    SearchThread(String phrase, GEditor host, byte keymap, byte type)
    {
        setPriority(Thread.NORM_PRIORITY);
        this.phrase = phrase;
        this.host = host;
        this.keymap = keymap;
        this.type = type;

    }

    // ============================================================= //
    @Override
    public void run()
    {
        try {
            Highlighter highlighter = host.getHighlighter();
            HashMap<Integer, Integer> result = new HashMap<Integer, Integer>();

            // read the phrase and highlight it.
            if(host.isInBrailleMode())
                phrase = GBraille.simpleBrailleOf(phrase);

            int start = 0;
            int len = host.getText().length();
            int count = 0;
            int phraselen = phrase.length();
            String alltext = host.getText();
            int firstPos = -1;
            // After each match the loop resumes one past its start, so overlapping hits count:
            // "aa" in "aaa" matches at 0 and 1. An empty phrase matches at every offset.
            for(; start<len; ++start) {
                start = alltext.indexOf(phrase, start);
                if(start == -1)
                    break;
                // add it to highlight
                highlighter.addHighlight(start, start+phraselen, GEditor.mainSearch);
                // set the first Pos.
                if(++count == 1)
                    firstPos = start;
                // store the matched pos and length
                result.put(start, phrase.length());
            }
            
            // if not in braille mode, do transliterate too.
            if(!host.isInBrailleMode()) {
                GeezIM geezim = new GeezIM(GeezIM.KEYMAP_RDC);
                String transphrase;
                /* transliterate the search phrase.
                 * don't transliterate the complete
                 * text for performance reasons.
                 */
                transphrase = geezim.transliterate(phrase, keymap, type);

                // now search for this new phrase too.
                start = 0;
                // The second pass reuses count and firstPos, so the total and the first caret
                // position cover both passes.
                phraselen = transphrase.length();
                for(; start<len; ++start) {
                    start = alltext.indexOf(transphrase, start);
                    if(start == -1)
                        break;
                    // add it to highlight
                    highlighter.addHighlight(start, start+phraselen, GEditor.transSearch);
                    // set the first Pos.
                    if(++count == 1)
                        firstPos = start;
                    // store the matched pos and length
                    result.put(start, phraselen);
                }
            }
            // Set even when empty, so an earlier result is always replaced.
            host.setSearchResult(result);
            // change caret position to the first match
            // and tell user some info
            if (count > 0) {
                host.setCaretPosition(firstPos);
                host.requestFocus();
                JOptionPane.showMessageDialog(host.getParent(),
                        count + " matchs were found and Highlighted.",
                        GeezUtils.getString("Title"), JOptionPane.INFORMATION_MESSAGE);
            }
            else
                JOptionPane.showMessageDialog(host.getParent(),
                        "Sorry NO matchs were found.",
                        GeezUtils.getString("Title"), JOptionPane.WARNING_MESSAGE);
            
        } catch (Exception err) {
            // Any failure is only printed; the user sees no dialog.
            err.printStackTrace();
        }
    }
}
