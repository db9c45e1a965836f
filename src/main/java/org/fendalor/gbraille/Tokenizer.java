/*
 * Splits a snapshot of a text component's text into paragraphs, sentences and words, walked as
 * nested cursors: call hasParagraph, then hasSentence repeatedly, then nextWord until it returns
 * null. Each level resets the cursor of the level below, and runs of consecutive delimiters are
 * skipped so no empty span comes back. The text is copied at construction, so later edits to the
 * component are not seen.
 */
package org.fendalor.gbraille;

import javax.swing.text.JTextComponent;

public class Tokenizer {

    private final String text;
    private final int length;
    /**
     * Each start offset sits on the delimiter before the span; the text starts after offset -1.
     */
    private int paragraphOffset = -1;
    private int paragraphEndOffset = -1;
    private int sentenceOffset;
    private int sentenceEndOffset;
    private int wordOffset;
    private int wordEndOffset;
    private final String paragraphDelms = "\n\r\f";
    private final String sentenceDelms = ".\u1362\u1366\u1367";
    private final String wordDelms = " \t,.\u1361\u1363\u1364\u1365";

    public Tokenizer(JTextComponent jText) {
        text = jText.getText();
        length = text.length();
    }

    /**
     * Copies only the range from startOffset to endOffset; if reading the range fails, the text
     * stays empty and every method reports nothing at once.
     */
    public Tokenizer(JTextComponent jText, int startOffset, int endOffset) {
        String tmp = "";
        try {
            tmp = jText.getText(startOffset, endOffset - startOffset);
        } catch (Exception err) {

        }
        text = tmp;
        length = text.length();
    }

    public String nextWord() {
        // Words are searched only up to the current sentence's end, so hasSentence must have
        // returned true first.
        if (wordEndOffset >= sentenceEndOffset) {
            return null;
        }
        
        wordOffset = wordEndOffset + 1;
        while (++wordEndOffset<sentenceEndOffset) {
            if (wordDelms.contains(text.charAt(wordEndOffset)+"")) {
                // Adjacent delimiters such as ", " give an empty span; the start moves past it
                // instead of returning an empty word.
                if (wordEndOffset - wordOffset < 1) { //empty word, skip the delimiter
                    wordOffset = wordEndOffset + 1;
                } else {
                    return text.substring(wordOffset, wordEndOffset);
                }
            }
        }
        
        // The sentence's last word runs up to sentenceEndOffset, which holds its delimiter or the
        // paragraph end.
        if (wordEndOffset - wordOffset < 1) //empty word
            return null;
        else
            return text.substring(wordOffset, wordEndOffset);
    }

    public boolean hasParagraph() {
        if (paragraphEndOffset >= length) {
            return false;
        }
        paragraphOffset = paragraphEndOffset;
        
        while (++paragraphEndOffset<length){
            if (paragraphDelms.contains(text.charAt(paragraphEndOffset)+"")){
                // Consecutive delimiters yield nothing and the start moves to the newer one: in
                // "ab\n\ncd" the first call spans indices 0..1, and the next skips index 2 and
                // returns 4..5.
                if (paragraphEndOffset - paragraphOffset <= 1) {
                    paragraphOffset = paragraphEndOffset;
                }else{
                    //start of paragraph and sentence are the same.
                    sentenceOffset = paragraphOffset;
                    sentenceEndOffset = paragraphOffset;
                    return true;
                    
                }
            }
        }
        
        // Text that ends without a delimiter still forms a last paragraph running up to length; a
        // lone trailing delimiter leaves an empty span and ends the iteration.
        if (paragraphEndOffset - paragraphOffset <= 1) {
            return false;
        } else {
            sentenceOffset = paragraphOffset;
            sentenceEndOffset = paragraphOffset;
            return true;
        }
    }

    public boolean hasSentence() {
        // Sentences stay inside the current paragraph, so hasParagraph must come first.
        if (sentenceEndOffset >= paragraphEndOffset) {
            return false;
        }
        
        sentenceOffset = sentenceEndOffset;
        // Word scanning restarts at the sentence start.
        wordEndOffset = sentenceOffset;
        
        while (++sentenceEndOffset<paragraphEndOffset){
            if (sentenceDelms.contains(text.charAt(sentenceEndOffset)+"")){
                // Adjacent sentence delimiters, e.g. "..", are skipped, and the word cursor
                // follows the new start.
                if (sentenceEndOffset - sentenceOffset <= 1) {
                    sentenceOffset = sentenceEndOffset;
                    wordEndOffset = sentenceOffset;
                }else{
                    return true;
                    
                }
            }
        }
        
        // The last sentence ends at paragraphEndOffset even without a closing delimiter; an empty
        // remainder ends the paragraph.
        if (sentenceEndOffset - sentenceOffset <= 1) {
            return false;
        } else {
            return true;
        }
    }
}
